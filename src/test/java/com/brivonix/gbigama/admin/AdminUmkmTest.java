/*
 * Robolectric tests drive the marketplace admin screens by clicking views and menu items and
 * confirming dialogs, then check toasts, screen text and the rows left in the stub database. Each
 * test seeds what it needs through StubServer and moves on by taking the activity that the
 * previous screen started. Names end in J so the SQL checks can pick out the rows a test made.
 */
package com.brivonix.gbigama.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brivonix.gbigama.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.StubServer;

/** The marketplace admin: product categories, and approving or blocking shop accounts. */
public class AdminUmkmTest extends AdminKelolaTest {

    static void shop(String nama, String telepon) throws Exception {
        StubServer.update("INSERT INTO umkm_user (nama_toko, telepon_toko, nama_pemilik, alamat_toko, keterangan_toko) "
                + "VALUES (?, ?, 'Bu Sarah', 'Jl. Pasar 3', '<b>Buka setiap hari</b>')", nama, telepon);
    }

    @Test
    public void manageMarketplaceCategories() throws Exception {
        AdminUmkmActivity umkm = open(R.id.btnUMKM, AdminUmkmActivity.class);
        umkm.findViewById(R.id.btnKelolaKategori).performClick();
        AdminUmkmKategoriActivity kategori = next(umkm, AdminUmkmKategoriActivity.class);
        shadowOf(kategori).clickMenuItem(R.id.action_tambah);
        // Saving with an empty name must be refused with a toast before the name is typed and the
        // save is tried again.
        Dialog tambah = dialogWith(R.id.btnOK);
        tambah.findViewById(R.id.btnOK).performClick();
        waitForToast("Nama Kategori masih kosong");
        type(tambah, R.id.etKategori, "Kerajinan J");
        tambah.findViewById(R.id.btnOK).performClick();
        waitForToast("Berhasil, Tambah !");

        // After a save the test expects the category screen to start a new instance of itself, and
        // it reads the refreshed list from that instance.
        AdminUmkmKategoriActivity list = next(kategori, AdminUmkmKategoriActivity.class);
        tapRow(list, "Kerajinan J");
        Dialog ubah = dialogWith(R.id.btnHapus);
        // The edit dialog must come prefilled with the stored name.
        assertEquals("Kerajinan J", ((EditText) ubah.findViewById(R.id.etKategori)).getText().toString());
        type(ubah, R.id.etKategori, "Kerajinan Tangan J");
        ubah.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Berhasil, Update !");
        // Exactly one row must carry the new name after the update.
        assertEquals("1", db("SELECT COUNT(*) FROM umkm_kategori WHERE nama_kate = 'Kerajinan Tangan J'"));

        AdminUmkmKategoriActivity list2 = next(list, AdminUmkmKategoriActivity.class);
        tapRow(list2, "Kerajinan Tangan J");
        dialogWith(R.id.btnHapus).findViewById(R.id.btnHapus).performClick();
        // Deletion goes through a confirmation, which yes() accepts, before the success toast.
        yes();
        waitForToast("Berhasil, Hapus !");
        next(list2, AdminUmkmKategoriActivity.class);
        // The LIKE pattern matches both the original and the renamed name, so neither may remain.
        assertEquals("0", db("SELECT COUNT(*) FROM umkm_kategori WHERE nama_kate LIKE 'Kerajinan%J'"));
    }

    @Test
    public void approveAndBlockShopAccount() throws Exception {
        shop("Toko Roti J", "081277744001");
        AdminUmkmActivity umkm = open(R.id.btnUMKM, AdminUmkmActivity.class);
        umkm.findViewById(R.id.btnUmkmUser).performClick();
        AdminUmkmUserActivity waiting = next(umkm, AdminUmkmUserActivity.class);
        tapRow(waiting, "Toko Roti J\n081277744001\n20");
        AdminUmkmUserDetailActivity detail = next(waiting, AdminUmkmUserDetailActivity.class);
        assertTrue(screenText(detail).contains("Bu Sarah\n081277744001\nJl. Pasar 3\nProses\nTolak\nSetujui\n"));
        detail.findViewById(R.id.btnSetujui).performClick();
        yes();
        waitForToast("Berhasil, Setujui !");
        // Approval stores status 1 for the shop found by its phone.
        assertEquals("1", db("SELECT status_toko FROM umkm_user WHERE telepon_toko = '081277744001'"));

        // under "Setujui" the shop shows its logo and description, and can only be blocked
        AdminUmkmUserActivity list = next(detail, AdminUmkmUserActivity.class);
        list.findViewById(R.id.bt_filter).performClick();
        // The filter dialog switches the list to approved shops, since an approved shop no longer
        // appears in the default list.
        dialogWith(R.id.tvSetujui).findViewById(R.id.tvSetujui).performClick();
        AdminUmkmUserActivity approved = next(list, AdminUmkmUserActivity.class);
        tapRow(approved, "Toko Roti J");
        AdminUmkmUserDetailActivity detail2 = next(approved, AdminUmkmUserDetailActivity.class);
        // An approved shop offers no approve button.
        assertEquals(View.GONE, detail2.findViewById(R.id.btnSetujui).getVisibility());
        assertEquals(View.VISIBLE, detail2.findViewById(R.id.tvDetail).getVisibility());
        detail2.findViewById(R.id.btnTolak).performClick();
        yes();
        waitForToast("Berhasil, Tolak !");
        // Blocking stores status 2.
        assertEquals("2", db("SELECT status_toko FROM umkm_user WHERE telepon_toko = '081277744001'"));
    }

    @Test
    public void searchShopsAndContactOne() throws Exception {
        shop("Toko Batik J", "081277744011");
        shop("Toko Kopi J", "081277744012");
        // The shop list is started directly here rather than through the admin menu.
        AdminUmkmUserActivity list = Robolectric.buildActivity(AdminUmkmUserActivity.class).setup().get();
        ((EditText) list.findViewById(R.id.et_search)).setText("batik j");
        ((EditText) list.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AdminUmkmUserActivity found = next(list, AdminUmkmUserActivity.class);
        String shown = rows(found);
        // The row text is passed as the assertion message so a failure shows what was listed. The
        // lowercase query must still match the mixed-case name.
        assertTrue(shown, shown.contains("Toko Batik J") && !shown.contains("Toko Kopi J"));
        // The search term must stay visible on the results screen.
        assertTrue(screenText(found).contains("batik j"));

        tapRow(found, "Toko Batik J");
        AdminUmkmUserDetailActivity detail = next(found, AdminUmkmUserDetailActivity.class);
        detail.findViewById(R.id.ivSalin).performClick();
        waitForToast("Telepon copy");
        detail.findViewById(R.id.btnKirim).performClick();
        Intent wa = shadowOf(detail).getNextStartedActivity();
        // Action and data are joined so one assertion checks both. The phone goes into the link
        // unchanged, with its leading 0.
        assertEquals(Intent.ACTION_VIEW + " https://api.whatsapp.com/send?phone=081277744011", wa.getAction() + " " + wa.getDataString());
    }
}
