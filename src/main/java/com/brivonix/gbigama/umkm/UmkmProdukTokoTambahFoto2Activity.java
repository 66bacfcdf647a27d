package com.brivonix.gbigama.umkm;

/**
 * Langkah foto kedua produk (setelah Foto1): sama dengan Foto1, foto dikirim ke update_produk_foto2
 * lalu kembali ke daftar produk toko. Langkah ini juga bisa dilewati.
 */
public class UmkmProdukTokoTambahFoto2Activity extends UmkmProdukTokoTambahFoto1Activity {
    public UmkmProdukTokoTambahFoto2Activity() {
        nomor = 2;
        lanjut = UmkmProdukTokoActivity.class;
    }
}
