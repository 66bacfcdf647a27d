package com.brivonix.gbigama.admin;

/**
 * Pilih wilayah dari kategori kegiatan di session, seperti AdminDivisiAdminPilihDivisiWilayahActivity;
 * wilayah terpilih membuka AdminDivisiActivity (daftar kegiatan yang dikelola).
 */
public class AdminWilayahDivisiActivity extends AdminDivisiAdminPilihDivisiWilayahActivity {
    public AdminWilayahDivisiActivity() {
        lanjut = AdminDivisiActivity.class;
        kembali = AdminWilayahDivisiKategoriActivity.class;
    }
}
