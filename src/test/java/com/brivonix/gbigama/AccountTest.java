/*
 * Drives the member account screens end to end under Robolectric, against the database behind
 * StubServer. Each test seeds rows with StubServer.update, starts activities, types into and
 * clicks their views, then lets the main looper run until a toast, a started intent or loaded text
 * appears. It finally reads back the users table or the session preferences to see what the screen
 * stored. The static helpers wrap these steps, and member must run before any screen that loads a
 * profile, since it seeds both the users row and the session such screens read. A click only
 * records the intent it fires, so a test builds the next activity itself from that intent.
 */
package com.brivonix.gbigama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonix.gbigama.ui.home.HomeActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stub.StubServer;

/** The member's account: register, log in, recover the password, profile, photo, my attendances. */
public class AccountTest extends AppTest {

    /**
     * Seeds a users row with a fixed address and birth date, then replaces the whole session with
     * the phone under the "email" key plus the password, so the next screen finds a logged-in
     * member. commit writes synchronously, so an activity built right afterwards already sees
     * these values.
     */
    static void member(String phone, String nama, String password) throws Exception {
        StubServer.update("INSERT INTO users (telepon, nama, alamat, password, tgl_lahir) VALUES (?, ?, 'Jl. Mawar 3', ?, '1990-1-2')",
                phone, nama, password);
        session().edit().clear().putString("email", phone).putString("password", password).commit();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible before
     * returning it. A null intent leaves Robolectric to supply a default one.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The id may name a TextInputLayout or a bare EditText, and the error is read from whichever
     * it is. String.valueOf turns a missing error into the text "null" instead of throwing.
     */
    static String error(Activity a, int id) {
        return String.valueOf(a.findViewById(id) instanceof TextInputLayout
                ? ((TextInputLayout) a.findViewById(id)).getError() : ((EditText) a.findViewById(id)).getError());
    }

    /**
     * Picks the outbox row with the highest id for the number, so a code sent later wins over
     * earlier ones.
     */
    static String otp(String phone) throws Exception {
        return StubServer.value("SELECT otp FROM outbox WHERE nohp = ? ORDER BY id DESC LIMIT 1", phone);
    }

    static String user(String columns, String phone) throws Exception {
        // Rewrites each ", " as SQL concatenation, so "nama, password" becomes nama || '/' ||
        // password and one value carries every column. Columns must therefore be separated by
        // exactly a comma and a space.
        return StubServer.value("SELECT " + columns.replace(", ", " || '/' || ") + " FROM users WHERE telepon = ?", phone);
    }

    /** Waits for dialog_otp and chooses how the code is sent. */
    static void sendOtp(int via) {
        // The dialog only appears after the server has answered the form, so the wait must come
        // before the click. via is the id of the button that picks the channel.
        waitFor("OTP dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(via).performClick();
    }

    /** FotoActivity asks for these on open; granted, Dexter asks nothing. */
    static FotoActivity openFoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return start(FotoActivity.class, null);
    }

    @Test
    public void registerMember() throws Exception {
        PresensiLoginActivity login = start(PresensiLoginActivity.class, null);
        click(login, R.id.tvDaftar);
        // waitForStart takes the intent the click fired, and the form is built from it so that its
        // extras carry over.
        PresensiDaftarActivity daftar = start(PresensiDaftarActivity.class, waitForStart(login, PresensiDaftarActivity.class));
        type(daftar, R.id.etNama, "Rina Daftar");
        type(daftar, R.id.etNomerTelepon, "081300000010");
        type(daftar, R.id.etPassword, "rahasia");
        type(daftar, R.id.etPassword2, "rahasia");
        type(daftar, R.id.etTglLahir, "1995-4-7");
        click(daftar, R.id.etSimpan);
        sendOtp(R.id.btnWhatsapp);
        PresensiDaftarOTPActivity otp = start(PresensiDaftarOTPActivity.class, waitForStart(daftar, PresensiDaftarOTPActivity.class));
        // At the code-entry step, the session must not yet hold a d_password key.
        assertFalse(session().contains("d_password"));
        // Types a code that cannot match the one sent: 222222 if the stored code is 111111, and
        // 111111 otherwise.
        type(otp, R.id.etValidasiOTPSms, otp("081300000010").equals("111111") ? "222222" : "111111");
        click(otp, R.id.btnOK);
        waitFor("wrong code message", () -> text(otp, R.id.tvPesan).equals("Kode OTP salah"));
        type(otp, R.id.etValidasiOTPSms, otp("081300000010"));
        click(otp, R.id.btnOK);
        waitForToast("Berhasil, Daftar !");
        waitForStart(otp, PresensiLoginActivity.class);
        // Name, password and birth date come back joined by "/" through user().
        assertEquals("Rina Daftar/rahasia/1995-4-7", user("nama, password, tgl_lahir", "081300000010"));

        // no address was asked: Profil and Edit show it empty
        session().edit().clear().putString("email", "081300000010").commit();
        ProfilActivity profil = start(ProfilActivity.class, null);
        EditActivity edit = start(EditActivity.class, null);
        waitFor("profile", () -> text(profil, R.id.tvNama).equals("Rina Daftar") && text(edit, R.id.etNama).equals("Rina Daftar"));
        // Two empty address fields joined by "/" give exactly "/".
        assertEquals("/", text(profil, R.id.tvAlamat) + "/" + text(edit, R.id.etAlamat));
    }

    @Test
    public void logIn() throws Exception {
        member("081300000020", "Budi Login", "Budi1234");
        // member filled the session, so it is emptied here to show the login form without stored
        // credentials.
        session().edit().clear().commit();
        PresensiLoginActivity login = start(PresensiLoginActivity.class, null);
        type(login, R.id.etNomerTelepon, "081300000020");
        type(login, R.id.etPassword, "salah123");
        click(login, R.id.btnLogin);
        // The first attempt uses a wrong password and must be refused before the right one is
        // tried.
        waitForToast("Nomer Telepon atau Password salah");
        type(login, R.id.etPassword, "Budi1234");
        click(login, R.id.btnLogin);
        waitForToast("Berhasil, Login !");
        waitForStart(login, HomeActivity.class);
        // After login, the session holds the phone, name, password and birth date, which are
        // joined with spaces into one string for comparison.
        assertEquals("081300000020 Budi Login Budi1234 1990-1-2", session().getString("email", "") + " "
                + session().getString("nama", "") + " " + session().getString("password", "") + " " + session().getString("tgl_lahir", ""));
    }

    @Test
    public void recoverForgottenPassword() throws Exception {
        member("081300000030", "Sari Lupa", "lupa11");
        PresensiLoginActivity login = start(PresensiLoginActivity.class, null);
        click(login, R.id.tvLupaPassword);
        PresensiLupaPasswordActivity lupa = start(PresensiLupaPasswordActivity.class, waitForStart(login, PresensiLupaPasswordActivity.class));
        type(lupa, R.id.etNomerTelepon, "081300000030");
        click(lupa, R.id.btnOK);
        sendOtp(R.id.btnSMS);
        PresensiLupaPasswordOTPActivity otp = start(PresensiLupaPasswordOTPActivity.class, waitForStart(lupa, PresensiLupaPasswordOTPActivity.class));
        type(otp, R.id.etValidasiOTPSms, otp("081300000030"));
        click(otp, R.id.btnOK);
        // The change screen is built from the intent the code screen fired, which carries the
        // phone number the update needs.
        PresensiLupaPasswordGantiActivity ganti = start(PresensiLupaPasswordGantiActivity.class,
                waitForStart(otp, PresensiLupaPasswordGantiActivity.class));
        type(ganti, R.id.etPasswordBaru, "baru22");
        type(ganti, R.id.etPasswordBaru2, "baru22");
        click(ganti, R.id.btnUpdate);
        waitForToast("Berhasil, Ganti Password");
        waitForStart(ganti, PresensiLoginActivity.class);
        assertEquals("baru22", user("password", "081300000030"));
    }

    @Test
    public void viewProfile() throws Exception {
        member("081300000040", "Yohanes Profil", "Profil123");
        ProfilActivity profil = start(ProfilActivity.class, null);
        // screenText puts each text on its own line in view order, so this match shows the address
        // right after the name.
        waitFor("profile", () -> screenText(profil).contains("Yohanes Profil\nJl. Mawar 3"));
        // Each of the three buttons is checked only through the intent it fires; none of the
        // target activities is started.
        click(profil, R.id.btnEdit);
        waitForStart(profil, EditActivity.class);
        click(profil, R.id.btnFoto);
        waitForStart(profil, FotoActivity.class);
        click(profil, R.id.btnPresensiSaya);
        waitForStart(profil, PresensiSayaActivity.class);
    }

    @Test
    public void editNameAddressPassword() throws Exception {
        member("081300000050", "Andi Edit", "Lama1234");
        EditActivity edit = start(EditActivity.class, null);
        waitFor("profile loaded", () -> text(edit, R.id.etNama).equals("Andi Edit"));
        // The edit form prefills the confirmation field with the current password.
        assertEquals("Lama1234", text(edit, R.id.etPassword2));
        type(edit, R.id.etNama, "Andi Baru");
        type(edit, R.id.etAlamat, "Jl. Melati 9");
        type(edit, R.id.etPassword, "Baru5678");
        type(edit, R.id.etPassword2, "Baru5678");
        click(edit, R.id.etEdit);
        waitForToast("Berhasil, Edit !");
        waitForStart(edit, HomeActivity.class);
        // Both the users row and the session password must reflect the edit.
        assertEquals("Andi Baru/Jl. Melati 9/Baru5678", user("nama, alamat, password", "081300000050"));
        assertEquals("Baru5678", session().getString("password", ""));
    }

    @Test
    public void changeProfilePhoto() throws Exception {
        member("081300000060", "Maria Foto", "Foto1234");
        FotoActivity foto = openFoto();
        click(foto, R.id.ivFoto);
        // Tapping the photo opens a chooser dialog, and its gallery button fires a pick request
        // for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGaleri).performClick();
        Intent pick = shadowOf(foto).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A media content URI with id 7, whose bytes are registered on the shadow resolver below.
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encodes a 4 by 4 bitmap as JPEG, so the activity can decode real image data from the
        // picked URI.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(foto.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        // Hands the picked URI to the activity as a successful result for the pick intent it
        // started.
        shadowOf(foto).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The label gains a check mark once a picture is held.
        assertEquals("Upload-Foto-Profil\u2713", text(foto, R.id.tvUploadFoto));
        click(foto, R.id.btnKirim);
        waitForToast("Berhasil, Upload Foto Profil");
        waitForStart(foto, ProfilActivity.class);
        // The poto column now holds a URL under the server's file path.
        assertTrue(user("poto", "081300000060").startsWith("https://app.example/files/"));
        // A fresh Profil screen must load and show the uploaded picture.
        ImageView shown = start(ProfilActivity.class, null).findViewById(R.id.ivFoto);
        waitFor("photo in Profil", () -> shown.getDrawable() != null);
    }

    @Test
    public void viewMyAttendances() throws Exception {
        member("081300000070", "Tono Hadir", "Hadir123");
        // Seeds a presensi header, one presensi_detail row sharing its idupload, and one
        // pesan_presensi row linking the member to both. This is the scanned attendance the first
        // list shows.
        StubServer.update("INSERT INTO presensi (id_presensi, judul, hari, idupload) VALUES (7001, 'Ibadah Raya', 'Minggu', 'qr-7001')");
        StubServer.update("INSERT INTO presensi_detail (id_presensi_detail, idupload, judul_presensi_detail) VALUES (7002, 'qr-7001', 'Ibadah Raya 1')");
        StubServer.update("INSERT INTO pesan_presensi (telepon, id_presensi, id_presensi_detail, waktu_buat) "
                + "VALUES ('081300000070', 7001, 7002, '2024-03-10 07:15:00')");
        // Seeds a rumahdoa setting and one attendance of the member against it, for the second
        // list reached without scanning.
        StubServer.update("INSERT INTO presensi_rumahdoa_setting (id_pesan_presensi_rumahdoa_setting, judul) VALUES (7003, 'Rumah Doa')");
        StubServer.update("INSERT INTO pesan_presensi_rumahdoa (id_pesan_presensi_rumahdoa_setting, telepon, waktu_buat) "
                + "VALUES (7003, '081300000070', '2024-03-13 19:05:00')");

        PresensiSayaActivity saya = start(PresensiSayaActivity.class, null);
        // The dialog row gives the detail title and the formatted attendance time.
        assertEquals("Ibadah Raya 1\nHadir : 10 Mar 2024 07:15:00\n", openDetail(saya, "Ibadah Raya"));
        click(saya, R.id.btnPresensiTanpaScan);
        PresensiSaya2Activity saya2 = start(PresensiSaya2Activity.class, waitForStart(saya, PresensiSaya2Activity.class));
        assertEquals("Rumah Doa\nHadir : 13 Mar 2024 19:05:00\n", openDetail(saya2, "Rumah Doa"));
    }

    /** Taps the one header row, which shows the title, and gives the texts of the detail dialog's rows. */
    static String openDetail(Activity a, String judul) {
        // Waits for exactly one header row, opens it and waits for exactly one detail row; the
        // same steps serve both attendance screens.
        ListView list = a.findViewById(R.id.listView);
        waitFor("header rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // populateItems lays out the list's child views; without it getChildAt(0) is null and
        // screenText finds nothing.
        shadowOf(list).populateItems();
        assertEquals(judul + "\n", screenText(list));
        // Position 0 is the only row, and its click opens the detail dialog, whose list fills
        // after a server reply.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listViewDialog);
        waitFor("detail rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        shadowOf(rows).populateItems();
        return screenText(rows);
    }

    @Test
    public void logOut() {
        // Only the "email" key is set, and with it HomeActivity labels the account button as the
        // profile.
        session().edit().putString("email", "081300000080").commit();
        HomeActivity masuk = start(HomeActivity.class, null);
        assertEquals("Profil", text(masuk, R.id.btnAkun));
        click(masuk, R.id.btnAkun);
        waitForStart(masuk, ProfilActivity.class);
        session().edit().clear().commit(); // what PresensiActivity's Keluar does
        HomeActivity home = start(HomeActivity.class, null);
        assertEquals("Login", text(home, R.id.btnAkun));
        click(home, R.id.btnAkun);
        waitForStart(home, PresensiLoginActivity.class);
    }

    // ---- the rules that those jobs rest on ----

    @Test
    public void registrationRefusesBadInputAndTakenNumbers() throws Exception {
        member("081300000090", "Sudah Ada", "ada123");
        PresensiDaftarActivity daftar = start(PresensiDaftarActivity.class, null);
        type(daftar, R.id.etNama, "Dua Kali");
        // Eight digits fall short of the ten-digit minimum.
        type(daftar, R.id.etNomerTelepon, "08130000");
        click(daftar, R.id.etSimpan);
        assertEquals("Nomor Handphone Minimal 10 Angka dan Maksimal 13 Angka", error(daftar, R.id.etNomerTelepon));
        type(daftar, R.id.etNomerTelepon, "081300000090");
        // Four characters fall short of the six-character minimum.
        type(daftar, R.id.etPassword, "ab12");
        click(daftar, R.id.etSimpan);
        assertEquals("Password Minimal 6 digit", error(daftar, R.id.etPassword));
        type(daftar, R.id.etPassword, "ab1234");
        // The confirmation differs from the password only in its last character.
        type(daftar, R.id.etPassword2, "ab1235");
        click(daftar, R.id.etSimpan);
        assertEquals("Konfirmasi Password tidak sama", error(daftar, R.id.etPassword2));
        type(daftar, R.id.etPassword2, "ab1234");
        // Now every field is valid, but the number already belongs to the member seeded above.
        click(daftar, R.id.etSimpan);
        waitForToast("Nomor HP sudah terdaftar !");
        // A refused number must not lead on to the code dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void editProfileKeepsThePasswordRules() throws Exception {
        member("081300000100", "Lina Aturan", "lina123");
        EditActivity edit = start(EditActivity.class, null);
        waitFor("profile loaded", () -> text(edit, R.id.etNama).length() > 0);
        // The prefilled password has seven characters, so the eight-character rule fails as soon
        // as the profile loads, before anything is typed.
        assertEquals("Password minimal 8 karakter", error(edit, R.id.input_layout_password));
        type(edit, R.id.etPassword, "linaaman99");
        // Ten characters with a digit but no capital letter fail the next rule.
        assertEquals("Password harus ada 1 angka , 1 huruf besar", error(edit, R.id.input_layout_password));
        type(edit, R.id.etPassword, "LinaAman99");
        // The new password meets both rules, but the confirmation differs, so the edit must stop
        // at the form.
        type(edit, R.id.etPassword2, "LinaAman98");
        click(edit, R.id.etEdit);
        assertEquals("Password tidak sama", error(edit, R.id.input_layout_password2));
        // The refused edit leaves the stored password as it was.
        assertEquals("lina123", user("password", "081300000100"));
    }

    @Test
    public void passwordRecoveryRefusals() throws Exception {
        PresensiLupaPasswordActivity lupa = start(PresensiLupaPasswordActivity.class, null);
        type(lupa, R.id.etNomerTelepon, "081399999999");
        click(lupa, R.id.btnOK);
        waitForToast("Nomor Telepon Tidak Ditemukan !");
        // Builds the change screen directly with the phone extra, skipping the code step.
        PresensiLupaPasswordGantiActivity ganti = start(PresensiLupaPasswordGantiActivity.class,
                new Intent().putExtra("KirimTelepon", "081399999999"));
        // Three characters fail the six-character rule as they are typed.
        type(ganti, R.id.etPasswordBaru, "abc");
        assertEquals("Password minimal 6 karakter", error(ganti, R.id.input_layout_password_baru));
        type(ganti, R.id.etPasswordBaru, "abcdef");
        type(ganti, R.id.etPasswordBaru2, "abcdeg");
        click(ganti, R.id.btnUpdate);
        assertEquals("Password tidak sama", error(ganti, R.id.input_layout_password_baru2));
        type(ganti, R.id.etPasswordBaru2, "abcdef");
        // The passwords now match, but the number has no account, so the update reports failure.
        click(ganti, R.id.btnUpdate);
        waitForToast("Gagal");
    }

    @Test
    public void photoIsSentOnlyOnceTaken() throws Exception {
        member("081300000110", "Eko Kamera", "Eko12345");
        FotoActivity foto = openFoto();
        // Sending before any picture is held only prompts the member to add one.
        click(foto, R.id.btnKirim);
        waitForToast("Silahkan upload Foto Profil");
        click(foto, R.id.ivFoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(foto).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries its bitmap in the "data" extra, which is the small-picture
        // form of ACTION_IMAGE_CAPTURE.
        shadowOf(foto).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        click(foto, R.id.btnKirim);
        waitForToast("Berhasil, Upload Foto Profil");
        assertTrue(user("poto", "081300000110").startsWith("https://app.example/files/"));
    }
}
