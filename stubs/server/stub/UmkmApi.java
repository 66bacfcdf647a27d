/*
 * Stand-in endpoints: the members' marketplace (umkm/...): browsing categories, products and shops,
 * shop registration, the shop account's login and password, and the seller's own shop and products.
 */
package stub;

import static stub.AccountApi.changed;
import static stub.AccountApi.exists;
import static stub.StubServer.array;
import static stub.StubServer.arrayOrNull;
import static stub.StubServer.result;
import static stub.StubServer.saveImage;
import static stub.StubServer.update;

import java.util.Map;

class UmkmApi {
    private static final String PRODUK = "p.id_produk, p.nama, p.harga, p.keterangan, p.fk_kategori, p.foto1_brg, "
            + "p.foto2_brg, p.foto3_brg, p.foto4_brg, k.nama_kate";
    private static final String TOKO = "status_toko, nama_toko, alamat_toko, telepon_toko, keterangan_toko, logo_toko, "
            + "nama_pemilik, slider1, slider2, slider3";

    /** The sort the app asks for (Terbaru/Terlama/Awal/Akhir, or terbaru/az/za): newest first by default. */
    static String order(String urut, String id, String nama) {
        switch (urut == null ? "" : urut) {
            case "Terlama": return id + " ASC";
            case "Awal": case "az": return nama + " ASC";
            case "Akhir": case "za": return nama + " DESC";
            default: return id + " DESC";
        }
    }

    static String cari(String s) {
        return "%" + (s == null ? "" : s.toLowerCase()) + "%";
    }

    static void register(Map<String, StubServer.Endpoint> r) {
        // browsing (approved shops only)
        r.put("umkm/admin_list_kategori", p -> array("SELECT id_kate, nama_kate FROM umkm_kategori WHERE LOWER(nama_kate) LIKE ? "
                + "ORDER BY " + order(p.get("txtStatus"), "id_kate", "nama_kate"), cari(p.get("txtCari"))));
        r.put("umkm/list_produk", p -> arrayOrNull("SELECT " + PRODUK + ", u.nama_toko, p.fk_id_toko FROM umkm_produk p "
                + "JOIN umkm_user u ON u.id_umkm_user = p.fk_id_toko LEFT JOIN umkm_kategori k ON k.id_kate = p.fk_kategori "
                + "WHERE u.status_toko = '1' AND (? = '0' OR CAST(p.fk_kategori AS VARCHAR) = ?) AND LOWER(p.nama) LIKE ? "
                + "ORDER BY " + order(p.get("txtUrut"), "p.id_produk", "p.nama"), p.get("txtKate"), p.get("txtKate"), cari(p.get("txtCari"))));
        r.put("umkm/list_umkm_kate", p -> arrayOrNull("SELECT u.id_umkm_user, u.nama_toko, u.telepon_toko, u.alamat_toko, u.logo_toko "
                + "FROM umkm_user u WHERE u.status_toko = '1' AND LOWER(u.nama_toko) LIKE ? AND (? = '0' OR EXISTS (SELECT 1 "
                + "FROM umkm_produk p WHERE p.fk_id_toko = u.id_umkm_user AND CAST(p.fk_kategori AS VARCHAR) = ?)) "
                + "ORDER BY " + order(p.get("txtStatus"), "u.id_umkm_user", "u.nama_toko"), cari(p.get("txtCari")), p.get("txtKate"), p.get("txtKate")));
        r.put("umkm/lihat_toko", p -> result("SELECT " + TOKO + " FROM umkm_user WHERE CAST(id_umkm_user AS VARCHAR) = ?", p.get("txtId")));
        r.put("umkm/list_kategori_toko", p -> array("SELECT DISTINCT k.id_kate AS id, k.nama_kate AS nama FROM umkm_produk p "
                + "JOIN umkm_kategori k ON k.id_kate = p.fk_kategori WHERE CAST(p.fk_id_toko AS VARCHAR) = ? ORDER BY nama", p.get("txtId")));
        r.put("umkm/list_produk_toko", p -> arrayOrNull("SELECT " + PRODUK + " FROM umkm_produk p LEFT JOIN umkm_kategori k "
                + "ON k.id_kate = p.fk_kategori WHERE CAST(p.fk_id_toko AS VARCHAR) = ? AND (? = '0' OR CAST(p.fk_kategori AS VARCHAR) = ?) "
                + "AND LOWER(p.nama) LIKE ? ORDER BY " + order(p.get("txtUrut"), "p.id_produk", "p.nama"),
                p.get("txtIdUser"), p.get("txtKate"), p.get("txtKate"), cari(p.get("txtCari"))));

        // the shop account: registration (waits for the admin's approval), login, password
        r.put("umkm/cek_telepon_toko", p -> exists("SELECT 1 FROM umkm_user WHERE telepon_toko = ?", p.get("txtTelepon")));
        r.put("umkm/insert_user_umkm", p -> exists("SELECT 1 FROM umkm_user WHERE telepon_toko = ?", p.get("txtTeleponToko"))
                .equals("success") ? "ada" : changed(update("INSERT INTO umkm_user (nama_toko, alamat_toko, nama_pemilik, "
                + "telepon_toko, password) VALUES (?, ?, ?, ?, ?)", p.get("txtNamaToko"), p.get("txtAlamatToko"),
                p.get("txtNamaPemilik"), p.get("txtTeleponToko"), p.get("txtPassword"))));
        r.put("umkm/login_umkm", p -> exists("SELECT 1 FROM umkm_user WHERE telepon_toko = ? AND password = ?",
                p.get("txtTelepon"), p.get("txtPassword")));
        r.put("umkm/update_password", p -> changed(update("UPDATE umkm_user SET password = ? WHERE telepon_toko = ?",
                p.get("txtPassword"), p.get("txtUser"))));

        // the seller's own shop
        r.put("umkm/lihat_user_akun", p -> result("SELECT id_umkm_user, " + TOKO + " FROM umkm_user WHERE telepon_toko = ?",
                p.get("txtTelepon")));
        r.put("umkm/update_user_umkm", p -> changed(update("UPDATE umkm_user SET nama_toko = ?, alamat_toko = ?, nama_pemilik = ?, "
                + "telepon_toko = ? WHERE CAST(id_umkm_user AS VARCHAR) = ?", p.get("txtNamaToko"), p.get("txtAlamatToko"),
                p.get("txtNamaPemilik"), p.get("txtTeleponToko"), p.get("txtId"))));
        for (String kolom : new String[]{"logo_toko", "slider1", "slider2", "slider3"}) {
            r.put(kolom.equals("logo_toko") ? "umkm/update_logo_toko" : "umkm/update_slider_" + kolom.charAt(6),
                    p -> changed(update("UPDATE umkm_user SET " + kolom + " = ? WHERE CAST(id_umkm_user AS VARCHAR) = ?",
                            saveImage(p.get("txtFoto")), p.get("txtPublisher"))));
        }

        // the seller's products; the photo steps find the product by its idupload or its id
        r.put("umkm/insert_produk", p -> changed(update("INSERT INTO umkm_produk (fk_id_toko, fk_kategori, nama, harga, keterangan, "
                + "idupload) VALUES (?, ?, ?, ?, ?, ?)", p.get("txtIdUser"), p.get("txtKategori"), p.get("txtNama"),
                p.get("txtHarga"), p.get("txtDetail"), p.get("txtIdupload"))));
        r.put("umkm/update_produk", p -> changed(update("UPDATE umkm_produk SET nama = ?, keterangan = ?, harga = ?, fk_kategori = ? "
                + "WHERE CAST(id_produk AS VARCHAR) = ? AND CAST(fk_id_toko AS VARCHAR) = ?", p.get("txtNama"), p.get("txtDetail"),
                p.get("txtHarga"), p.get("txtKategori"), p.get("txtId"), p.get("txtIdUser"))));
        r.put("umkm/delete_produk", p -> changed(update("DELETE FROM umkm_produk WHERE CAST(id_produk AS VARCHAR) = ?", p.get("txtId"))));
        for (String n : new String[]{"1", "2"}) {
            r.put("umkm/update_produk_foto" + n, p -> changed(update("UPDATE umkm_produk SET foto" + n + "_brg = ? "
                    + "WHERE idupload = ? OR CAST(id_produk AS VARCHAR) = ?", saveImage(p.get("txtFoto")), p.get("txtId"), p.get("txtId"))));
        }
    }
}
