package com.brivonix.gbigama.umkm;

/**
 * Langkah upload foto slider yang dipilih di UmkmEditSliderActivity: seperti UmkmEditLogoActivity,
 * foto dikirim ke alamat update_slider_N.php yang disimpan di umkm_api_slider, lalu
 * UmkmAkunActivity dibuka. Kembali ke UmkmEditSliderActivity.
 */
public class UmkmEditSliderFotoActivity extends UmkmEditLogoActivity {
    public UmkmEditSliderFotoActivity() {
        judul = "Slider";
        kembali = UmkmEditSliderActivity.class;
    }

    @Override
    String api() {
        return pref.getString("umkm_api_slider", "");
    }

    @Override
    String fotoLama() {
        return null;
    }
}
