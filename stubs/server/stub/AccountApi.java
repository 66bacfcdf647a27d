/*
 * Stand-in endpoints: the member's account (login, registration, forgotten password, profile,
 * my attendances) and the SMS/OTP gateway.
 */
package stub;

import static stub.StubServer.array;
import static stub.StubServer.result;
import static stub.StubServer.rows;
import static stub.StubServer.saveImage;
import static stub.StubServer.update;
import static stub.StubServer.value;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Maps endpoint names to handlers over the users, attendance and outbox tables, each replying with
 * a JSON row, a JSON array or a status word such as success, failed or ada. The helpers exists and
 * changed turn a query result or an update count into those words, and the other API classes use
 * them too.
 */
class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, StubServer.Endpoint> r) {
        r.put("login", p -> rows("SELECT id_user FROM users WHERE telepon = ? AND password = ?",
                p.get("txtTelepon"), p.get("txtPassword")).isEmpty() ? "failed"
                : result("SELECT telepon, nama, tgl_lahir, status_user FROM users WHERE telepon = ?", p.get("txtTelepon")));
        // admin_scan: "1" for a member given the right to scan others' QR codes (admin scan presensi)
        r.put("profil", p -> result("SELECT id_user, nama, alamat, telepon, tgl_lahir, poto, status_user, kta, "
                + "CASE WHEN id_user IN (SELECT id_user FROM admin_scan_presensi) THEN '1' ELSE '0' END AS admin_scan "
                + "FROM users WHERE telepon = ?", p.get("email")));
        r.put("cek_telepon", p -> exists("SELECT 1 FROM users WHERE telepon = ?", p.get("txtTelepon")));
        r.put("lupa_password_tahap_1", p -> exists("SELECT 1 FROM users WHERE telepon = ?", p.get("txtTelepon")));
        r.put("insert_user_v2", p -> {
            if (!rows("SELECT 1 FROM users WHERE telepon = ?", p.get("txtTelepon")).isEmpty()) return "ada";
            update("INSERT INTO users (nama, telepon, password, tgl_lahir) VALUES (?, ?, ?, ?)",
                    p.get("txtNama"), p.get("txtTelepon"), p.get("txtPassword"), p.get("txtTglLahir"));
            return "success";
        });
        r.put("update_password", p -> changed(update("UPDATE users SET password = ? WHERE telepon = ?",
                p.get("txtPassword"), p.get("txtUser"))));
        r.put("update_profil", p -> changed(update("UPDATE users SET nama = ?, alamat = ?, password = ? WHERE telepon = ?",
                p.get("txtNama"), p.get("txtAlamat"), p.get("txtPassword"), p.get("txtUser"))));
        r.put("update_profil_foto", p -> changed(update("UPDATE users SET poto = ? WHERE telepon = ?",
                saveImage(p.get("txtFoto")), p.get("txtEmail"))));

        // my attendances: the schedules attended, then the slots of one
        r.put("list_presensi_saya_header", p -> array("SELECT DISTINCT pr.id_presensi, pr.judul, d.foto_divisi "
                + "FROM pesan_presensi pp JOIN presensi pr ON pr.id_presensi = pp.id_presensi "
                + "LEFT JOIN divisi d ON d.id_divisi = pr.id_divisi WHERE pp.telepon = ?", p.get("txtTelepon")));
        r.put("list_presensi_saya_v2", p -> array("SELECT pd.judul_presensi_detail, pp.waktu_buat FROM pesan_presensi pp "
                + "JOIN presensi_detail pd ON pd.id_presensi_detail = pp.id_presensi_detail "
                + "WHERE pp.telepon = ? AND pp.id_presensi = ? ORDER BY pp.waktu_buat DESC", p.get("txtCari"), p.get("txtIdPresensi")));
        r.put("list_presensi_saya_tanpa_scan_header", p -> array("SELECT DISTINCT s.id_pesan_presensi_rumahdoa_setting, "
                + "s.judul, s.foto FROM pesan_presensi_rumahdoa r JOIN presensi_rumahdoa_setting s "
                + "ON s.id_pesan_presensi_rumahdoa_setting = r.id_pesan_presensi_rumahdoa_setting WHERE r.telepon = ?",
                p.get("txtTelepon")));
        r.put("list_presensi_saya_tanpa_scan", p -> array("SELECT s.judul, r.waktu_buat FROM pesan_presensi_rumahdoa r "
                + "JOIN presensi_rumahdoa_setting s ON s.id_pesan_presensi_rumahdoa_setting = r.id_pesan_presensi_rumahdoa_setting "
                + "WHERE r.telepon = ? AND r.id_pesan_presensi_rumahdoa_setting = ? ORDER BY r.waktu_buat DESC",
                p.get("txtCari"), p.get("txtIdPresensi")));

        // the SMS/OTP gateway: a random code per number, "sent" by logging it into the outbox (with the
        // text of a message that is no OTP, isi)
        r.put("otp/api/regis", p -> {
            // A uniform draw below 1000000, zero-padded to six digits, so 42 becomes 000042.
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            update("INSERT INTO outbox (nohp, app, otp, via, isi) VALUES (?, ?, ?, ?, ?)", p.get("nohp"), p.get("app"), otp,
                    p.get("via"), p.get("isi"));
            System.out.println("OTP gateway: " + p.get("via") + " to " + p.get("nohp") + ": " + otp);
            return "{\"status\":\"true\",\"message\":\"Kode OTP telah dikirim\"}";
        });
        // Only the newest code logged for this number and app counts. A missing otp parameter, or
        // no logged code, gives the false reply.
        r.put("otp/api/cekotp", p -> p.get("otp") != null && p.get("otp").equals(value(
                "SELECT otp FROM outbox WHERE nohp = ? AND app = ? ORDER BY id DESC LIMIT 1", p.get("nohp"), p.get("app")))
                ? "{\"status\":\"true\",\"message\":\"Kode OTP benar\"}"
                : "{\"status\":\"false\",\"message\":\"Kode OTP salah\"}");
    }

    static String exists(String sql, Object... args) throws Exception {
        return rows(sql, args).isEmpty() ? "failed" : "success";
    }

    static String changed(int count) {
        return count > 0 ? "success" : "failed";
    }
}
