/*
 * Stand-in endpoints: the admin's attendance side: the check-in categories, the divisions'
 * schedules and their time slots, the no-scan schedules, who may scan members' QR codes, and the
 * attendance reports (lists and downloadable CSV files).
 */
package stub;

import static stub.AccountApi.changed;
import static stub.StubServer.array;
import static stub.StubServer.arrayOrNull;
import static stub.StubServer.rows;
import static stub.StubServer.update;

import java.util.List;
import java.util.Map;

class AdminPresensiApi {
    /** Who attended a slot (pesan_presensi) or a no-scan schedule (pesan_presensi_rumahdoa) in a date range. */
    private static final String HADIR = "SELECT COALESCE(u.nama, h.telepon) AS nama, h.telepon, "
            + "FORMATDATETIME(h.waktu_buat, 'yyyy-MM-dd HH:mm:ss') AS waktu_buat FROM %s h LEFT JOIN users u ON u.telepon = h.telepon "
            + "WHERE CAST(h.%s AS VARCHAR) = ? AND FORMATDATETIME(h.waktu_buat, 'yyyy-MM-dd') BETWEEN ? AND ? "
            + "AND LOWER(CONCAT_WS(' ', u.nama, h.telepon)) LIKE LOWER(?) ORDER BY h.waktu_buat";
    private static final String SLOT = "SELECT id_presensi_detail, judul_presensi_detail, jam_mulai, jam_selesai "
            + "FROM presensi_detail WHERE idupload = ? ORDER BY id_presensi_detail";
    private static final String ADMIN_SCAN = "SELECT u.id_user, u.nama, u.telepon, u.poto FROM users u ";

    static void register(Map<String, StubServer.Endpoint> r) {
        // check-in categories
        r.put("admin_list_kategori_absensi", p -> array("SELECT id_kategori_absensi, judul, waktu_mulai, waktu_selesai, "
                + "latitude, longitude, radius, pesan FROM kategori_absensi ORDER BY waktu_mulai, judul"));
        r.put("admin_insert_kategori_absensi", p -> changed(update("INSERT INTO kategori_absensi (latitude, longitude, radius, "
                + "judul, pesan, waktu_mulai, waktu_selesai) VALUES (?, ?, ?, ?, ?, ?, ?)", p.get("txtLatitude"), p.get("txtLongitude"),
                p.get("txtRadius"), p.get("txtNama"), p.get("txtPesan"), p.get("txtWaktuMulai"), p.get("txtWaktuSelesai"))));
        r.put("admin_update_kategori_absensi", p -> changed(update("UPDATE kategori_absensi SET latitude = ?, longitude = ?, "
                + "radius = ?, judul = ?, pesan = ?, waktu_mulai = ?, waktu_selesai = ? WHERE CAST(id_kategori_absensi AS VARCHAR) = ?",
                p.get("txtLatitude"), p.get("txtLongitude"), p.get("txtRadius"), p.get("txtNama"), p.get("txtPesan"),
                p.get("txtWaktuMulai"), p.get("txtWaktuSelesai"), p.get("txtId"))));
        r.put("admin_hapus_kategori_absensi", p -> changed(update("DELETE FROM kategori_absensi "
                + "WHERE CAST(id_kategori_absensi AS VARCHAR) = ?", p.get("txtId"))));

        // a division admin sees only the divisions given to their phone; a member with the scan right sees all
        r.put("admin_list_divisi_akses", p -> array("SELECT * FROM divisi WHERE CAST(id_wilayah AS VARCHAR) = ? AND (id_divisi IN "
                + "(SELECT id_divisi FROM divisi_hakakses WHERE telepon = ?) OR EXISTS (SELECT 1 FROM admin_scan_presensi a "
                + "JOIN users u ON u.id_user = a.id_user WHERE u.telepon = ?)) ORDER BY judul_divisi", p.get("txtId"),
                p.get("txtTelepon"), p.get("txtTelepon")));

        // schedules (idupload is the text of the schedule's QR code) and their slots
        r.put("admin_insert_presensi", p -> {
            if (!rows("SELECT 1 FROM presensi WHERE idupload = ?", p.get("txtIdUpload")).isEmpty()) return "failed";
            return changed(update("INSERT INTO presensi (judul, hari, id_divisi, idupload) SELECT ?, ?, id_divisi, ? FROM divisi "
                    + "WHERE CAST(id_divisi AS VARCHAR) = ?", p.get("txtJudul"), p.get("txtHari"), p.get("txtIdUpload"), p.get("txtIdDivisi")));
        });
        r.put("admin_insert_presensi_detail", p -> changed(update("INSERT INTO presensi_detail (idupload, judul_presensi_detail, "
                + "jam_mulai, jam_selesai) SELECT idupload, ?, ?, ? FROM presensi WHERE idupload = ?", p.get("txtJudul"),
                p.get("txtJamMulai"), p.get("txtJamSelesai"), p.get("txtIdUpload"))));
        r.put("admin_list_presensi", p -> array("SELECT id_presensi, judul, hari, idupload FROM presensi "
                + "WHERE CAST(id_divisi AS VARCHAR) = ? ORDER BY id_presensi", p.get("txtId")));
        r.put("admin_list_presensi_detail", p -> array(SLOT, p.get("txtId")));
        r.put("admin_list_presensi_detail_post", p -> array(SLOT, p.get("txtId")));
        r.put("delete_presensi_detail", p -> changed(update("DELETE FROM presensi_detail "
                + "WHERE CAST(id_presensi_detail AS VARCHAR) = ?", p.get("txtId"))));
        r.put("admin_list_jadwal_presensi_tanpa_scan", p -> array("SELECT id_pesan_presensi_rumahdoa_setting, judul, hari, "
                + "jam_mulai, jam_selesai, foto FROM presensi_rumahdoa_setting ORDER BY id_pesan_presensi_rumahdoa_setting"));

        // who may scan members' QR codes; the list is searched by name, phone or the day the right was given
        r.put("list_admin_scan_presensi", p -> arrayOrNull(ADMIN_SCAN + "JOIN admin_scan_presensi a ON a.id_user = u.id_user "
                + "WHERE LOWER(CONCAT_WS(' ', u.nama, u.telepon)) LIKE LOWER(?) OR FORMATDATETIME(a.waktu_buat, 'yyyy-M-d') = ? "
                + "ORDER BY u.nama", like(p.get("txtCari")), p.get("txtCari")));
        r.put("list_admin_scan_presensi_belum", p -> arrayOrNull(ADMIN_SCAN + "WHERE u.id_user NOT IN (SELECT id_user FROM "
                + "admin_scan_presensi) AND LOWER(CONCAT_WS(' ', u.nama, u.telepon)) LIKE LOWER(?) ORDER BY u.nama", like(p.get("txtCari"))));
        r.put("insert_admin_scan_presensi", p -> changed(update("INSERT INTO admin_scan_presensi (id_user) SELECT id_user FROM users "
                + "WHERE CAST(id_user AS VARCHAR) = ? AND id_user NOT IN (SELECT id_user FROM admin_scan_presensi)", p.get("txtIdUser"))));
        r.put("delete_admin_scan_presensi", p -> changed(update("DELETE FROM admin_scan_presensi "
                + "WHERE CAST(id_user AS VARCHAR) = ?", p.get("txtIdUser"))));

        // schedule reports: the list (searched) and the file the browser downloads (the whole range)
        r.put("list_laporan_jadwal_presensi_v2", p -> arrayOrNull(String.format(HADIR, "pesan_presensi", "id_presensi_detail"),
                p.get("txtId"), p.get("txtDari"), p.get("txtSampai"), like(p.get("txtCari"))));
        r.put("list_laporan_jadwal_presensi_tanpa_scan", p -> arrayOrNull(String.format(HADIR, "pesan_presensi_rumahdoa",
                "id_pesan_presensi_rumahdoa_setting"), p.get("txtId"), p.get("txtDari"), p.get("txtSampai"), like(p.get("txtCari"))));
        r.put("download_laporan_jadwal_presensi_v2", p -> csv(rows(String.format(HADIR, "pesan_presensi", "id_presensi_detail"),
                p.get("txtId"), p.get("txtDari"), p.get("txtSampai"), "%")));
        r.put("download_laporan_jadwal_presensi_tanpa_scan", p -> csv(rows(String.format(HADIR, "pesan_presensi_rumahdoa",
                "id_pesan_presensi_rumahdoa_setting"), p.get("txtId"), p.get("txtDari"), p.get("txtSampai"), "%")));

        // check-in reports: per category on a day (limit = yyyy-MM-dd), per member (the most recent first;
        // txtlimit = rows shown)
        r.put("admin_list_laporan_absensi2", p -> array("SELECT k.id_kategori_absensi, k.judul, COUNT(a.id_absensi) AS jumlah "
                + "FROM kategori_absensi k LEFT JOIN absensi a ON a.id_kategori_absensi = k.id_kategori_absensi "
                + "AND FORMATDATETIME(a.waktu, 'yyyy-MM-dd') = ? GROUP BY k.id_kategori_absensi, k.judul, k.waktu_mulai "
                + "ORDER BY k.waktu_mulai, k.judul", p.get("limit")));
        r.put("admin_list_laporan_absensi2_detail", p -> array("SELECT COALESCE(u.nama, a.username) AS nama, a.waktu FROM absensi a "
                + "LEFT JOIN users u ON u.telepon = a.username WHERE CAST(a.id_kategori_absensi AS VARCHAR) = ? "
                + "AND FORMATDATETIME(a.waktu, 'yyyy-MM-dd') = ? ORDER BY a.waktu, a.id_absensi", p.get("id"), p.get("limit")));
        r.put("admin_list_laporan_absensi", p -> array("SELECT a.username, COALESCE(MAX(u.nama), a.username) AS nama "
                + "FROM absensi a LEFT JOIN users u ON u.telepon = a.username GROUP BY a.username ORDER BY MAX(a.id_absensi) DESC "
                + "LIMIT ?", Integer.parseInt(p.get("txtlimit"))));
        r.put("admin_list_laporan_absensi_jemaat_detail", p -> array("SELECT k.id_kategori_absensi, k.judul, COUNT(*) AS jumlah "
                + "FROM absensi a JOIN kategori_absensi k ON k.id_kategori_absensi = a.id_kategori_absensi WHERE a.username = ? "
                + "GROUP BY k.id_kategori_absensi, k.judul ORDER BY k.judul", p.get("username")));
        r.put("admin_list_laporan_absensi_jemaat_detail2", p -> array("SELECT COALESCE(u.nama, a.username) AS nama, a.waktu "
                + "FROM absensi a LEFT JOIN users u ON u.telepon = a.username WHERE a.username = ? "
                + "AND CAST(a.id_kategori_absensi AS VARCHAR) = ? ORDER BY a.waktu DESC, a.id_absensi DESC", p.get("username"), p.get("id")));
    }

    private static String like(String term) {
        return "%" + (term == null ? "" : term) + "%";
    }

    /** The attendance list as a CSV file (Nama, Telepon, Waktu). */
    private static String csv(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("Nama,Telepon,Waktu\r\n");
        for (Map<String, String> row : rows) {
            String sep = "";
            for (String v : row.values()) {
                sb.append(sep).append('"').append(v == null ? "" : v.replace("\"", "\"\"")).append('"');
                sep = ",";
            }
            sb.append("\r\n");
        }
        return sb.toString();
    }
}
