package com.brivonix.gbigama.admin;

/**
 * Ibadah terpilih untuk kursi team gereja, seperti AdminEventsCadanganDetailActivity: daftarkan orang
 * pada kursi team, atau lihat daftarnya.
 */
public class AdminEventsUsherDetailActivity extends AdminEventsCadanganDetailActivity {
    public AdminEventsUsherDetailActivity() {
        daftar = AdminEventsUsherDaftarActivity.class;
        lihat = AdminEventsUsherDaftarLihatActivity.class;
        kembali = AdminEventsUsherActivity.class;
    }
}
