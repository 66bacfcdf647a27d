/*
 * Stand-in endpoints: the member's attendance by a service's QR code (the schedule that the code
 * names; its slot, window and record are KomselApi's), the no-scan (house prayer) attendance
 * inside its window, and the list of my attendances.
 */
package stub;

import static stub.KomselApi.now;
import static stub.KomselApi.seconds;
import static stub.StubServer.array;
import static stub.StubServer.result;
import static stub.StubServer.rows;
import static stub.StubServer.update;

import java.util.Map;

class PresensiApi {
    static void register(Map<String, StubServer.Endpoint> r) {
        // the QR code holds the schedule's idupload
        r.put("lihat_jadwal_presensi", p -> result("SELECT id_presensi, judul, hari, idupload FROM presensi WHERE idupload = ?",
                p.get("txtId")));

        // "kurang" before the window, "lebih" after it, "ada" when already recorded today
        r.put("insert_pesan_presensi_tanpa_scan", p -> {
            if (rows("SELECT 1 FROM presensi_rumahdoa_setting WHERE id_pesan_presensi_rumahdoa_setting = ?",
                    p.get("txtId")).isEmpty()) return "failed";
            if (now() < seconds(p.get("txtJamMulai"))) return "kurang";
            if (now() > seconds(p.get("txtJamSelesai"))) return "lebih";
            if (!rows("SELECT 1 FROM pesan_presensi_rumahdoa WHERE telepon = ? AND id_pesan_presensi_rumahdoa_setting = ? "
                    + "AND CAST(waktu_buat AS DATE) = CURRENT_DATE", p.get("txtTelepon"), p.get("txtId")).isEmpty()) return "ada";
            update("INSERT INTO pesan_presensi_rumahdoa (id_pesan_presensi_rumahdoa_setting, telepon, kirim) VALUES (?, ?, ?)",
                    p.get("txtId"), p.get("txtTelepon"), p.get("txtKirim"));
            return "success";
        });

        // my attendances by QR, newest first
        r.put("list_presensi_saya", p -> array("SELECT pr.judul, pr.hari, FORMATDATETIME(pp.waktu_buat, 'yyyy-MM-dd') AS tgl, "
                + "pd.jam_mulai, pd.jam_selesai, FORMATDATETIME(pp.waktu_buat, 'yyyy-MM-dd HH:mm:ss') AS waktu_buat "
                + "FROM pesan_presensi pp JOIN presensi pr ON pr.id_presensi = pp.id_presensi "
                + "JOIN presensi_detail pd ON pd.id_presensi_detail = pp.id_presensi_detail "
                + "WHERE pp.telepon = ? ORDER BY pp.waktu_buat DESC, pp.id_pesan_presensi DESC", p.get("txtCari")));
    }
}
