/*
 * Tests division (cell group) management through the admin screens, using AdminKelolaTest helpers
 * such as divisions, region, pickPhoto and yes. Adding a division with a photo, coordinates, day
 * and time is checked against the divisi row. Editing and deleting are checked too, with deletion
 * also clearing the division's divisi_hakakses rows. A division admin is granted by phone search
 * and then revoked. A final test walks the validation messages of the add, edit and admin forms in
 * order.
 */
package com.brivonix.gbigama.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.brivonix.gbigama.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** Divisions (cell groups): add with photo and place, edit, delete, pick them, and their admins. */
public class AdminDivisiTest extends AdminKelolaTest {

    @Test
    public void addDivisionWithPhotoAndPlace() throws Exception {
        // The seeded region's id, compared with the id stored for the new division.
        String wilayah = db("SELECT id_wilayah FROM wilayah WHERE nama_wilayah = 'Wilayah Utara'"); // seeded
        AdminDivisiActivity list = divisions("Komsel Dewasa", "Wilayah Utara");
        assertTrue(screenText(list).contains("Kategori Kegiatan : Komsel Dewasa\nWilayah Kegiatan : Wilayah Utara"));
        list.findViewById(R.id.fab).performClick();
        AdminDivisiTambahActivity tambah = next(list, AdminDivisiTambahActivity.class);
        pickPhoto(tambah);
        type(tambah, R.id.etKategori, "Komsel Kenanga");
        type(tambah, R.id.etNamaGembala, "Pdt. Yosua");
        type(tambah, R.id.etTeleponGembala, "081255500001");
        type(tambah, R.id.etAlamat, "Jl. Kenanga 5");
        type(tambah, R.id.etLatitude, "-7.7956");
        type(tambah, R.id.etLongitude, "110.3695");
        ((Spinner) tambah.findViewById(R.id.spinnerHari)).setSelection(2);
        tambah.findViewById(R.id.etJam).performClick();
        TimePickerDialog jam = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:30 picked in the time dialog is stored as 19:30:00.
        jam.updateTime(19, 30);
        jam.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tambah.findViewById(R.id.btnOK).performClick();
        waitForToast("Berhasil, Tambah !");

        tapRow(next(tambah, AdminDivisiActivity.class), "Komsel Kenanga\nGembala : Pdt. Yosua\nJl. Kenanga 5\nTelepon : 081255500001");
        assertEquals(wilayah + " -7.7956 110.3695 Rabu 19:30:00", db("SELECT CONCAT_WS(' ', id_wilayah, koordinat_lat, "
                + "koordinat_long, hari, jam) FROM divisi WHERE judul_divisi = 'Komsel Kenanga'"));
        // After upload the picked photo is stored as a URL under the stub server's file base.
        assertTrue(db("SELECT foto_divisi FROM divisi WHERE judul_divisi = 'Komsel Kenanga'").startsWith("https://app.example/files/"));
    }

    @Test
    public void editAndDeleteDivision() throws Exception {
        region("J Ubah", "Komsel Ubah");
        // The highest id is the division region just created.
        String id = db("SELECT MAX(id_divisi) FROM divisi");
        StubServer.update("INSERT INTO divisi_hakakses (id_divisi, nama, telepon) VALUES (?, 'Admin Ubah', '081277711009')", id);
        AdminDivisiActivity list = divisions("Kat J Ubah", "Wil J Ubah");
        tapRow(list, "Komsel Ubah");
        AdminDivisiDetailActivity detail = next(list, AdminDivisiDetailActivity.class);
        // The detail screen shows the time as "19:0:00", with the minute unpadded.
        assertTrue(screenText(detail).contains("Komsel Ubah\nPdt. Natan\n0812\nJl. Melati 2\n-6.2\n106.8\n19:0:00"));
        type(detail, R.id.etKategori, "Komsel Ubah Baru");
        type(detail, R.id.etLatitude, "-6.25");
        detail.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Berhasil, Update !");
        // The day field, left alone, stays "Senin".
        assertEquals("Komsel Ubah Baru -6.25 Senin", db("SELECT CONCAT_WS(' ', judul_divisi, koordinat_lat, hari) FROM divisi WHERE id_divisi = ?", id));

        AdminDivisiActivity list2 = next(detail, AdminDivisiActivity.class);
        tapRow(list2, "Komsel Ubah Baru");
        AdminDivisiDetailActivity detail2 = next(list2, AdminDivisiDetailActivity.class);
        detail2.findViewById(R.id.btnHapus).performClick();
        yes();
        waitForToast("Berhasil, Hapus !");
        next(detail2, AdminDivisiActivity.class);
        // Both counts must be zero: the division row and its admin row are gone.
        assertEquals("0 0", db("SELECT (SELECT COUNT(*) FROM divisi WHERE id_divisi = ?) || ' ' || "
                + "(SELECT COUNT(*) FROM divisi_hakakses WHERE id_divisi = ?)", id, id));
    }

    @Test
    public void addAndRemoveDivisionAdmin() throws Exception {
        region("J Admin", "Komsel Admin");
        StubServer.update("INSERT INTO users (telepon, nama) VALUES ('081277711001', 'Lukas Admin')");
        AdminDivisiAdminPilihDivisiKategoriActivity kategori = open(R.id.btnDivisiAdmin, AdminDivisiAdminPilihDivisiKategoriActivity.class);
        tapRow(kategori, "Kat J Admin");
        AdminDivisiAdminPilihDivisiWilayahActivity wilayah = next(kategori, AdminDivisiAdminPilihDivisiWilayahActivity.class);
        tapRow(wilayah, "Wil J Admin");
        AdminDivisiAdminActivity divisi = next(wilayah, AdminDivisiAdminActivity.class);
        // Division rows show the title and the "Gembala Kegiatan" line.
        tapRow(divisi, "Komsel Admin\nGembala Kegiatan : Pdt. Natan");
        AdminDivisiAdminDetailActivity detail = next(divisi, AdminDivisiAdminDetailActivity.class);
        detail.findViewById(R.id.btnTambah).performClick();
        Dialog cari = dialogWith(R.id.etCari);
        type(cari, R.id.etCari, "081277711001");
        cari.findViewById(R.id.btnOK).performClick();
        Dialog konfirmasi = dialogWith(R.id.btnSimpan);
        // The confirmation dialog shows the member found by phone and the Simpan button.
        assertEquals("Lukas Admin\n081277711001\nSimpan\n", screenText(konfirmasi.getWindow().getDecorView()));
        konfirmasi.findViewById(R.id.btnSimpan).performClick();
        waitForToast("Berhasil, Tambah !");
        assertEquals("Komsel Admin", db("SELECT d.judul_divisi FROM divisi_hakakses h JOIN divisi d ON d.id_divisi = h.id_divisi "
                + "WHERE h.telepon = '081277711001'"));

        AdminDivisiAdminDetailActivity again = next(detail, AdminDivisiAdminDetailActivity.class);
        // Tapping the admin's row asks for confirmation, and yes removes the grant.
        tapRow(again, "Lukas Admin\n081277711001");
        yes();
        waitForToast("Berhasil, Hapus !");
        assertEquals("0", db("SELECT COUNT(*) FROM divisi_hakakses WHERE telepon = '081277711001'"));
    }

    @Test
    public void divisionFormsCheckTheirFields() throws Exception {
        region("J Aturan", "Komsel Aturan");
        AdminDivisiTambahActivity tambah = Robolectric.buildActivity(AdminDivisiTambahActivity.class).setup().get();
        // An empty add form is refused on the missing photo first.
        tambah.findViewById(R.id.btnOK).performClick();
        waitForToast("Please upload Foto");

        // editing: coordinates are required; a new photo replaces the old one
        AdminDivisiActivity list = divisions("Kat J Aturan", "Wil J Aturan");
        tapRow(list, "Komsel Aturan");
        AdminDivisiDetailActivity detail = next(list, AdminDivisiDetailActivity.class);
        type(detail, R.id.etLatitude, "");
        detail.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Koordinat Latitude Kegiatan masih kosong");
        type(detail, R.id.etLatitude, "-6.3");
        pickPhoto(detail);
        detail.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Berhasil, Update !");
        assertTrue(db("SELECT koordinat_lat || ' ' || foto_divisi FROM divisi WHERE judul_divisi = 'Komsel Aturan'")
                .startsWith("-6.3 https://app.example/files/"));

        // admins: a phone is needed, it must be a member's, and a member is granted once
        session().edit().putString("id_divisi", db("SELECT MAX(id_divisi) FROM divisi")).putString("judul_divisi", "Komsel Aturan").commit();
        StubServer.update("INSERT INTO users (telepon, nama) VALUES ('081277711002', 'Rut Admin')");
        // The admin screen reads id_divisi and judul_divisi from the session set just above.
        AdminDivisiAdminDetailActivity admins = Robolectric.buildActivity(AdminDivisiAdminDetailActivity.class).setup().get();
        // The cases run in order on the same screen: an empty phone, an unknown phone, a first
        // grant, then a repeat that depends on the third case's grant.
        String[][] cases = {{"", "Nomor telepon masih kosong"}, {"081277711999", "Nomor telepon tidak ditemukan ,"},
                {"081277711002", "Berhasil, Tambah !"}, {"081277711002", "Sudah mendapatkan hak akses kegiatan Komsel Aturan"}};
        for (String[] c : cases) {
            admins.findViewById(R.id.btnTambah).performClick();
            Dialog cari = dialogWith(R.id.etCari);
            type(cari, R.id.etCari, c[0]);
            cari.findViewById(R.id.btnOK).performClick();
            // Only phones that belong to a member reach the confirmation dialog; the two "Nomor"
            // messages come from the search step itself.
            if (!c[1].startsWith("Nomor")) dialogWith(R.id.btnSimpan).findViewById(R.id.btnSimpan).performClick();
            waitForToast(c[1]);
        }
        // Exactly one grant row shows that the repeat grant added nothing.
        assertEquals("1", db("SELECT COUNT(*) FROM divisi_hakakses WHERE telepon = '081277711002'"));
    }
}
