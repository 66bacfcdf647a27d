/*
 * Stand-in endpoints: the services (events) open for registration, the booking settings, the
 * usher's seat manifest (main, reserve and team seats, the waiting queue, the reports), the
 * requests made by WhatsApp or without an OTP, and seat numbering from each event's stock.
 */
package stub;

import static stub.StubServer.arrayOrNull;
import static stub.StubServer.result;
import static stub.StubServer.rows;
import static stub.StubServer.toJson;
import static stub.StubServer.update;
import static stub.StubServer.value;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ManifestApi {
    private static final String EVENT = "SELECT id_events, judul, tanggal, tgl, foto, kursi_stok, kursi_dipesan, "
            + "kursi_stok - kursi_dipesan AS kursi_sisa, kursi_cadangan_stok - kursi_cadangan_dipesan AS kursi_cadangan_sisa, "
            + "kursi_usher_stok - kursi_usher_dipesan AS kursi_usher_sisa FROM events ";
    private static final String MANIFEST = "SELECT %s, nama, telepon, no_kursi, alamat FROM %s WHERE id_events = ? "
            + "AND (nama ILIKE ? OR telepon ILIKE ? OR no_kursi ILIKE ?) ORDER BY nama";
    private static final String QUEUE = "SELECT w.id_pesan_kursi, w.nama, w.telepon, w.alamat, (SELECT COUNT(*) "
            + "FROM pesan_events_waiting x WHERE x.id_events = w.id_events AND x.id_pesan_kursi <= w.id_pesan_kursi) "
            + "AS urutan_antrian FROM pesan_events_waiting w WHERE w.id_events = ? AND w.nama ILIKE ? ORDER BY w.id_pesan_kursi";

    static void register(Map<String, StubServer.Endpoint> r) {
        r.put("lihat_pesan_setting", p -> result("SELECT hari, jam, jam_admin, kontak_wa, kontak_komsel, syarat_daftar_1, "
                + "syarat_daftar_2, syarat_daftar_1km, syarat_daftar_2km FROM pesan_setting ORDER BY id_pesan_setting LIMIT 1"));
        r.put("list_events", p -> {
            List<Map<String, String>> open = openEvents("jam");
            return open.isEmpty() ? "null" : toJson(open);
        });
        r.put("list_events_dialog", p -> toJson(openEvents("jam")));

        // the manifest of one service, searched by name, phone or seat
        r.put("list_manifest", p -> manifest("id_pesan_kursi", "pesan_events", p));
        r.put("list_manifest2", p -> manifest("id_pesan_kursi_cadangan", "pesan_events_cadangan", p));
        r.put("list_manifest3", p -> manifest("id_pesan_kursi_usher", "pesan_events_usher", p));
        r.put("laporan_event_antrian", p -> arrayOrNull(QUEUE, p.get("txtId"), like(p.get("txtNama"))));
        r.put("delete_events_waiting_saya", p -> AccountApi.changed(update(
                "DELETE FROM pesan_events_waiting WHERE id_pesan_kursi = ?", p.get("txtId"))));
        r.put("download_laporan_manifest", p -> csv(rows("SELECT 'Utama' AS kelas, no_kursi, nama, telepon, alamat "
                + "FROM pesan_events WHERE id_events = ? UNION ALL SELECT 'Cadangan', no_kursi, nama, telepon, alamat "
                + "FROM pesan_events_cadangan WHERE id_events = ? UNION ALL SELECT 'Team', no_kursi, nama, telepon, alamat "
                + "FROM pesan_events_usher WHERE id_events = ?", p.get("events"), p.get("events"), p.get("events")),
                "Kelas,No. Kursi,Nama,Telepon,Alamat"));
        r.put("download_laporan_event_antrian", p -> csv(rows(QUEUE.replace("SELECT w.id_pesan_kursi, ", "SELECT "),
                p.get("events"), "%"), "Nama,Telepon,Alamat,Urutan Antrian"));

        // requests by WhatsApp / without an OTP
        r.put("list_wa", p -> arrayOrNull("SELECT id_pesan_kursi_tidak_otp, waktu_buat, telepon, nama1, alamat1, nama2, alamat2 "
                + "FROM pesan_kursi_tidak_otp WHERE nama1 ILIKE ? OR nama2 ILIKE ? OR telepon ILIKE ? ORDER BY id_pesan_kursi_tidak_otp",
                like(p.get("txtCari")), like(p.get("txtCari")), like(p.get("txtCari"))));
        r.put("admin_hapus_tidak_dapat_otp", p -> AccountApi.changed(update(
                "DELETE FROM pesan_kursi_tidak_otp WHERE id_pesan_kursi_tidak_otp = ?", p.get("txtId"))));

        // main seats: at most two per phone number and service day
        r.put("cek_pesan_events_utama", p -> result("SELECT COUNT(*) AS duplikat FROM pesan_events WHERE tgl = ? AND telepon = ?",
                p.get("tgl"), p.get("tlpn")));
        r.put("lihat_events_kursi_sisa_v2", p -> result("SELECT kursi_dipesan FROM events WHERE id_events = ?", p.get("id")));
        r.put("lihat_no_kursi_sisa", p -> {
            int n = freeSeat("pesan_kursi", "kursi_stok", p.get("id"));
            return seat(n == 0 ? null : String.valueOf(n), n, null);
        });
        r.put("insert_pesan_events_v3", p -> {
            if (Integer.parseInt(value("SELECT COUNT(*) FROM pesan_events WHERE tgl = ? AND telepon = ?",
                    p.get("txtTgl"), p.get("txtTelepon"))) >= 2) return "2kali";
            if (!rows("SELECT 1 FROM pesan_events WHERE id_events = ? AND no_kursi = ?",
                    p.get("txtIdEvents"), p.get("txtNoKursi")).isEmpty()) return "ada";
            update("INSERT INTO pesan_events (id_events, tgl, nama, alamat, telepon, no_kursi, idupload) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    p.get("txtIdEvents"), p.get("txtTgl"), p.get("txtNama"), p.get("txtAlamat"), p.get("txtTelepon"),
                    p.get("txtNoKursi"), p.get("txtIdupload"));
            return "success";
        });
        r.put("admin_update_events_kursi", p -> booked("kursi_dipesan", "pesan_kursi", p));

        // reserve seats B100, B101, ...
        r.put("lihat_kursi_pesan_cadangan", p -> result("SELECT kursi_cadangan_stok, kursi_cadangan_dipesan, "
                + "pesan_kursi_cadangan FROM events WHERE id_events = ?", p.get("id")));
        r.put("lihat_no_kursi_sisa_cadangan", p -> {
            int n = freeSeat("pesan_kursi_cadangan", "kursi_cadangan_stok", p.get("id"));
            return seat(n == 0 ? null : "B" + (99 + n), n, null);
        });
        r.put("admin_update_events_kursi_cadangan", p -> booked("kursi_cadangan_dipesan", "pesan_kursi_cadangan", p));
        r.put("insert_pesan_events_cadangan", p -> AccountApi.changed(update("INSERT INTO pesan_events_cadangan "
                + "(id_events, nama, alamat, telepon, jml_kursi, no_kursi) VALUES (?, ?, ?, ?, ?, ?)", p.get("txtId"),
                p.get("txtNama"), p.get("txtAlamat"), p.get("txtTelepon"), p.get("txtJmlKursi"), p.get("txtNoKursi"))));

        // team seats, as kursi_usher numbers them
        r.put("lihat_kursi_pesan_usher", p -> result("SELECT kursi_usher_stok, kursi_usher_dipesan, pesan_kursi_usher "
                + "FROM events WHERE id_events = ?", p.get("id")));
        r.put("lihat_no_kursi_sisa_usher", p -> {
            int n = freeSeat("pesan_kursi_usher", "LEAST(kursi_usher_stok, (SELECT COUNT(*) FROM kursi_usher))", p.get("id"));
            List<Map<String, String>> seat = rows("SELECT kode, jenis_kursi FROM kursi_usher WHERE nomor = ?", n);
            return seat(n == 0 ? null : seat.get(0).get("kode"), n, n == 0 ? null : seat.get(0).get("jenis_kursi"));
        });
        r.put("admin_update_events_kursi_usher", p -> booked("kursi_usher_dipesan", "pesan_kursi_usher", p));
        r.put("insert_pesan_events_usher_v2", p -> AccountApi.changed(update("INSERT INTO pesan_events_usher (id_events, "
                + "nama, alamat, telepon, jml_kursi, no_kursi, jenis_kursi) VALUES (?, ?, ?, ?, ?, ?, "
                + "(SELECT jenis_kursi FROM kursi_usher WHERE kode = ?))", p.get("txtId"), p.get("txtNama"), p.get("txtAlamat"),
                p.get("txtTelepon"), p.get("txtJmlKursi"), p.get("txtNoKursi"), p.get("txtNoKursi"))));
        r.put("cek_events_kursi_usher", p -> result("SELECT id_pesan_kursi_usher, nama, telepon FROM pesan_events_usher "
                + "WHERE id_events = ? AND no_kursi = ?", p.get("id"), p.get("nomor")));
    }

    /** Services from today on whose registration has opened: "hari" days before, at jamColumn ("jam", "jam_admin"). */
    static List<Map<String, String>> openEvents(String jamColumn) throws Exception {
        List<Map<String, String>> setting = rows("SELECT hari, " + jamColumn + " AS jam FROM pesan_setting "
                + "ORDER BY id_pesan_setting LIMIT 1");
        int days = setting.isEmpty() ? 0 : number(setting.get(0).get("hari"));
        String[] jam = setting.isEmpty() ? new String[0] : String.valueOf(setting.get(0).get("jam")).split("[.:]");
        List<Map<String, String>> open = new ArrayList<>();
        for (Map<String, String> e : rows(EVENT + "WHERE CAST(tgl AS DATE) >= CURRENT_DATE ORDER BY tgl")) {
            LocalDateTime opens = LocalDate.parse(e.get("tgl").substring(0, 10)).minusDays(days)
                    .atTime(jam.length > 0 ? number(jam[0]) : 0, jam.length > 1 ? number(jam[1]) : 0);
            if (!LocalDateTime.now().isBefore(opens)) open.add(e);
        }
        return open;
    }

    private static String manifest(String id, String table, Map<String, String> p) throws Exception {
        String cari = like(p.get("txtCari"));
        return arrayOrNull(String.format(MANIFEST, id, table), p.get("txtId"), cari, cari, cari);
    }

    /** The lowest seat 1..stock whose zero-based number is not in the booked list (nor chosen); 0 when full. */
    static int freeSeat(String booked, String stock, String id, int... chosen) throws Exception {
        List<Map<String, String>> e = rows("SELECT " + booked + " AS booked, " + stock + " AS stock FROM events WHERE id_events = ?", id);
        if (e.isEmpty()) return 0;
        List<String> taken = new ArrayList<>(Arrays.asList(String.valueOf(e.get(0).get("booked")).trim().split("\\s+")));
        for (int c : chosen) taken.add(String.valueOf(c - 1));
        for (int n = 1; n <= number(e.get(0).get("stock")); n++) {
            if (!taken.contains(String.valueOf(n - 1))) return n;
        }
        return 0;
    }

    /** {"result":[{no_kursi_sisa, nomor, jenis_kursi}]}, nulls when no seat is left. */
    private static String seat(String code, int n, String jenis) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("no_kursi_sisa", code);
        row.put("nomor", code == null ? null : String.valueOf(n));
        row.put("jenis_kursi", jenis);
        return "{\"result\":" + toJson(Collections.singletonList(row)) + "}";
    }

    /** Stores a class's new booked count and adds the seat (zero-based) to its booked list. */
    private static String booked(String count, String list, Map<String, String> p) throws Exception {
        return AccountApi.changed(update("UPDATE events SET " + count + " = ?, " + list + " = TRIM(CONCAT(" + list
                + ", ' ', ?)) WHERE id_events = ?", p.get("txtKursiDipesan"), p.get("txtNoKursi"), p.get("txtId")));
    }

    static String csv(List<Map<String, String>> rows, String header) {
        StringBuilder sb = new StringBuilder(header).append("\r\n");
        for (Map<String, String> row : rows) {
            List<String> cells = new ArrayList<>();
            for (String v : row.values()) cells.add("\"" + String.valueOf(v == null ? "" : v).replace("\"", "\"\"") + "\"");
            sb.append(String.join(",", cells)).append("\r\n");
        }
        return sb.toString();
    }

    private static String like(String term) {
        return "%" + (term == null ? "" : term) + "%";
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
