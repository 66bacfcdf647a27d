/*
 * Exercises the public marketplace screens against a stub server. The helpers insert categories,
 * shops and products as SQL rows, and the tests then drive the real activities through clicks.
 * After each screen change, the test takes the Intent the current activity started and builds a
 * fresh activity from it. Session values for the menu and the search text let a test open
 * UmkmActivity directly on the product list or the shop list. Each name carries a per-test suffix
 * such as B1, so each test's searches and assertions pick out its own rows.
 */
package com.brivonix.gbigama.umkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonix.gbigama.AppTest;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** The public marketplace: products (search, sort, category), a product and its shop, a shop's categories. */
public class UmkmBrowseTest extends AppTest {

    /**
     * Inserts a category and reads back its generated id by name, so the name must not already
     * belong to another category. The id comes back as a String, ready to pass as an SQL argument.
     */
    static String kategori(String nama) throws Exception {
        StubServer.update("INSERT INTO umkm_kategori (nama_kate) VALUES (?)", nama);
        return StubServer.value("SELECT id_kate FROM umkm_kategori WHERE nama_kate = ?", nama);
    }

    /**
     * Creates a shop with a fixed address, owner and password, and returns its id looked up by
     * phone, so each call needs a phone that no other row uses. status is the approval state as a
     * string: the tests use "0" for a shop still waiting, "1" for approved and "2" for rejected.
     */
    static String toko(String nama, String telepon, String status) throws Exception {
        StubServer.update("INSERT INTO umkm_user (nama_toko, alamat_toko, telepon_toko, nama_pemilik, password, status_toko) "
                + "VALUES (?, 'Jl. Pasar 1', ?, 'Pemilik', 'rahasia1', ?)", nama, telepon, status);
        return StubServer.value("SELECT id_umkm_user FROM umkm_user WHERE telepon_toko = ?", telepon);
    }

    /**
     * The description is "Tentang " followed by the name, which the detail assertions match later,
     * e.g. "Tentang Kopi Gayo B2".
     */
    static void produk(String toko, String kategori, String nama, int harga) throws Exception {
        StubServer.update("INSERT INTO umkm_produk (fk_id_toko, fk_kategori, nama, harga, keterangan) VALUES (?, ?, ?, ?, ?)",
                toko, kategori, nama, harga, "Tentang " + nama);
    }

    /**
     * Runs the activity through its whole startup with the given Intent, so a caller can pass an
     * Intent captured from the previous screen.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks the row of a RecyclerView that shows the text (cards and category chips). */
    static void clickRow(Activity a, int recyclerId, String text) {
        RecyclerView rv = a.findViewById(recyclerId);
        // Rows appear only after the data arrives, so the text must be on screen before the
        // children are scanned.
        waitFor(text, () -> screenText(rv).contains(text));
        // Only the children currently laid out are scanned. If the matching row is off screen, the
        // method returns without clicking anything.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (screenText(row).contains(text)) {
                // A row that has a category-name view is clicked on that view. Any other row, such
                // as a product card, is clicked as a whole.
                View tv = row.findViewById(R.id.tvNamaKate);
                (tv != null ? tv : row).performClick();
                return;
            }
        }
    }

    static Dialog dialog() {
        // Hands back the latest dialog only once it is showing, so a dialog that opens after a
        // load is not confused with an older one.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void browseProductsBySearchSortAndCategory() throws Exception {
        String makanan = kategori("Makanan B1"), kerajinan = kategori("Kerajinan B1");
        String toko = toko("Toko Kue B1", "089910000001", "1");
        produk(toko, kerajinan, "Anyaman Bambu B1", 40000);
        produk(toko, makanan, "Bolu Pandan B1", 15000);
        // This shop has status "0", so its product must stay hidden even though its name also
        // contains B1.
        produk(toko("Toko Baru B1", "089910000002", "0"), makanan, "Roti Belum Disetujui B1", 5000);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnUmkm).performClick();
        // Clicking the button only records a start request. waitForStart returns that Intent, and
        // open builds the marketplace from it.
        UmkmActivity a = open(UmkmActivity.class, waitForStart(home, UmkmActivity.class));
        a.findViewById(R.id.tvProduk).performClick();
        ((TextView) a.findViewById(R.id.et_search)).setText("b1");
        a.findViewById(R.id.bt_search).performClick();

        // Searching restarts the same activity class, so the results are shown in a new instance.
        a = open(UmkmActivity.class, waitForStart(a, UmkmActivity.class));
        // The lambda needs an effectively final variable, and a is reassigned below.
        UmkmActivity found = a;
        waitFor("products", () -> screenText(found).contains("Anyaman Bambu B1"));
        String text = screenText(a);
        // In the default order, Bolu Pandan (15000, added second) comes ahead of Anyaman Bambu
        // (40000, added first).
        assertTrue(text, text.indexOf("Bolu Pandan B1") < text.indexOf("Anyaman Bambu B1"));
        // A card shows the name, the price and the shop on separate lines. 15000 appears as "Rp
        // 15.000", with a dot grouping the thousands.
        assertTrue(text, text.contains("Bolu Pandan B1\nRp 15.000\nToko Kue B1"));
        assertFalse(text, text.contains("Belum Disetujui"));

        a.findViewById(R.id.bt_filter).performClick();
        // tvAwal in the filter dialog sorts A to Z, so after the restart Anyaman comes before
        // Bolu.
        dialog().findViewById(R.id.tvAwal).performClick();
        UmkmActivity sorted = open(UmkmActivity.class, waitForStart(a, UmkmActivity.class));
        waitFor("A-Z", () -> screenText(sorted).contains("Bolu Pandan B1"));
        text = screenText(sorted);
        assertTrue(text, text.indexOf("Anyaman Bambu B1") < text.indexOf("Bolu Pandan B1"));

        sorted.findViewById(R.id.btnFilter).performClick();
        Dialog d = dialog();
        Spinner spinner = d.findViewById(R.id.spinnerKategoriUtama);
        // The spinner fills after a load. More than one entry means the categories have arrived.
        waitFor("categories", () -> spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The entry is matched by name, so the test does not depend on where Makanan B1 sits
            // in the list.
            if (((DataKategoriToko) spinner.getAdapter().getItem(i)).getNama().equals("Makanan B1")) spinner.setSelection(i);
        }
        // Draining the main looper delivers the spinner's selection callback before Kirim is
        // pressed. Without it, the dialog could send the earlier choice.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        d.findViewById(R.id.bt_kirim).performClick();
        UmkmActivity filtered = open(UmkmActivity.class, waitForStart(sorted, UmkmActivity.class));
        waitFor("filtered", () -> screenText(filtered).contains("Bolu Pandan B1"));
        assertFalse(screenText(filtered).contains("Anyaman Bambu B1"));
        // Besides dropping the Kerajinan product, the filtered screen names the chosen category in
        // its header.
        assertEquals("Makanan B1", ((TextView) filtered.findViewById(R.id.tvKategoriProduk)).getText().toString());
    }

    @Test
    public void productDetailLeadsToItsShop() throws Exception {
        String toko = toko("Toko Kopi B2", "089910000003", "1");
        produk(toko, kategori("Minuman B2"), "Kopi Gayo B2", 20000);
        // With the menu set to "produk" and a search saved in the session, UmkmActivity opens on
        // the matching products even with an empty Intent.
        session().edit().putString("umkm_menu", "produk").putString("umkm_cari", "Kopi Gayo B2").apply();

        UmkmActivity a = open(UmkmActivity.class, new Intent());
        clickRow(a, R.id.recycler_view, "Kopi Gayo B2");
        HomeProdukDetailActivity detail = open(HomeProdukDetailActivity.class, waitForStart(a, HomeProdukDetailActivity.class));
        String text = screenText(detail);
        // The detail shows the name, the formatted price, the category and the description, in
        // that order.
        assertTrue(text, text.contains("Kopi Gayo B2\nRp 20.000\nMinuman B2\nTentang Kopi Gayo B2"));

        detail.findViewById(R.id.tvToko).performClick();
        HomeTokoDetailActivity shop = open(HomeTokoDetailActivity.class, waitForStart(detail, HomeTokoDetailActivity.class));
        waitFor("shop", () -> screenText(shop).contains("Toko Kopi B2\nJl. Pasar 1\n089910000003")
                && screenText(shop).contains("Kopi Gayo B2\nRp 20.000"));
        shop.findViewById(R.id.ibTentangToko).performClick();
        // For the seeded shop, the shop's about dialog is expected to show an empty detail text.
        assertEquals("", ((TextView) dialog().findViewById(R.id.tvDetail)).getText().toString());
    }

    /** A shop's products by category; the next shop opened starts again on "Semua". */
    @Test
    public void shopProductsByCategory() throws Exception {
        String minuman = kategori("Minuman B3"), makanan = kategori("Makanan B3");
        String tokoA = toko("Warung A B3", "089910000004", "1"), tokoB = toko("Warung B B3", "089910000005", "1");
        produk(tokoA, minuman, "Es Teh B3", 3000);
        produk(tokoA, makanan, "Nasi Uduk B3", 10000);
        produk(tokoB, makanan, "Soto B3", 12000);
        // Menu "toko" makes UmkmActivity list shops. The search "B3" matches both seeded warungs.
        session().edit().putString("umkm_menu", "toko").putString("umkm_cari", "B3").apply();

        HomeTokoDetailActivity shop = openShop("Warung A B3");
        waitFor("all products", () -> screenText(shop).contains("Es Teh B3") && screenText(shop).contains("Nasi Uduk B3"));
        // When a shop opens, the "Semua" chip carries the check mark.
        assertTrue(screenText(shop).contains("Semua ✓"));
        // Choosing a category chip restarts the shop screen with only that category's products.
        clickRow(shop, R.id.rvKategori, "Minuman B3");

        HomeTokoDetailActivity minum = open(HomeTokoDetailActivity.class, waitForStart(shop, HomeTokoDetailActivity.class));
        waitFor("category", () -> screenText(minum).contains("Minuman B3 ✓") && screenText(minum).contains("Es Teh B3"));
        assertFalse(screenText(minum).contains("Nasi Uduk B3"));

        // A second shop is opened to show that the category chosen for the first one does not
        // carry over.
        HomeTokoDetailActivity other = openShop("Warung B B3");
        waitFor("other shop", () -> screenText(other).contains("Soto B3"));
        assertTrue(screenText(other).contains("Semua ✓"));

        // A search that matches no shop must show the empty-state view and hide the shop list.
        session().edit().putString("umkm_cari", "tidak ada B3").apply();
        UmkmActivity none = open(UmkmActivity.class, new Intent());
        waitFor("no shop", () -> none.findViewById(R.id.llTidakAda).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.listViewToko).getVisibility());
    }

    /**
     * Opens the shop list from the saved session settings, clicks the row that shows the given
     * name, and builds the shop screen from the Intent that click started.
     */
    static HomeTokoDetailActivity openShop(String nama) {
        UmkmActivity a = open(UmkmActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listViewToko);
        // The test waits for at least two rows, so both seeded shops are listed before the scan.
        waitFor("shops", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // ListView rows exist only after layout. populateItems creates them, so getChildAt returns
        // real rows.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The position is passed both as the position and as the id. If no row contains the
            // name, no click happens.
            if (screenText(list.getChildAt(i)).contains(nama)) list.performItemClick(list.getChildAt(i), i, i);
        }
        return open(HomeTokoDetailActivity.class, waitForStart(a, HomeTokoDetailActivity.class));
    }
}
