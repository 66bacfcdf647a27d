/*
 * Stand-in endpoints: member attendance by location (the categories, a check-in inside a
 * category's daily window, my total and history) and the registration QR code checks.
 */
package stub;

import static stub.KomselApi.now;
import static stub.KomselApi.seconds;
import static stub.StubServer.array;
import static stub.StubServer.result;
import static stub.StubServer.rows;
import static stub.StubServer.update;

import java.util.List;
import java.util.Map;

/**
 * Registers one handler per endpoint name; each reads the posted fields from p and replies with a
 * JSON array, a JSON row or a status word. A check-in is refused when the category is unknown or
 * the current time lies outside its window.
 */
class AbsensiApi {
    static void register(Map<String, StubServer.Endpoint> r) {
        r.put("list_kategori_absensi", p -> array("SELECT id_kategori_absensi, judul, waktu_mulai, waktu_selesai, "
                + "latitude, longitude, radius, pesan FROM kategori_absensi ORDER BY waktu_mulai, judul"));
        // "kurang" before the window, "lebih" after it, "ada" when already checked in today
        r.put("insert_absensi", p -> {
            List<Map<String, String>> k = rows("SELECT waktu_mulai, waktu_selesai FROM kategori_absensi "
                    + "WHERE id_kategori_absensi = ?", p.get("txtId"));
            if (k.isEmpty()) return "failed";
            if (now() < seconds(k.get(0).get("waktu_mulai"))) return "kurang";
            if (now() > seconds(k.get(0).get("waktu_selesai"))) return "lebih";
            if (!rows("SELECT 1 FROM absensi WHERE username = ? AND id_kategori_absensi = ? AND CAST(waktu AS DATE) = "
                    + "CURRENT_DATE", p.get("txtTelepon"), p.get("txtId")).isEmpty()) return "ada";
            update("INSERT INTO absensi (username, id_kategori_absensi) VALUES (?, ?)", p.get("txtTelepon"), p.get("txtId"));
            return "success";
        });
        r.put("list_laporan_absensi_sendiri", p -> array("SELECT a.id_kategori_absensi, k.judul, a.waktu FROM absensi a "
                + "JOIN kategori_absensi k ON k.id_kategori_absensi = a.id_kategori_absensi "
                + "WHERE a.username = ? ORDER BY a.waktu DESC, a.id_absensi DESC", p.get("email")));
        r.put("lihat_total_absensi_sendiri", p -> result("SELECT COUNT(*) AS \"TOTAL\" FROM absensi WHERE username = ?",
                p.get("email")));

        r.put("cek_qrcode", p -> AccountApi.exists("SELECT 1 FROM qrcode WHERE kode = ?", p.get("txtKode")));
        r.put("cek_qrcode_status", p -> AccountApi.exists("SELECT 1 FROM qrcode WHERE kode = ? AND status = '0'",
                p.get("txtKode")));
    }
}
