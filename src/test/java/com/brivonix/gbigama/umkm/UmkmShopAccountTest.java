/*
 * Covers the shop owner's account flows against the stub server: registration with an OTP read
 * back from the stub's outbox table, refused registrations, login and password recovery. The
 * helpers type into fields and submit the registration form. Each test then follows the chain of
 * started Intents and ends by checking a toast, the session or the stored row.
 */
package com.brivonix.gbigama.umkm;

import static com.brivonix.gbigama.umkm.UmkmBrowseTest.dialog;
import static com.brivonix.gbigama.umkm.UmkmBrowseTest.open;
import static com.brivonix.gbigama.umkm.UmkmBrowseTest.toko;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brivonix.gbigama.AppTest;
import com.brivonix.gbigama.R;

import org.junit.Test;

import stub.StubServer;

/** The shop account: registration with OTP, login, a forgotten password. */
public class UmkmShopAccountTest extends AppTest {

    /**
     * Sets the text directly, without key events. The other test classes import this helper.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the code most recently queued for the phone. Taking the row with the highest id means
     * a resent code wins.
     */
    static String otp(String telepon) throws Exception {
        return StubServer.value("SELECT otp FROM outbox WHERE nohp = ? ORDER BY id DESC LIMIT 1", telepon);
    }

    /**
     * Fills every field with fixed data and submits. Only the phone and the confirmation vary, so
     * a test can break one rule at a time: a password2 of "sambal1" matches, and any other value
     * does not.
     */
    static DaftarUmkmActivity daftar(String telepon, String password2) {
        DaftarUmkmActivity a = open(DaftarUmkmActivity.class, new Intent());
        type(a, R.id.etNamaToko, "Toko Sambal A1");
        type(a, R.id.etAlamatToko, "Jl. Cabai 2");
        type(a, R.id.etNomerTeleponToko, telepon);
        type(a, R.id.etNamaPemilik, "Bu Sari");
        type(a, R.id.etPassword, "sambal1");
        type(a, R.id.etPassword2, password2);
        a.findViewById(R.id.etSimpan).performClick();
        return a;
    }

    @Test
    public void registerShopWithOtp() throws Exception {
        UmkmActivity umkm = open(UmkmActivity.class, new Intent());
        umkm.findViewById(R.id.tvDaftar).performClick();
        waitForStart(umkm, DaftarUmkmActivity.class);

        DaftarUmkmActivity a = daftar("089920000001", "sambal1");
        // The SMS button in the verification dialog leads on to the OTP screen.
        dialog().findViewById(R.id.btnSMS).performClick();
        DaftarUmkmOTPActivity otp = open(DaftarUmkmOTPActivity.class, waitForStart(a, DaftarUmkmOTPActivity.class));
        // The session holds no d_password entry once the OTP screen is reached.
        assertFalse(session().contains("d_password"));
        type(otp, R.id.etValidasiOTPSms, otp("089920000001"));
        otp.findViewById(R.id.btnOK).performClick();
        waitForToast("Proses 2 hari jam kerja. Admin untuk verifikasi Toko Anda, terima kasih");
        waitForStart(otp, UmkmActivity.class);
        // The stored row has the form's values and status "0", waiting for approval.
        assertEquals("[{nama_toko=Toko Sambal A1, alamat_toko=Jl. Cabai 2, nama_pemilik=Bu Sari, password=sambal1, status_toko=0}]",
                StubServer.rows("SELECT nama_toko, alamat_toko, nama_pemilik, password, status_toko FROM umkm_user "
                        + "WHERE telepon_toko = '089920000001'").toString());
    }

    @Test
    public void registrationRefusesBadFormAndKnownPhone() throws Exception {
        // "08992" has 5 digits, below the 10-digit minimum named in the error.
        DaftarUmkmActivity a = daftar("08992", "sambal1");
        assertEquals("Nomor Telepon Toko Minimal 10 Angka dan Maksimal 13 Angka",
                ((EditText) a.findViewById(R.id.etNomerTeleponToko)).getError().toString());
        a = daftar("089920000002", "sambal2");
        assertEquals("Konfirmasi Password tidak sama", ((EditText) a.findViewById(R.id.etPassword2)).getError().toString());

        toko("Toko Lama A2", "089920000003", "1");
        daftar("089920000003", "sambal1");
        // An already registered phone passes the form checks and is refused with a toast.
        waitForToast("Nomor HP Toko sudah terdaftar !");
    }

    @Test
    public void loginAfterOneWrongPassword() throws Exception {
        toko("Toko Batik A3", "089920000004", "1");
        UmkmActivity umkm = open(UmkmActivity.class, new Intent());
        shadowOf(umkm).clickMenuItem(R.id.action_akun_saya);
        LoginUmkmActivity a = open(LoginUmkmActivity.class, waitForStart(umkm, LoginUmkmActivity.class));

        type(a, R.id.etNomerTeleponToko, "089920000004");
        type(a, R.id.etPassword, "salah99");
        a.findViewById(R.id.btnLogin).performClick();
        waitForToast("Nomor Telepon Toko atau Password salah");
        // A wrong password leaves no phone in the session.
        assertEquals("", session().getString("umkm_telepon", ""));

        type(a, R.id.etPassword, "rahasia1");
        a.findViewById(R.id.btnLogin).performClick();
        waitForStart(a, UmkmAkunActivity.class);
        // A successful login stores the shop's phone under umkm_telepon.
        assertEquals("089920000004", session().getString("umkm_telepon", ""));
    }

    @Test
    public void recoverShopPassword() throws Exception {
        toko("Toko Jamu A4", "089920000005", "1");
        UmkmActivity umkm = open(UmkmActivity.class, new Intent());
        shadowOf(umkm).clickMenuItem(R.id.action_lupa_password);
        UmkmLupaPasswordActivity a = open(UmkmLupaPasswordActivity.class, waitForStart(umkm, UmkmLupaPasswordActivity.class));

        type(a, R.id.etNomerTelepon, "089920000099");
        a.findViewById(R.id.btnOK).performClick();
        // An unknown phone stays on this screen with a toast.
        waitForToast("Nomor Telepon Tidak Ditemukan !");
        type(a, R.id.etNomerTelepon, "089920000005");
        a.findViewById(R.id.btnOK).performClick();
        // The WhatsApp button in the dialog sends the code and moves on to the OTP screen.
        dialog().findViewById(R.id.btnWhatsapp).performClick();

        Intent next = waitForStart(a, UmkmLupaPasswordOTPActivity.class);
        // The phone travels to the OTP screen as the KirimTelepon extra.
        assertEquals("089920000005", next.getStringExtra("KirimTelepon"));
        UmkmLupaPasswordOTPActivity otp = open(UmkmLupaPasswordOTPActivity.class, next);
        type(otp, R.id.etValidasiOTPSms, otp("089920000005"));
        otp.findViewById(R.id.btnOK).performClick();
        UmkmLupaPasswordGantiActivity ganti = open(UmkmLupaPasswordGantiActivity.class,
                waitForStart(otp, UmkmLupaPasswordGantiActivity.class));
        type(ganti, R.id.etPasswordBaru, "jamubaru1");
        type(ganti, R.id.etPasswordBaru2, "jamubaru1");
        ganti.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Berhasil, Ganti Password");
        waitForStart(ganti, LoginUmkmActivity.class);
        // The new password replaces the seeded one in the shop's row.
        assertEquals("jamubaru1", StubServer.value("SELECT password FROM umkm_user WHERE telepon_toko = '089920000005'"));
    }
}
