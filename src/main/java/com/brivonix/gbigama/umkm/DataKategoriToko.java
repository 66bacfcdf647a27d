package com.brivonix.gbigama.umkm;

/**
 * Satu kategori (id dan nama) untuk spinner filter dan daftar kategori toko.
 */
public class DataKategoriToko {
    private String id;
    private String nama;

    public DataKategoriToko() {
    }

    public DataKategoriToko(String id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
}
