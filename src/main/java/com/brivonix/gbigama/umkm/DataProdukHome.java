/*
 * Holds twelve String values: the ten that DataProduk holds, in the same constructor order,
 * followed by nama_toko and fk_id_toko. Each is stored by the constructor and read or replaced
 * unchanged through its getter and setter.
 */
package com.brivonix.gbigama.umkm;

/**
 * Declares no relation to DataProduk, so an instance of one cannot be passed where the other is
 * expected, even though their shared fields match.
 */
public class DataProdukHome {
    /**
     * Fields are package-private, so code in the same package can bypass the accessors and change
     * them directly.
     */
    String id_produk;
    String nama;
    String harga;
    String keterangan;
    String fk_kategori;
    String foto1_brg;
    String foto2_brg;
    String foto3_brg;
    String foto4_brg;
    String nama_kate;
    String nama_toko;
    String fk_id_toko;


    /**
     * The two extra arguments come last, after nama_kate; all twelve are assigned without checks,
     * and since every parameter is a String, a misordered call still compiles.
     */
    public DataProdukHome(String id_produk, String nama,
                          String harga,
                          String keterangan,
                          String fk_kategori,
                          String foto1_brg,
                          String foto2_brg,
                          String foto3_brg,
                          String foto4_brg,
                          String nama_kate,
                          String nama_toko,
                          String fk_id_toko) {
        this.id_produk = id_produk;
        this.nama = nama;
        this.harga = harga;
        this.keterangan = keterangan;
        this.fk_kategori = fk_kategori;
        this.foto1_brg = foto1_brg;
        this.foto2_brg = foto2_brg;
        this.foto3_brg = foto3_brg;
        this.foto4_brg = foto4_brg;

        this.nama_kate = nama_kate;
        this.nama_toko = nama_toko;
        this.fk_id_toko = fk_id_toko;
    }

    /**
     * Accessors for the two added fields are declared first; the remaining ones mirror DataProduk
     * one for one.
     */
    public String getFk_id_toko() {
        return fk_id_toko;
    }

    /**
     * Stores the value exactly as passed, null included, like every other setter here.
     */
    public void setFk_id_toko(String fk_id_toko) {
        this.fk_id_toko = fk_id_toko;
    }

    public String getNama_toko() {
        return nama_toko;
    }

    public void setNama_toko(String nama_toko) {
        this.nama_toko = nama_toko;
    }

    public String getId_produk() {
        return id_produk;
    }

    public void setId_produk(String id_produk) {
        this.id_produk = id_produk;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getHarga() {
        return harga;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public String getFk_kategori() {
        return fk_kategori;
    }

    public void setFk_kategori(String fk_kategori) {
        this.fk_kategori = fk_kategori;
    }

    public String getFoto1_brg() {
        return foto1_brg;
    }

    public void setFoto1_brg(String foto1_brg) {
        this.foto1_brg = foto1_brg;
    }

    public String getFoto2_brg() {
        return foto2_brg;
    }

    public void setFoto2_brg(String foto2_brg) {
        this.foto2_brg = foto2_brg;
    }

    public String getFoto3_brg() {
        return foto3_brg;
    }

    public void setFoto3_brg(String foto3_brg) {
        this.foto3_brg = foto3_brg;
    }

    public String getFoto4_brg() {
        return foto4_brg;
    }

    public void setFoto4_brg(String foto4_brg) {
        this.foto4_brg = foto4_brg;
    }

    public String getNama_kate() {
        return nama_kate;
    }

    public void setNama_kate(String nama_kate) {
        this.nama_kate = nama_kate;
    }
}
