package com.brivonix.gbigama.admin;

import com.brivonix.gbigama.Events;

/**
 * Pilih ibadah untuk mendaftarkan kursi team gereja (usher); dibuka setelah PIN diterima. Seperti
 * AdminEventsCadanganActivity, dengan sisa kursi team, dan ibadah Senin juga bisa dipilih.
 */
public class AdminEventsUsherActivity extends AdminEventsCadanganActivity {
    public AdminEventsUsherActivity() {
        lanjut = AdminEventsUsherDetailActivity.class;
        tutupSenin = false;
    }

    @Override
    String sisa(Events events) {
        return "Kursi Team Sisa : " + events.kursi_usher_sisa;
    }
}
