/*
 * Stand-in endpoints: the admin's divisions (cell groups) and their admins, membership cards (KTA),
 * members' name and address change requests, the church's contact data, and the marketplace admin
 * (shop approval, product categories).
 */
package stub;

import static stub.AccountApi.changed;
import static stub.StubServer.array;
import static stub.StubServer.arrayOrNull;
import static stub.StubServer.result;
import static stub.StubServer.rows;
import static stub.StubServer.saveImage;
import static stub.StubServer.update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Registers the admin endpoints on the shared map. Ids arrive as text and are matched by casting
 * the column to VARCHAR, and an update reports success only when at least one row changed, through
 * AccountApi.changed.
 */
class AdminDivisiApi {
    private static final String DIVISI = "judul_divisi = ?, nama_gembala = ?, telepon_gembala = ?, alamat = ?, "
            + "koordinat_lat = ?, koordinat_long = ?, hari = ?, jam = ?";

    /** The form's fields in the order of DIVISI, then the rest of the statement's values. */
    static Object[] divisi(Map<String, String> p, Object... more) {
        // Binds the eight form fields in DIVISI's order, then appends the extra values, so for
        // update_divisi2 the list is the eight fields, saveImage's result, then the id.
        List<Object> args = new ArrayList<>(Arrays.asList(p.get("txtJudul"), p.get("txtNamaGembala"), p.get("txtTeleponGembala"),
                p.get("txtAlamat"), p.get("txtLatitude"), p.get("txtLongitude"), p.get("txtHari"), p.get("txtJam")));
        args.addAll(Arrays.asList(more));
        return args.toArray();
    }

    static void register(Map<String, StubServer.Endpoint> r) {
        // divisions: by category and region (list and regions: KomselApi), added into an existing region
        r.put("admin_list_divisi_kategori", p -> array("SELECT id_divisi_kategori, nama_divisi_kategori FROM divisi_kategori "
                + "ORDER BY nama_divisi_kategori"));
        r.put("insert_divisi_tambah_foto", p -> changed(update("INSERT INTO divisi (judul_divisi, nama_gembala, telepon_gembala, "
                + "alamat, koordinat_lat, koordinat_long, hari, jam, foto_divisi, id_wilayah) SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "id_wilayah FROM wilayah WHERE CAST(id_wilayah AS VARCHAR) = ?", divisi(p, saveImage(p.get("txtFoto")), p.get("txtId")))));
        r.put("update_divisi", p -> changed(update("UPDATE divisi SET " + DIVISI + " WHERE CAST(id_divisi AS VARCHAR) = ?",
                divisi(p, p.get("txtId")))));
        r.put("update_divisi2", p -> changed(update("UPDATE divisi SET " + DIVISI + ", foto_divisi = ? "
                + "WHERE CAST(id_divisi AS VARCHAR) = ?", divisi(p, saveImage(p.get("txtFoto")), p.get("txtId")))));
        // a deleted division takes its admins' access with it
        r.put("delete_divisi", p -> {
            // Access rows go first, and only the division delete's count decides the reply.
            update("DELETE FROM divisi_hakakses WHERE CAST(id_divisi AS VARCHAR) = ?", p.get("txtId"));
            return changed(update("DELETE FROM divisi WHERE CAST(id_divisi AS VARCHAR) = ?", p.get("txtId")));
        });

        // a division's admins (members found by phone)
        r.put("admin_list_divisi_admin", p -> array("SELECT id_divisi_hakakses, id_divisi, id_user, nama, telepon "
                + "FROM divisi_hakakses WHERE CAST(id_divisi AS VARCHAR) = ? ORDER BY nama", p.get("txtId")));
        r.put("lihat_usr", p -> result("SELECT id_user, nama FROM users WHERE telepon = ?", p.get("txtCari")));
        r.put("insert_divisi_admin_tambah", p -> !rows("SELECT 1 FROM divisi_hakakses WHERE CAST(id_divisi AS VARCHAR) = ? "
                + "AND telepon = ?", p.get("txtIdDivisi"), p.get("txtTelepon")).isEmpty() ? "ada"
                : changed(update("INSERT INTO divisi_hakakses (id_divisi, id_user, nama, telepon) SELECT d.id_divisi, u.id_user, "
                + "u.nama, u.telepon FROM divisi d, users u WHERE CAST(d.id_divisi AS VARCHAR) = ? AND u.telepon = ?",
                p.get("txtIdDivisi"), p.get("txtTelepon"))));
        r.put("delete_divisi_admin", p -> changed(update("DELETE FROM divisi_hakakses WHERE CAST(id_divisi_hakakses AS VARCHAR) = ?",
                p.get("txtId"))));

        // membership cards: every member, or those born on the day searched (dates with or without zeros)
        r.put("list_kta", p -> arrayOrNull("SELECT id_user, kta, nama, telepon, tgl_lahir FROM users WHERE ? = '' "
                + "OR REPLACE(tgl_lahir, '-0', '-') = REPLACE(?, '-0', '-') ORDER BY nama",
                p.getOrDefault("txtCari", ""), p.get("txtCari")));
        r.put("update_kta", p -> changed(update("UPDATE users SET kta = ? WHERE CAST(id_user AS VARCHAR) = ?",
                p.get("txtKTA"), p.get("txtUser"))));

        // change requests (status 0 waiting, 1 approved: the member's record changes, 2 rejected)
        for (String jenis : new String[]{"nama", "alamat"}) {
            r.put("list_request_" + jenis, p -> arrayOrNull("SELECT * FROM request_" + jenis + " WHERE status_request = '0' "
                    + "ORDER BY id_log_request"));
            r.put("update_status_request_" + jenis, p -> {
                // The status moves from 0 only once: a repeated decision on the same log, or a
                // phone that does not match, changes nothing and gives failed.
                if (update("UPDATE request_" + jenis + " SET status_request = ? WHERE CAST(id_log_request AS VARCHAR) = ? "
                        + "AND telepon_request = ? AND status_request = '0'", p.get("txtStatus"), p.get("txtIdLog"), p.get("txtTelepon")) == 0) {
                    return "failed";
                }
                if ("1".equals(p.get("txtStatus"))) {
                    // On approval the member's column takes the request's nama_baru or alamat_baru
                    // value.
                    update("UPDATE users SET " + jenis + " = (SELECT " + jenis + "_baru FROM request_" + jenis + " WHERE "
                            + "CAST(id_log_request AS VARCHAR) = ?) WHERE telepon = ?", p.get("txtIdLog"), p.get("txtTelepon"));
                }
                return "success";
            });
        }

        // the church's contact data (one row)
        r.put("admin_lihat_contact_us", p -> result("SELECT telepon, pesan_sms, email FROM contact_us"));
        r.put("admin_update_contact_us", p -> changed(update("UPDATE contact_us SET telepon = ?, pesan_sms = ?, email = ?",
                p.get("txtTelepon"), p.get("txtPesanSMS"), p.get("txtEmail"))));

        // the marketplace: shops by status (0 waiting, 1 approved, 2 blocked), searched by name or phone
        r.put("umkm/admin_list_umkm", p -> arrayOrNull("SELECT id_umkm_user, nama_toko, telepon_toko, alamat_toko, nama_pemilik, "
                + "keterangan_toko, logo_toko, status_toko, FORMATDATETIME(waktu_buat, 'yyyy-MM-dd HH:mm:ss') AS waktu_buat "
                + "FROM umkm_user WHERE status_toko = ? AND LOWER(CONCAT(nama_toko, ' ', telepon_toko)) LIKE ? "
                + "ORDER BY id_umkm_user DESC", p.get("txtStatus"), UmkmApi.cari(p.get("txtCari"))));
        r.put("umkm/update_user_status", p -> changed(update("UPDATE umkm_user SET status_toko = ? "
                + "WHERE CAST(id_umkm_user AS VARCHAR) = ?", p.get("txtStatus"), p.get("txtId"))));
        r.put("umkm/insert_umkm_kategori", p -> changed(update("INSERT INTO umkm_kategori (nama_kate) VALUES (?)",
                p.get("txtKategori"))));
        r.put("umkm/update_umkm_kategori", p -> changed(update("UPDATE umkm_kategori SET nama_kate = ? "
                + "WHERE CAST(id_kate AS VARCHAR) = ?", p.get("txtKategori"), p.get("txtId"))));
        r.put("umkm/delete_umkm_kategori", p -> changed(update("DELETE FROM umkm_kategori WHERE CAST(id_kate AS VARCHAR) = ?",
                p.get("txtId"))));
    }
}
