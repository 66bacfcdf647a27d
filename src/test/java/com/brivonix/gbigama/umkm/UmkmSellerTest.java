/*
 * Walks a seller through the screens for managing their own shop. masuk logs in from the home
 * screen and returns the loaded account screen. next and tool build whichever activity the current
 * one started, so every step chains on the Intent of the step before. Photo requests are answered
 * by photo with a small bitmap, and results are checked by reading the stub server's tables. The
 * tall-screen qualifier gives the lists room to lay out more rows, so lookups by text can find
 * them.
 */
package com.brivonix.gbigama.umkm;

import static com.brivonix.gbigama.umkm.UmkmBrowseTest.clickRow;
import static com.brivonix.gbigama.umkm.UmkmBrowseTest.dialog;
import static com.brivonix.gbigama.umkm.UmkmBrowseTest.kategori;
import static com.brivonix.gbigama.umkm.UmkmBrowseTest.open;
import static com.brivonix.gbigama.umkm.UmkmBrowseTest.produk;
import static com.brivonix.gbigama.umkm.UmkmBrowseTest.toko;
import static com.brivonix.gbigama.umkm.UmkmShopAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.brivonix.gbigama.AppTest;
import com.brivonix.gbigama.R;
import com.brivonix.gbigama.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stub.StubServer;

/** The seller's own shop: account, shop data, logo, sliders, products with photos, logout. */
@Config(qualifiers = "h1500dp")
public class UmkmSellerTest extends AppTest {

    /** HomeActivity → UMKM → "Akun saya" → login: the account screen, loaded. */
    static UmkmAkunActivity masuk(String telepon) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnUmkm).performClick();
        // From the marketplace, the account menu item leads to the login screen here.
        UmkmActivity umkm = next(home, UmkmActivity.class);
        shadowOf(umkm).clickMenuItem(R.id.action_akun_saya);
        LoginUmkmActivity login = next(umkm, LoginUmkmActivity.class);
        type(login, R.id.etNomerTeleponToko, telepon);
        // Every shop made by toko shares this password, so the phone alone chooses the account.
        type(login, R.id.etPassword, "rahasia1");
        login.findViewById(R.id.btnLogin).performClick();
        // A successful login starts the account screen, and akun builds it from that Intent.
        return akun(waitForStart(login, UmkmAkunActivity.class));
    }

    static UmkmAkunActivity akun(Intent intent) {
        UmkmAkunActivity akun = open(UmkmAkunActivity.class, intent);
        // A non-null status_toko is taken as the sign that the account data has arrived. The
        // status-dependent buttons are pressed only after that.
        waitFor("account", () -> akun.status_toko != null);
        return akun;
    }

    static <T extends Activity> T next(Activity a, Class<T> cls) {
        return open(cls, waitForStart(a, cls));
    }

    /**
     * Presses a button on a and returns the screen it opened, so nested calls to tool walk several
     * screens in one expression.
     */
    static <T extends Activity> T tool(Activity a, int button, Class<T> next) {
        a.findViewById(button).performClick();
        return next(a, next);
    }

    /** Answers the gallery pick (a content Uri) or the camera (a Bitmap extra). */
    static void photo(Activity a) {
        // Takes the pending start-for-result request, which the answer below is matched to.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A camera answer carries the bitmap itself as the "data" extra.
        Intent data = new Intent().putExtra("data", bitmap);
        // Any request other than an image capture is treated as a gallery pick. The bitmap is
        // encoded as a JPEG at quality 90 and registered under a media Uri, so the app can read it
        // through its content resolver.
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "5");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            shadowOf(a.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
            data = new Intent().setData(picture);
        }
        // Delivers RESULT_OK with the prepared data to the request taken above.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    /** A product photo step: gallery (0) or camera (1), send, then the next screen. */
    static <T extends Activity> T fotoProduk(Activity step, int action, Class<T> next) {
        step.findViewById(R.id.ivFoto).performClick();
        // The photo choice is a list dialog, and its items are clicked by position: 0 is the
        // gallery and 1 is the camera.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, action, action);
        photo(step);
        step.findViewById(R.id.btnKirim).performClick();
        // After Kirim, the photo step moves on to the screen type the caller names.
        return next(step, next);
    }

    static void pilihKategori(Activity a, String nama) {
        // Opens the category dialog, waits for its list, lays the rows out and clicks each row
        // whose text contains the name.
        a.findViewById(R.id.llKategori).performClick();
        ListView list = dialog().findViewById(R.id.listView);
        waitFor("categories", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(nama)) list.performItemClick(list.getChildAt(i), i, i);
        }
    }

    static String value(String sql, String arg) throws Exception {
        // The tests read a null result as meaning that no row matched.
        return StubServer.value(sql, arg);
    }

    static void assertUploaded(String url) {
        // Passes only when the column holds a non-null upload location with the expected prefix.
        assertTrue(url, url != null && url.startsWith("https://app.example/files/"));
    }

    /** Not yet approved (0) or rejected (2): no tool opens; approved (1): it does. */
    @Test
    public void toolsFollowTheShopStatus() throws Exception {
        toko("Toko Menunggu E1", "089930000001", "0");
        UmkmAkunActivity a = masuk("089930000001");
        // With status "0", the product tool shows a toast instead of opening.
        a.findViewById(R.id.btnKelolaProduk).performClick();
        waitForToast("Akun masih progres verifikasi admin, mohon menunggu");
        // The row is changed directly in the stub. A fresh account screen then loads the new
        // status.
        StubServer.update("UPDATE umkm_user SET status_toko = '2' WHERE telepon_toko = '089930000001'");
        UmkmAkunActivity ditolak = akun(new Intent());
        ditolak.findViewById(R.id.btnEditAkun).performClick();
        waitForToast("Akun tidak memiliki hak akses");
        // With status "2", pressing the button starts no activity at all.
        assertNull(shadowOf(ditolak).getNextStartedActivity());
        StubServer.update("UPDATE umkm_user SET status_toko = '1' WHERE telepon_toko = '089930000001'");
        // Once the status is "1", the slider tool opens.
        tool(akun(new Intent()), R.id.btnKelolaSliderToko, UmkmEditSliderActivity.class);
    }

    /** The phone too: the account goes on with the new number. */
    @Test
    public void editShopData() throws Exception {
        toko("Toko Roti E2", "089930000002", "1");
        UmkmEditAkunActivity edit = tool(masuk("089930000002"), R.id.btnEditAkun, UmkmEditAkunActivity.class);
        // The form starts filled with the name, address, phone and owner in that order.
        assertTrue(screenText(edit).contains("Toko Roti E2\nJl. Pasar 1\n089930000002\nPemilik"));
        type(edit, R.id.etNamaToko, "Toko Roti Baru E2");
        type(edit, R.id.etNomerTeleponToko, "089930000022");
        edit.findViewById(R.id.etSimpan).performClick();
        waitForToast("Berhasil, Edit Akun!");
        // Saving returns to the account screen. Reopening the form from there shows that the
        // account now goes by the new name and phone.
        UmkmEditAkunActivity again = tool(akun(waitForStart(edit, UmkmAkunActivity.class)), R.id.btnEditAkun,
                UmkmEditAkunActivity.class);
        assertTrue(screenText(again).contains("Toko Roti Baru E2\nJl. Pasar 1\n089930000022"));
    }

    @Test
    public void changeLogo() throws Exception {
        toko("Toko Logo E3", "089930000003", "1");
        UmkmEditLogoActivity logo = tool(masuk("089930000003"), R.id.btnKelolaLogoToko, UmkmEditLogoActivity.class);
        logo.findViewById(R.id.ivFoto).performClick();
        // The logo picker is a dialog with separate gallery and camera buttons, unlike the list
        // dialog in the product photo steps.
        dialog().findViewById(R.id.btnGaleri).performClick();
        photo(logo);
        logo.findViewById(R.id.btnKirim).performClick();
        waitForToast("Berhasil, Edit Logo !");
        waitForStart(logo, UmkmAkunActivity.class);
        // The logo column now holds the uploaded file's location.
        assertUploaded(value("SELECT logo_toko FROM umkm_user WHERE telepon_toko = ?", "089930000003"));
    }

    /** Each slider in turn (gallery, camera, gallery); then Kirim on the slider list leads back. */
    @Test
    public void changeEachSlider() throws Exception {
        toko("Toko Slider E4", "089930000004", "1");
        UmkmAkunActivity akun = masuk("089930000004");
        int[] slots = {R.id.ivFoto1, R.id.ivFoto2, R.id.ivFoto3};
        // The three rounds cover ivFoto1 to ivFoto3. Round n == 1 uses the camera and the others
        // use the gallery, so both answer paths of photo are used.
        for (int n = 0; n < 3; n++) {
            UmkmEditSliderFotoActivity foto = tool(tool(akun, R.id.btnKelolaSliderToko, UmkmEditSliderActivity.class),
                    slots[n], UmkmEditSliderFotoActivity.class);
            foto.findViewById(R.id.ivFoto).performClick();
            dialog().findViewById(n == 1 ? R.id.btnCamera : R.id.btnGaleri).performClick();
            photo(foto);
            foto.findViewById(R.id.btnKirim).performClick();
            waitForToast("Berhasil, Edit Slider !");
            // Each round ends on a fresh account screen, and the next round starts from it.
            akun = akun(waitForStart(foto, UmkmAkunActivity.class));
            // The column is built from n + 1, e.g. n = 0 reads slider1.
            assertUploaded(value("SELECT slider" + (n + 1) + " FROM umkm_user WHERE telepon_toko = ?", "089930000004"));
        }
        // Pressing Kirim on the slider list without choosing a slot leads back to the account
        // screen.
        tool(tool(akun, R.id.btnKelolaSliderToko, UmkmEditSliderActivity.class), R.id.btnKirim, UmkmAkunActivity.class);
    }

    @Test
    public void listMyProductsBySearchSortAndCategory() throws Exception {
        String makanan = kategori("Makanan E5"), minuman = kategori("Minuman E5");
        String saya = toko("Toko Saya E5", "089930000005", "1");
        produk(saya, minuman, "Air Jahe E5", 8000);
        produk(saya, makanan, "Bakpia E5", 20000);
        produk(saya, makanan, "Lemper E5", 5000);
        produk(toko("Toko Lain E5", "089930000015", "1"), makanan, "Bakso Lain E5", 15000);

        UmkmProdukTokoActivity a = tool(masuk("089930000005"), R.id.btnKelolaProduk, UmkmProdukTokoActivity.class);
        waitFor("my products", () -> screenText(a).contains("Air Jahe E5"));
        String text = screenText(a);
        // In the default order, Lemper (5000, added last) comes before Bakpia (20000), whose price
        // reads "Rp 20.000".
        assertTrue(text, text.indexOf("Lemper E5") < text.indexOf("Bakpia E5") && text.contains("Bakpia E5\nRp 20.000"));
        // The other shop's product never appears in the seller's own list.
        assertFalse(text, text.contains("Bakso Lain E5"));

        a.findViewById(R.id.bt_filter).performClick();
        // tvAbjadAZ sorts the own list from A to Z.
        dialog().findViewById(R.id.tvAbjadAZ).performClick();
        UmkmProdukTokoActivity az = next(a, UmkmProdukTokoActivity.class);
        ((EditText) az.findViewById(R.id.et_search)).setText("A");
        az.findViewById(R.id.bt_search).performClick();
        UmkmProdukTokoActivity found = next(az, UmkmProdukTokoActivity.class);
        waitFor("A-Z", () -> screenText(found).contains("Bakpia E5"));
        text = screenText(found);
        assertTrue(text, text.indexOf("Air Jahe E5") >= 0 && text.indexOf("Air Jahe E5") < text.indexOf("Bakpia E5"));
        // The search "A" keeps Air Jahe and Bakpia, which both contain an a, and drops Lemper,
        // which has none.
        assertFalse(text, text.contains("Lemper"));

        found.findViewById(R.id.btnFilter).performClick();
        Dialog d = dialog();
        Spinner spinner = d.findViewById(R.id.spinnerKategoriUtama);
        // Exactly two entries are expected, matching the two categories of this shop's products.
        waitFor("my categories", () -> spinner.getAdapter().getCount() == 2);
        // Picks whichever of the two positions holds Minuman E5.
        spinner.setSelection(((DataKategoriToko) spinner.getAdapter().getItem(0)).getNama().equals("Minuman E5") ? 0 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.bt_kirim).performClick();
        UmkmProdukTokoActivity minum = next(found, UmkmProdukTokoActivity.class);
        // The category name heads the list, directly above its one product.
        waitFor("category", () -> screenText(minum).contains("Minuman E5\nAir Jahe E5"));
        assertFalse(screenText(minum).contains("Bakpia E5"));
    }

    /** Once without its name, then with its two photos. */
    @Test
    public void addProductWithPhotos() throws Exception {
        kategori("Kue E6");
        toko("Toko Kue E6", "089930000006", "1");
        UmkmProdukTokoActivity list = tool(masuk("089930000006"), R.id.btnKelolaProduk, UmkmProdukTokoActivity.class);
        UmkmProdukTokoTambahActivity tambah = tool(list, R.id.fab, UmkmProdukTokoTambahActivity.class);
        pilihKategori(tambah, "Kue E6");
        type(tambah, R.id.etHarga, "12000");
        type(tambah, R.id.etDetail, "Kue lapis legit");
        tambah.findViewById(R.id.btnKirim).performClick();
        // The first Kirim, with the name left empty, only puts an error on the name field and
        // stays on the form.
        assertEquals("Nama Produk Kosong", ((EditText) tambah.findViewById(R.id.etNama)).getError().toString());
        type(tambah, R.id.etNama, "Lapis Legit E6");
        tambah.findViewById(R.id.btnKirim).performClick();

        UmkmProdukTokoTambahFoto1Activity foto1 = next(tambah, UmkmProdukTokoTambahFoto1Activity.class);
        // Photo 1 comes from the gallery (0) and photo 2 from the camera (1). The last step
        // returns to the product list.
        UmkmProdukTokoActivity after = fotoProduk(fotoProduk(foto1, 0, UmkmProdukTokoTambahFoto2Activity.class), 1,
                UmkmProdukTokoActivity.class);
        waitFor("new product", () -> screenText(after).contains("Lapis Legit E6\nRp 12.000"));
        // The row is found by its description, which this test alone uses, and both photo columns
        // must hold uploads.
        for (String foto : new String[]{"foto1_brg", "foto2_brg"}) {
            assertUploaded(value("SELECT " + foto + " FROM umkm_produk WHERE keterangan = ?", "Kue lapis legit"));
        }
    }

    /** Edited while the list is searched: the list comes back whole. Then its first photo. */
    @Test
    public void editProductAndItsPhoto() throws Exception {
        String toko = toko("Toko Batik E7", "089930000007", "1");
        produk(toko, kategori("Kain E7"), "Batik Tulis E7", 300000);
        String pakaian = kategori("Pakaian E7");
        produk(toko, kategori("Lain E7"), "Syal E7", 50000);
        // A saved search narrows the own list to "batik" when it opens.
        session().edit().putString("produk_cari", "batik").apply();
        UmkmProdukTokoActivity list = tool(masuk("089930000007"), R.id.btnKelolaProduk, UmkmProdukTokoActivity.class);
        clickRow(list, R.id.recycler_view_review, "Batik Tulis E7");
        UmkmProdukTokoDetailActivity detail = next(list, UmkmProdukTokoDetailActivity.class);
        // The edit form shows the category, the name, the raw price 300000 without formatting, and
        // the description.
        assertTrue(screenText(detail).contains("Kain E7\nBatik Tulis E7\n300000\nTentang Batik Tulis E7"));

        pilihKategori(detail, "Pakaian E7");
        type(detail, R.id.etNama, "Kemeja Batik E7");
        type(detail, R.id.etHarga, "250000");
        detail.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Berhasil, Edit !");
        UmkmProdukTokoActivity after = next(detail, UmkmProdukTokoActivity.class);
        // Syal E7 does not match "batik", so seeing it shows that the list came back without the
        // saved search.
        waitFor("edited product", () -> screenText(after).contains("Kemeja Batik E7\nRp 250.000")
                && screenText(after).contains("Syal E7"));
        // fk_kategori now holds the id of Pakaian E7, which was chosen in the dialog.
        assertEquals(pakaian, value("SELECT fk_kategori FROM umkm_produk WHERE nama = ?", "Kemeja Batik E7"));

        // The edit-photo button is pressed on the detail instance built before the update.
        UmkmProdukTokoTambahFoto1Activity foto1 = tool(detail, R.id.btnEditFoto, UmkmProdukTokoTambahFoto1Activity.class);
        // Photo 1 comes from the gallery. btnLewati then skips photo 2 and returns to the list.
        tool(fotoProduk(foto1, 0, UmkmProdukTokoTambahFoto2Activity.class), R.id.btnLewati, UmkmProdukTokoActivity.class);
        assertUploaded(value("SELECT foto1_brg FROM umkm_produk WHERE nama = ?", "Kemeja Batik E7"));
    }

    /** The shop's only product: the list then says none is found. */
    @Test
    public void deleteProduct() throws Exception {
        produk(toko("Toko Hapus E8", "089930000008", "1"), kategori("Barang E8"), "Vas Bunga E8", 45000);
        UmkmProdukTokoActivity list = tool(masuk("089930000008"), R.id.btnKelolaProduk, UmkmProdukTokoActivity.class);
        clickRow(list, R.id.recycler_view_review, "Vas Bunga E8");
        UmkmProdukTokoDetailActivity detail = next(list, UmkmProdukTokoDetailActivity.class);
        detail.findViewById(R.id.btnHapus).performClick();
        // Deleting first asks for confirmation in an AlertDialog, and its positive button
        // confirms.
        AlertDialog tanya = (AlertDialog) dialog();
        assertTrue(screenText(tanya.getWindow().getDecorView()).contains("Apakah Anda yakin hapus data ini ?"));
        tanya.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitForToast("Berhasil, Hapus Produk");
        UmkmProdukTokoActivity after = next(detail, UmkmProdukTokoActivity.class);
        // With the shop's only product gone, the list shows its empty-state text.
        waitFor("empty list", () -> screenText(after).contains("Data tidak ditemukan"));
        // The product row is removed from the table, not just hidden.
        assertNull(value("SELECT id_produk FROM umkm_produk WHERE nama = ?", "Vas Bunga E8"));
    }

    @Test
    public void logOutOfTheShop() throws Exception {
        toko("Toko Keluar E9", "089930000009", "1");
        // Logging out leads to the marketplace screen.
        UmkmActivity umkm = tool(masuk("089930000009"), R.id.btnLogout, UmkmActivity.class);
        // The shop's phone is no longer in the session.
        assertEquals("", session().getString("umkm_telepon", ""));
        shadowOf(umkm).clickMenuItem(R.id.action_akun_saya);
        // With no shop in the session, the account menu item leads to login again.
        waitForStart(umkm, LoginUmkmActivity.class);
    }

    /** Nothing is sent while a form is incomplete: no photo, no category, price 0. */
    @Test
    public void formsRefuseIncompleteInput() throws Exception {
        kategori("Jasa E10");
        toko("Toko Jasa E10", "089930000010", "1");
        UmkmAkunActivity akun = masuk("089930000010");
        // Kirim on the logo screen, with no photo chosen, is refused with a toast.
        tool(akun, R.id.btnKelolaLogoToko, UmkmEditLogoActivity.class).findViewById(R.id.btnKirim).performClick();
        waitForToast("Please upload Photo");

        UmkmProdukTokoTambahActivity tambah = tool(tool(akun, R.id.btnKelolaProduk, UmkmProdukTokoActivity.class),
                R.id.fab, UmkmProdukTokoTambahActivity.class);
        type(tambah, R.id.etNama, "Servis E10");
        // A price of "0" is entered on purpose, to show which check fires first.
        type(tambah, R.id.etHarga, "0");
        type(tambah, R.id.etDetail, "Servis kipas");
        tambah.findViewById(R.id.btnKirim).performClick();
        // The missing category is reported before the zero price.
        waitForToast("Pilih Kategori dulu");
        pilihKategori(tambah, "Jasa E10");
        tambah.findViewById(R.id.btnKirim).performClick();
        // Once a category is chosen, the price must be at least 1.
        assertEquals("Harga tidak boleh kurang dari 1", ((EditText) tambah.findViewById(R.id.etHarga)).getError().toString());
        // "12.000", written with a thousands dot, is not accepted as a number.
        type(tambah, R.id.etHarga, "12.000");
        tambah.findViewById(R.id.btnKirim).performClick();
        assertEquals("Harga tidak valid", ((EditText) tambah.findViewById(R.id.etHarga)).getError().toString());
        // The pause gives any request already sent time to reach the stub, so the null checks
        // below show that nothing was stored.
        Thread.sleep(500);
        assertNull(value("SELECT logo_toko FROM umkm_user WHERE telepon_toko = ?", "089930000010"));
        assertNull(value("SELECT id_produk FROM umkm_produk WHERE nama = ?", "Servis E10"));
    }
}
