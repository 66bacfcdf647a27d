package com.brivonix.gbigama.umkm;

import com.brivonix.gbigama.PresensiLupaPasswordActivity;

/**
 * Lupa password akun toko: seperti PresensiLupaPasswordActivity, nomor telepon toko dicek dengan
 * cek_telepon_toko, kode OTP dikirim lewat WhatsApp atau SMS, lalu UmkmLupaPasswordOTPActivity
 * dibuka dengan nomor itu di extra KirimTelepon.
 */
public class UmkmLupaPasswordActivity extends PresensiLupaPasswordActivity {
    public UmkmLupaPasswordActivity() {
        cekTelepon = "https://backend.example/gbigama-android/umkm/cek_telepon_toko.php";
        otp = UmkmLupaPasswordOTPActivity.class;
        login = LoginUmkmActivity.class;
    }
}
