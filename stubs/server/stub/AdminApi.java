/*
 * Stand-in endpoints: the admin side's guard (division admins, the manifest PIN), the no-scan
 * (house prayer) schedule that the scanner screen shows, and the admin screens written for the
 * PIN and the no-scan schedules.
 */
package stub;

import static stub.AccountApi.changed;
import static stub.AccountApi.exists;
import static stub.StubServer.result;
import static stub.StubServer.saveImage;
import static stub.StubServer.update;

import java.time.LocalDate;
import java.util.Map;

class AdminApi {
    /** Indonesian day names, Monday first, as in R.array.hari. */
    static final String[] HARI = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};

    static void register(Map<String, StubServer.Endpoint> r) {
        r.put("cek_admindivisi", p -> exists("SELECT 1 FROM divisi_hakakses WHERE telepon = ?", p.get("txtTelepon")));
        r.put("cek_pin", p -> exists("SELECT 1 FROM pin_manifest WHERE pin_manifest = ?", p.get("txtPin")));
        r.put("lihat_pin_manifest", p -> result("SELECT pin_manifest FROM pin_manifest"));
        r.put("admin_update_pin_manifest", p -> changed(update("UPDATE pin_manifest SET pin_manifest = ?", p.get("txtPin"))));

        // today's house-prayer schedule, for the card on the member's scanner screen
        r.put("lihat_presensi_tanpa_scan", p -> result("SELECT id_pesan_presensi_rumahdoa_setting AS id_presensi_tanpa_scan, "
                + "foto AS foto_tanpa_scan, judul AS judul_tanpa_scan, hari AS hari_tanpa_scan, "
                + "jam_mulai AS jam_mulai_tanpa_scan, jam_selesai AS jam_selesai_tanpa_scan FROM presensi_rumahdoa_setting "
                + "WHERE hari = ? ORDER BY jam_mulai LIMIT 1", HARI[LocalDate.now().getDayOfWeek().getValue() - 1]));
        r.put("admin_insert_jadwal_presensi_tanpa_scan", p -> changed(update("INSERT INTO presensi_rumahdoa_setting "
                + "(judul, hari, jam_mulai, jam_selesai, foto) VALUES (?, ?, ?, ?, ?)", p.get("txtJudul"), p.get("txtHari"),
                p.get("txtJamMulai"), p.get("txtJamSelesai"), saveImage(p.get("txtFoto")))));
        r.put("admin_update_jadwal_presensi_tanpa_scan", p -> changed(update("UPDATE presensi_rumahdoa_setting SET judul = ?, "
                + "hari = ?, jam_mulai = ?, jam_selesai = ?, foto = COALESCE(?, foto) WHERE id_pesan_presensi_rumahdoa_setting = ?",
                p.get("txtJudul"), p.get("txtHari"), p.get("txtJamMulai"), p.get("txtJamSelesai"),
                p.get("txtFoto") == null ? null : saveImage(p.get("txtFoto")), p.get("txtId"))));
        r.put("admin_delete_jadwal_presensi_tanpa_scan", p -> changed(update("DELETE FROM presensi_rumahdoa_setting "
                + "WHERE id_pesan_presensi_rumahdoa_setting = ?", p.get("txtId"))));
    }
}
