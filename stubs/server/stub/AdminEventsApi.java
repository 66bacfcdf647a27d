/*
 * Stand-in endpoints: the admin side of the services (events): adding and editing events, the
 * events open to the admin's registration (PIN), registering congregants on main seats or on the
 * waiting list, reserve and team seats, the booking settings, the hall's seat layouts and the
 * booking reports (downloads as CSV files built from the bookings).
 */
package stub;

import static stub.AccountApi.changed;
import static stub.ManifestApi.csv;
import static stub.ManifestApi.freeSeat;
import static stub.StubServer.array;
import static stub.StubServer.result;
import static stub.StubServer.rows;
import static stub.StubServer.saveImage;
import static stub.StubServer.toJson;
import static stub.StubServer.update;
import static stub.StubServer.value;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AdminEventsApi {
    private static final String BY_DAY = " WHERE LEFT(CAST(p.waktu_buat AS VARCHAR), 10) BETWEEN ? AND ? ORDER BY p.waktu_buat";

    static void register(Map<String, StubServer.Endpoint> r) {
        // events: all of them for the admin's list, added and edited with a photo
        r.put("admin_list_events", p -> array("SELECT id_events, judul, tanggal, tgl, foto, kursi_stok, kursi_dipesan, "
                + "kursi_cadangan_stok, kursi_cadangan_dipesan FROM events ORDER BY tgl DESC"));
        r.put("admin_insert_events", p -> changed(update("INSERT INTO events (judul, tanggal, tgl, foto, kursi_stok, "
                + "kursi_cadangan_stok, kursi_usher_stok) VALUES (?, ?, ?, ?, ?, ?, (SELECT COUNT(*) FROM kursi_usher))",
                p.get("txtJudul"), tanggal(p), tgl(p), saveImage(p.get("txtFoto")), p.get("txtKursiStok"),
                p.get("txtKursiCadanganStok"))));
        r.put("admin_update_events", p -> changed(update("UPDATE events SET judul = ?, tanggal = ?, tgl = ?, kursi_stok = ?, "
                + "kursi_cadangan_stok = ?, foto = COALESCE(?, foto) WHERE id_events = ?", p.get("txtJudul"), tanggal(p), tgl(p),
                p.get("txtKursiStok"), p.get("txtKursiCadanganStok"),
                p.get("txtFoto") == null ? null : saveImage(p.get("txtFoto")), p.get("txtId"))));
        r.put("admin_delete_events", p -> changed(update("DELETE FROM events WHERE id_events = ?", p.get("txtId"))));

        // the services open to the admin's registration (from "jam_admin"), for the right PIN only
        r.put("list_events_admin", p -> {
            List<Map<String, String>> open = ManifestApi.openEvents("jam_admin");
            return open.isEmpty() || rows("SELECT 1 FROM pin_manifest WHERE pin_manifest = ?", p.get("pin")).isEmpty()
                    ? "null" : toJson(open);
        });

        // main seats for one or two people: the free seats first, then the booking (at most two
        // seats per phone number and service day; "ada" when a seat was taken meanwhile)
        r.put("create_nomor_kursi_admin", p -> {
            int seat1 = freeSeat("pesan_kursi", "kursi_stok", p.get("event"));
            boolean two = !"1".equals(p.get("jk"));
            int seat2 = two && seat1 > 0 ? freeSeat("pesan_kursi", "kursi_stok", p.get("event"), seat1) : 0;
            if (seat1 == 0 || two && seat2 == 0) return object("status", "400", "message", "Kursi sudah tidak tersedia !");
            String kursi2 = two ? String.valueOf(seat2) : "";
            return object("status", "200", "message", "Kursi tersedia", "nokursi1", String.valueOf(seat1), "nokursi2", kursi2,
                    "encrypt_event", encrypt(p.get("event")), "encrypt_nohp", encrypt(p.get("nohp")),
                    "encrypt_no_kursi1", encrypt(String.valueOf(seat1)), "encrypt_no_kursi2", encrypt(kursi2));
        });
        r.put("insert_pesan_events_admin", p -> {
            String id = decrypt(p.get("txtIdEvents")), telepon = decrypt(p.get("txtTelepon"));
            int jumlah = "1".equals(p.get("txtJumlah")) ? 1 : 2;
            if (count("pesan_events", p.get("txtTgl"), telepon) + jumlah > 2) return "2kali";
            for (int i = 1; i <= jumlah; i++) {
                if (!rows("SELECT 1 FROM pesan_events WHERE id_events = ? AND no_kursi = ?", id,
                        decrypt(p.get("txtNoKursi" + i))).isEmpty()) return "ada";
            }
            for (int i = 1; i <= jumlah; i++) {
                String kursi = decrypt(p.get("txtNoKursi" + i));
                update("INSERT INTO pesan_events (id_events, tgl, nama, alamat, telepon, no_kursi, idupload) VALUES (?, ?, ?, ?, ?, ?, ?)",
                        id, p.get("txtTgl"), p.get("txtNama" + i), p.get("txtAlamat" + i), telepon, kursi, p.get("txtIdupload"));
                update("UPDATE events SET kursi_dipesan = kursi_dipesan + 1, pesan_kursi = TRIM(CONCAT(pesan_kursi, ' ', ?)) "
                        + "WHERE id_events = ?", Integer.parseInt(kursi) - 1, id);
            }
            return "success";
        });

        // the waiting list of a full service (nokursi: the places in the queue)
        r.put("create_nomor_kursi_waiting_admin", p -> {
            if (rows("SELECT 1 FROM events WHERE id_events = ?", p.get("event")).isEmpty()) {
                return object("status", "404", "message", "Ibadah tidak ditemukan !");
            }
            int antri = Integer.parseInt(value("SELECT COUNT(*) FROM pesan_events_waiting WHERE id_events = ?", p.get("event")));
            return object("status", "200", "message", "Antrian tersedia", "nokursi1", String.valueOf(antri + 1),
                    "nokursi2", "1".equals(p.get("jk")) ? "" : String.valueOf(antri + 2),
                    "encrypt_event", encrypt(p.get("event")), "encrypt_nohp", encrypt(p.get("nohp")));
        });
        r.put("insert_pesan_events_waiting_admin", p -> {
            String id = decrypt(p.get("txtIdEvents")), telepon = decrypt(p.get("txtTelepon"));
            int jumlah = "1".equals(p.get("txtJumlah")) ? 1 : 2;
            if (count("pesan_events_waiting", p.get("txtTgl"), telepon) + jumlah > 2) return "2kali";
            for (int i = 1; i <= jumlah; i++) {
                update("INSERT INTO pesan_events_waiting (id_events, tgl, nama, alamat, telepon, idupload) VALUES (?, ?, ?, ?, ?, ?)",
                        id, p.get("txtTgl"), p.get("txtNama" + i), p.get("txtAlamat" + i), telepon, p.get("txtIdupload"));
            }
            return "success";
        });

        // reserve and team seats: who holds them; a team seat's holder replaced
        r.put("list_events_pesan_kursi_cadangan", p -> array("SELECT id_pesan_kursi_cadangan, nama, telepon, no_kursi, "
                + "waktu_edit FROM pesan_events_cadangan WHERE id_events = ? ORDER BY id_pesan_kursi_cadangan", p.get("id")));
        r.put("list_events_pesan_kursi_usher", p -> array("SELECT id_pesan_kursi_usher, nama, telepon, no_kursi, waktu_edit "
                + "FROM pesan_events_usher WHERE id_events = ? ORDER BY id_pesan_kursi_usher", p.get("id")));
        r.put("insert_pesan_events_usher", p -> changed(update("INSERT INTO pesan_events_usher (id_events, nama, telepon, "
                + "jml_kursi, no_kursi, jenis_kursi) VALUES (?, ?, ?, ?, ?, (SELECT jenis_kursi FROM kursi_usher WHERE kode = ?))",
                p.get("txtId"), p.get("txtNama"), p.get("txtTelepon"), p.get("txtJmlKursi"), p.get("txtNoKursi"), p.get("txtNoKursi"))));
        r.put("update_pesan_events_usher", p -> changed(update("UPDATE pesan_events_usher SET nama = ?, telepon = ?, "
                + "waktu_edit = CURRENT_TIMESTAMP WHERE id_pesan_kursi_usher = ?", p.get("txtNama"), p.get("txtTelepon"), p.get("txtIdPesan"))));

        // the booking settings
        r.put("lihat_pesan_setting_admin", p -> result("SELECT hari, jam, jam_admin, kontak_wa, kontak_komsel FROM pesan_setting "
                + "ORDER BY id_pesan_setting LIMIT 1"));
        r.put("admin_update_events_setting_v3", p -> changed(update("UPDATE pesan_setting SET hari = ?, jam = ?, jam_admin = ?, "
                + "kontak_wa = ?, kontak_komsel = ?", p.get("txtHari"), p.get("txtJam"), p.get("txtJamAdmin"), p.get("txtKontakWa"),
                p.get("txtKontakWaKomsel"))));

        // the hall's seat layouts
        r.put("admin_list_kursiutama", p -> layout("Minggu", "utama"));
        r.put("admin_list_kursicadangan", p -> layout("Minggu", "cadangan"));
        r.put("admin_list_kursiteam", p -> array("SELECT CONCAT(kode, ' - ', jenis_kursi) AS judul FROM kursi_usher ORDER BY nomor"));
        r.put("admin_list_kursiutama_senin", p -> layout("Senin", "utama"));

        // reports: the main-seat bookings made on a day; downloads of the bookings made between two days
        r.put("admin_list_laporan_events", p -> array("SELECT e.judul, e.tanggal, e.foto, p.no_kursi, p.nama, p.waktu_buat "
                + "FROM pesan_events p JOIN events e ON e.id_events = p.id_events WHERE LEFT(CAST(p.waktu_buat AS VARCHAR), 10) "
                + "= LEFT(?, 10) ORDER BY p.waktu_buat DESC, p.id_pesan_kursi DESC", p.get("limit")));
        r.put("download_laporan_events", p -> csv(rows("SELECT e.judul, e.tanggal, p.no_kursi, p.nama, p.telepon, p.alamat, "
                + "p.waktu_buat FROM pesan_events p JOIN events e ON e.id_events = p.id_events" + BY_DAY, p.get("awal"), p.get("akhir")),
                "Ibadah,Tanggal,No. Kursi,Nama,Telepon,Alamat,Waktu Daftar"));
        r.put("download_laporan_events_cadangan", p -> csv(rows("SELECT e.judul, e.tanggal, p.no_kursi, p.nama, p.telepon, "
                + "p.alamat, p.waktu_buat FROM pesan_events_cadangan p JOIN events e ON e.id_events = p.id_events" + BY_DAY,
                p.get("awal"), p.get("akhir")), "Ibadah,Tanggal,No. Kursi,Nama,Telepon,Alamat,Waktu Daftar"));
        r.put("download_laporan_events_usher", p -> csv(rows("SELECT e.judul, e.tanggal, p.no_kursi, p.jenis_kursi, p.nama, "
                + "p.telepon, p.waktu_buat FROM pesan_events_usher p JOIN events e ON e.id_events = p.id_events" + BY_DAY,
                p.get("awal"), p.get("akhir")), "Ibadah,Tanggal,No. Kursi,Posisi,Nama,Telepon,Waktu Daftar"));
    }

    /** The event's date and time from the form's date (yyyy-MM-dd) and time (HH:mm). */
    private static String tgl(Map<String, String> p) {
        return p.get("txtTgl") + " " + p.get("txtJam") + ":00";
    }

    /** The date as shown, with the day's name (the reserve seats check it for "Senin"). */
    private static String tanggal(Map<String, String> p) {
        LocalDateTime t = LocalDateTime.parse(p.get("txtTgl") + "T" + p.get("txtJam"));
        return AdminApi.HARI[t.getDayOfWeek().getValue() - 1] + ", " + t.format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"));
    }

    /** How many places the phone number holds on the service day in the table. */
    private static int count(String table, String tgl, String telepon) throws Exception {
        return Integer.parseInt(value("SELECT COUNT(*) FROM " + table + " WHERE tgl = ? AND telepon = ?", tgl, telepon));
    }

    private static String layout(String hari, String kelas) throws Exception {
        return array("SELECT judul FROM kursi_layout WHERE hari = ? AND kelas = ? ORDER BY id", hari, kelas);
    }

    /** The values that the seat request hands on to the booking, encoded so that they come back unchanged. */
    private static String encrypt(String s) {
        return Base64.getUrlEncoder().encodeToString(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
    }

    private static String decrypt(String s) {
        return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
    }

    /** A JSON object of the names and values given in turn. */
    private static String object(String... pairs) {
        Map<String, String> o = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) o.put(pairs[i], pairs[i + 1]);
        String array = toJson(Collections.singletonList(o));
        return array.substring(1, array.length() - 1);
    }
}
