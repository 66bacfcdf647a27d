/*
 * Stand-in endpoints: cell groups (komsel) by category and region, joining one, the app's settings
 * row, and recording an attendance of a schedule's slot (day and time window checked against the
 * server's clock; also used by the QR scanners).
 */
package stub;

import static stub.StubServer.array;
import static stub.StubServer.arrayOrNull;
import static stub.StubServer.result;
import static stub.StubServer.rows;
import static stub.StubServer.toJson;
import static stub.StubServer.update;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class KomselApi {
    /** The day names that schedules are stored with (R.array.hari), Monday first. */
    private static final String[] HARI = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};

    static void register(Map<String, StubServer.Endpoint> r) {
        r.put("list_divisi_kategori_komsel", p -> array("SELECT id_divisi_kategori, nama_divisi_kategori "
                + "FROM divisi_kategori ORDER BY nama_divisi_kategori"));
        r.put("admin_list_divisi_wilayah", p -> array("SELECT id_wilayah, id_divisi_kategori, nama_wilayah FROM wilayah "
                + "WHERE id_divisi_kategori = ? ORDER BY nama_wilayah", p.get("txtId")));
        r.put("admin_list_divisi", p -> array("SELECT * FROM divisi WHERE id_wilayah = ? ORDER BY judul_divisi", p.get("txtId")));
        r.put("list_komsel_v2", p -> arrayOrNull("SELECT d.*, w.nama_wilayah, k.nama_divisi_kategori FROM divisi d "
                + "JOIN wilayah w ON w.id_wilayah = d.id_wilayah JOIN divisi_kategori k ON k.id_divisi_kategori = w.id_divisi_kategori "
                + "WHERE LOWER(CONCAT_WS(' ', d.judul_divisi, d.nama_gembala, d.alamat, w.nama_wilayah, k.nama_divisi_kategori)) "
                + "LIKE LOWER(?) ORDER BY d.judul_divisi", "%" + p.getOrDefault("txtCari", "") + "%"));

        // a member belongs to one komsel: joining another moves them
        r.put("insert_komsel_relasi", p -> {
            if (rows("SELECT 1 FROM divisi WHERE id_divisi = ?", p.get("txtIdDivisi")).isEmpty()) return "failed";
            update("MERGE INTO komsel_relasi (telepon, id_divisi, mobile) KEY (telepon) VALUES (?, ?, ?)",
                    p.get("txtTelepon"), p.get("txtIdDivisi"), p.get("mobile"));
            return "success";
        });
        r.put("cek_komsel_user", p -> result("SELECT d.id_divisi, d.judul_divisi, d.nama_gembala, d.telepon_gembala, "
                + "d.alamat, d.foto_divisi FROM komsel_relasi r JOIN divisi d ON d.id_divisi = r.id_divisi WHERE r.telepon = ?",
                p.get("txtTelepon")));

        // attendance: the division's schedule (today's first), its slot for today, the window, the record
        r.put("lihat_jadwal_presensi_user", p -> result("SELECT id_presensi, judul, hari, idupload FROM presensi "
                + "WHERE id_divisi = ? ORDER BY CASE WHEN hari = ? THEN 0 ELSE 1 END, id_presensi LIMIT 1", p.get("txtId"), today()));
        r.put("cek_pesan_presensi", p -> {
            if (!today().equals(p.get("txtHari"))) return "failed";
            List<Map<String, String>> slots = rows("SELECT id_presensi_detail, judul_presensi_detail, jam_mulai, jam_selesai "
                    + "FROM presensi_detail WHERE idupload = ?", p.get("txtIdupload"));
            if (slots.isEmpty()) return "failed";
            // the earliest slot that has not ended yet, else the day's last one
            slots.sort(Comparator.comparingInt(s -> seconds(s.get("jam_mulai"))));
            Map<String, String> slot = slots.stream().filter(s -> seconds(s.get("jam_selesai")) >= now())
                    .findFirst().orElse(slots.get(slots.size() - 1));
            return "{\"result\":" + toJson(Collections.singletonList(slot)) + "}";
        });
        r.put("cek_pesan_presensi_mulai", p -> now() >= seconds(p.get("txtJamMulai")) ? "success" : "failed");
        r.put("cek_pesan_presensi_selesai", p -> now() <= seconds(p.get("txtJamSelesai")) ? "success" : "failed");
        r.put("insert_pesan_presensi", p -> {
            // only a member's phone is recorded (the admin's scanner reads it off the member's QR code)
            if (rows("SELECT 1 FROM users WHERE telepon = ?", p.get("txtTelepon")).isEmpty()) return "failed";
            if (!rows("SELECT 1 FROM pesan_presensi WHERE telepon = ? AND id_presensi_detail = ? "
                    + "AND CAST(waktu_buat AS DATE) = CURRENT_DATE", p.get("txtTelepon"), p.get("txtIdPresensiDetail")).isEmpty()) {
                return "ada";
            }
            update("INSERT INTO pesan_presensi (telepon, kirim, id_presensi, id_presensi_detail, idupload) VALUES (?, ?, ?, ?, ?)",
                    p.get("txtTelepon"), p.get("txtKirim"), p.get("txtIdPresensi"), p.get("txtIdPresensiDetail"), p.get("txtIdUpload"));
            return "success";
        });
    }

    static String today() {
        return HARI[LocalDate.now().getDayOfWeek().getValue() - 1];
    }

    static int now() {
        return LocalTime.now().toSecondOfDay();
    }

    /** "19:5:00" (as the admin's time picker writes it) → seconds of the day; -1 when unreadable. */
    static int seconds(String time) {
        try {
            String[] hms = time.trim().split("[:.]");
            int s = 0;
            for (int i = 0; i < 3; i++) s = s * 60 + (i < hms.length ? Integer.parseInt(hms[i]) : 0);
            return s;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
