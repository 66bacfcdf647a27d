package com.brivonix.gbigama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonix.gbigama.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import stub.StubServer;

/** The member's account: register, log in, recover the password, profile, photo, my attendances. */
public class AccountTest extends AppTest {

    static void member(String phone, String nama, String password) throws Exception {
        StubServer.update("INSERT INTO users (telepon, nama, alamat, password, tgl_lahir) VALUES (?, ?, 'Jl. Mawar 3', ?, '1990-1-2')",
                phone, nama, password);
        session().edit().clear().putString("email", phone).putString("password", password).commit();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String otp(String phone) throws Exception {
        return StubServer.value("SELECT otp FROM outbox WHERE nohp = ? ORDER BY id DESC LIMIT 1", phone);
    }

    /** Waits for the dialog_otp dialog and chooses how the code is sent. */
    static void sendOtp(int via) {
        waitFor("OTP dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(via).performClick();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void registerMember() throws Exception {
        PresensiDaftarActivity daftar = Robolectric.buildActivity(PresensiDaftarActivity.class).setup().get();
        type(daftar, R.id.etNama, "Rina Daftar");
        type(daftar, R.id.etNomerTelepon, "081300000010");
        type(daftar, R.id.etPassword, "rahasia");
        type(daftar, R.id.etPassword2, "rahasia");
        type(daftar, R.id.etTglLahir, "1995-4-7");
        daftar.findViewById(R.id.etSimpan).performClick();
        sendOtp(R.id.btnWhatsapp);
        PresensiDaftarOTPActivity otp = start(PresensiDaftarOTPActivity.class, waitForStart(daftar, PresensiDaftarOTPActivity.class));
        assertTrue(screenText(otp).contains("Kode OTP ke nomor telepon 081300000010"));

        type(otp, R.id.etValidasiOTPSms, otp("081300000010").equals("111111") ? "222222" : "111111");
        otp.findViewById(R.id.btnOK).performClick();
        waitFor("wrong code message", () -> screenText(otp).contains("Kode OTP salah"));
        type(otp, R.id.etValidasiOTPSms, otp("081300000010"));
        otp.findViewById(R.id.btnOK).performClick();
        waitForToast("Berhasil, Daftar !");
        waitForStart(otp, PresensiLoginActivity.class);
        assertEquals("Rina Daftar/rahasia/1995-4-7", StubServer.value(
                "SELECT CONCAT(nama, '/', password, '/', tgl_lahir) FROM users WHERE telepon = ?", "081300000010"));
    }

    @Test
    public void logIn() throws Exception {
        member("081300000020", "Budi Login", "Budi1234");
        session().edit().clear().commit();
        PresensiLoginActivity login = Robolectric.buildActivity(PresensiLoginActivity.class).setup().get();
        type(login, R.id.etNomerTelepon, "081300000020");
        type(login, R.id.etPassword, "salah123");
        login.findViewById(R.id.btnLogin).performClick();
        waitForToast("Nomer Telepon atau Password salah");
        type(login, R.id.etPassword, "Budi1234");
        login.findViewById(R.id.btnLogin).performClick();
        waitForToast("Berhasil, Login !");
        waitForStart(login, HomeActivity.class);
        assertEquals("081300000020 Budi Login Budi1234 1990-1-2", session().getString("email", "") + " "
                + session().getString("nama", "") + " " + session().getString("password", "") + " " + session().getString("tgl_lahir", ""));
    }

    @Test
    public void recoverForgottenPassword() throws Exception {
        member("081300000030", "Sari Lupa", "lupa11");
        PresensiLupaPasswordActivity lupa = Robolectric.buildActivity(PresensiLupaPasswordActivity.class).setup().get();
        type(lupa, R.id.etNomerTelepon, "081300000030");
        lupa.findViewById(R.id.btnOK).performClick();
        sendOtp(R.id.btnSMS);
        PresensiLupaPasswordOTPActivity otp = start(PresensiLupaPasswordOTPActivity.class, waitForStart(lupa, PresensiLupaPasswordOTPActivity.class));
        type(otp, R.id.etValidasiOTPSms, otp("081300000030"));
        otp.findViewById(R.id.btnOK).performClick();
        PresensiLupaPasswordGantiActivity ganti = start(PresensiLupaPasswordGantiActivity.class,
                waitForStart(otp, PresensiLupaPasswordGantiActivity.class));
        type(ganti, R.id.etPasswordBaru, "baru22");
        type(ganti, R.id.etPasswordBaru2, "baru22");
        ganti.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Berhasil, Ganti Password");
        waitForStart(ganti, PresensiLoginActivity.class);
        assertEquals("baru22", StubServer.value("SELECT password FROM users WHERE telepon = ?", "081300000030"));
    }

    @Test
    public void viewProfile() throws Exception {
        member("081300000040", "Yohanes Profil", "Profil123");
        ProfilActivity profil = Robolectric.buildActivity(ProfilActivity.class).setup().get();
        waitFor("profile", () -> screenText(profil).contains("Yohanes Profil\nJl. Mawar 3"));
        profil.findViewById(R.id.btnEdit).performClick();
        waitForStart(profil, EditActivity.class);
        profil.findViewById(R.id.btnPresensiSaya).performClick();
        waitForStart(profil, PresensiSayaActivity.class);
    }

    @Test
    public void editNameAddressPassword() throws Exception {
        member("081300000050", "Andi Edit", "Lama1234");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        EditText nama = edit.findViewById(R.id.etNama);
        waitFor("profile loaded", () -> nama.getText().toString().equals("Andi Edit"));
        assertEquals("Lama1234", ((EditText) edit.findViewById(R.id.etPassword2)).getText().toString());
        type(edit, R.id.etNama, "Andi Baru");
        type(edit, R.id.etAlamat, "Jl. Melati 9");
        type(edit, R.id.etPassword, "Baru5678");
        type(edit, R.id.etPassword2, "Baru5678");
        edit.findViewById(R.id.etEdit).performClick();
        waitForToast("Berhasil, Edit !");
        waitForStart(edit, HomeActivity.class);
        assertEquals("Andi Baru/Jl. Melati 9/Baru5678", StubServer.value(
                "SELECT CONCAT(nama, '/', alamat, '/', password) FROM users WHERE telepon = ?", "081300000050"));
        assertEquals("Baru5678", session().getString("password", ""));
    }

    @Test
    public void changeProfilePhoto() throws Exception {
        member("081300000060", "Maria Foto", "Foto1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FotoActivity foto = Robolectric.buildActivity(FotoActivity.class).setup().get();
        foto.findViewById(R.id.ivFoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGaleri).performClick();
        Intent pick = shadowOf(foto).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        shadowOf(foto.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg()));
        shadowOf(foto).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals("Upload-Foto-Profil\u2713", ((TextView) foto.findViewById(R.id.tvUploadFoto)).getText().toString());
        foto.findViewById(R.id.btnKirim).performClick();
        waitForToast("Berhasil, Upload Foto Profil");
        waitForStart(foto, ProfilActivity.class);
        String url = StubServer.value("SELECT poto FROM users WHERE telepon = ?", "081300000060");
        assertTrue(url, url.startsWith("https://app.example/files/"));

        ProfilActivity profil = Robolectric.buildActivity(ProfilActivity.class).setup().get();
        ImageView shown = profil.findViewById(R.id.ivFoto);
        waitFor("photo in Profil", () -> shown.getDrawable() != null);
    }

    @Test
    public void viewMyAttendances() throws Exception {
        member("081300000070", "Tono Hadir", "Hadir123");
        StubServer.update("INSERT INTO presensi (id_presensi, judul, hari, idupload) VALUES (7001, 'Ibadah Raya', 'Minggu', 'qr-7001')");
        StubServer.update("INSERT INTO presensi_detail (id_presensi_detail, idupload, judul_presensi_detail, jam_mulai, jam_selesai) "
                + "VALUES (7002, 'qr-7001', 'Ibadah Raya 1', '07:00', '09:00')");
        StubServer.update("INSERT INTO pesan_presensi (telepon, kirim, id_presensi, id_presensi_detail, idupload, waktu_buat) "
                + "VALUES ('081300000070', 'Android', 7001, 7002, 'qr-7001', '2024-03-10 07:15:00')");
        StubServer.update("INSERT INTO presensi_rumahdoa_setting (id_pesan_presensi_rumahdoa_setting, judul, hari) VALUES (7003, 'Rumah Doa', 'Rabu')");
        StubServer.update("INSERT INTO pesan_presensi_rumahdoa (id_pesan_presensi_rumahdoa_setting, telepon, kirim, waktu_buat) "
                + "VALUES (7003, '081300000070', 'Android', '2024-03-13 19:05:00')");

        PresensiSayaActivity saya = Robolectric.buildActivity(PresensiSayaActivity.class).setup().get();
        assertEquals("Ibadah Raya 1\nHadir : 10 Mar 2024 07:15:00\n", openDetail(saya, "Ibadah Raya"));
        saya.findViewById(R.id.btnPresensiTanpaScan).performClick();
        PresensiSaya2Activity saya2 = start(PresensiSaya2Activity.class, waitForStart(saya, PresensiSaya2Activity.class));
        assertEquals("Rumah Doa\nHadir : 13 Mar 2024 19:05:00\n", openDetail(saya2, "Rumah Doa"));
    }

    /** Taps the one header row that shows the title and gives the texts of the detail dialog's rows. */
    static String openDetail(Activity a, String judul) {
        ListView list = a.findViewById(R.id.listView);
        waitFor("header rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        assertEquals(judul + "\n", screenText(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.listViewDialog);
        waitFor("detail rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        shadowOf(rows).populateItems();
        return screenText(rows);
    }

    @Test
    public void logOut() {
        session().edit().putString("email", "081300000080").commit();
        assertEquals("Profil", ((TextView) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.btnAkun)).getText());
        session().edit().clear().commit(); // what PresensiActivity's Keluar does
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView akun = home.findViewById(R.id.btnAkun);
        assertEquals("Login", akun.getText());
        akun.performClick();
        assertNotNull(waitForStart(home, PresensiLoginActivity.class));
    }

    static byte[] jpeg() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
