/*
 * Stand-in endpoints: a member's booking of main seats for a service (one registration of one or
 * two seats per phone number and service day), the waiting list of a full service, the member's
 * own bookings and their cancellation until the service begins. The "encrypt_*" values stand in
 * for the server's encrypted ids: URL-safe Base64, decoded again by the insert.
 */
package stub;

import static stub.StubServer.array;
import static stub.StubServer.rows;
import static stub.StubServer.toJson;
import static stub.StubServer.update;
import static stub.StubServer.value;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BookingApi {
    private static final String SAYA = "SELECT CAST(p.id_pesan_kursi AS VARCHAR) AS id_pesan_kursi, e.judul, e.tanggal, e.tgl, e.foto, p.nama, p.no_kursi, "
            + "p.waktu_buat FROM pesan_events p JOIN events e ON e.id_events = p.id_events WHERE p.telepon = ? "
            + "UNION ALL SELECT CONCAT('W', w.id_pesan_kursi), e.judul, e.tanggal, e.tgl, e.foto, w.nama, "
            + "CONCAT('Antrian ', (SELECT COUNT(*) FROM pesan_events_waiting x WHERE x.id_events = w.id_events "
            + "AND x.id_pesan_kursi <= w.id_pesan_kursi)), w.waktu_buat FROM pesan_events_waiting w "
            + "JOIN events e ON e.id_events = w.id_events WHERE w.telepon = ? ORDER BY tgl DESC, waktu_buat";

    static void register(Map<String, StubServer.Endpoint> r) {
        // "success": this phone already holds seats on the service's day
        r.put("cek_pesan_events", p -> AccountApi.exists("SELECT 1 FROM pesan_events WHERE tgl = LEFT(?, 10) AND telepon = ?",
                p.get("txtId"), p.get("txtTelepon")));

        // the lowest free seats for one or two people; the insert books them
        r.put("create_nomor_kursi", p -> {
            int jumlah = "1".equals(p.get("jk")) ? 1 : 2;
            List<Integer> free = freeSeats(p.get("event"), jumlah);
            if (free.size() < jumlah) return json(reply("400", "Kursi sudah tidak tersedia !", null));
            Map<String, String> row = reply("200", "OK", p);
            for (int i = 0; i < jumlah; i++) {
                row.put("nokursi" + (i + 1), String.valueOf(free.get(i)));
                row.put("encrypt_no_kursi" + (i + 1), encrypt(String.valueOf(free.get(i))));
            }
            return json(row);
        });
        r.put("insert_pesan_events_v5", p -> {
            String telepon = decrypt(p.get("txtTelepon")), id = decrypt(p.get("txtIdEvents"));
            List<String> seats = new ArrayList<>(Collections.singletonList(decrypt(p.get("txtNoKursi1"))));
            if (!"1".equals(p.get("txtJumlah"))) seats.add(decrypt(p.get("txtNoKursi2")));
            if (!rows("SELECT 1 FROM pesan_events WHERE tgl = ? AND telepon = ?", p.get("txtTgl"), telepon).isEmpty()) return "2kali";
            for (String seat : seats) {
                if (!freeSeats(id, Integer.MAX_VALUE).contains(Integer.valueOf(seat))) return "ada";
            }
            StringBuilder booked = new StringBuilder();
            for (int i = 0; i < seats.size(); i++) {
                update("INSERT INTO pesan_events (id_events, tgl, nama, alamat, telepon, no_kursi, idupload) VALUES (?, ?, ?, ?, ?, ?, ?)",
                        id, p.get("txtTgl"), p.get("txtNama" + (i + 1)), p.get("txtAlamat" + (i + 1)), telepon, seats.get(i),
                        p.get("txtIdupload"));
                booked.append(' ').append(Integer.parseInt(seats.get(i)) - 1);
            }
            update("UPDATE events SET kursi_dipesan = kursi_dipesan + ?, pesan_kursi = TRIM(CONCAT(pesan_kursi, ?)) "
                    + "WHERE id_events = ?", seats.size(), booked.toString(), id);
            return "success";
        });

        // the waiting list: queue numbers are the places behind those already waiting
        r.put("create_nomor_kursi_waiting", p -> {
            int jumlah = "1".equals(p.get("jk")) ? 1 : 2;
            if (freeSeats(p.get("event"), jumlah).size() >= jumlah) return json(reply("400", "Kursi masih tersedia !", null));
            Map<String, String> row = reply("200", "OK", p);
            int waiting = Integer.parseInt(value("SELECT COUNT(*) FROM pesan_events_waiting WHERE id_events = ?", p.get("event")));
            for (int i = 1; i <= jumlah; i++) row.put("nokursi" + i, String.valueOf(waiting + i));
            return json(row);
        });
        r.put("insert_pesan_events_waiting", p -> {
            String telepon = decrypt(p.get("txtTelepon")), id = decrypt(p.get("txtIdEvents"));
            if (!rows("SELECT 1 FROM pesan_events_waiting WHERE id_events = ? AND telepon = ?", id, telepon).isEmpty()) return "2kali";
            for (int i = 1; i <= ("1".equals(p.get("txtJumlah")) ? 1 : 2); i++) {
                update("INSERT INTO pesan_events_waiting (id_events, tgl, nama, alamat, telepon, idupload) VALUES (?, ?, ?, ?, ?, ?)",
                        id, p.get("txtTgl"), p.get("txtNama" + i), p.get("txtAlamat" + i), telepon, p.get("txtIdupload"));
            }
            return "success";
        });

        // my bookings: seats, then waiting-list places (id "W…", seat "Antrian n")
        r.put("list_events_saya", p -> array(SAYA, p.get("txtTelepon"), p.get("txtTelepon")));
        r.put("cek_waktu_pembatalan_ibadah", p -> p.get("txtTgl") != null && p.get("txtTgl").length() >= 19
                && LocalDateTime.now().isBefore(LocalDateTime.parse(p.get("txtTgl").substring(0, 19).replace(' ', 'T')))
                ? "success" : "failed");
        r.put("delete_events_saya_3", p -> {
            String id = p.get("txtId");
            if (id.startsWith("W")) {
                return AccountApi.changed(update("DELETE FROM pesan_events_waiting WHERE id_pesan_kursi = ?", id.substring(1)));
            }
            List<Map<String, String>> seat = rows("SELECT id_events, no_kursi FROM pesan_events WHERE id_pesan_kursi = ?", id);
            if (seat.isEmpty()) return "failed";
            String idEvents = seat.get(0).get("id_events");
            List<String> booked = new ArrayList<>(Arrays.asList(value("SELECT pesan_kursi FROM events WHERE id_events = ?", idEvents)
                    .trim().split("\\s+")));
            booked.remove(String.valueOf(Integer.parseInt(seat.get(0).get("no_kursi")) - 1));
            update("DELETE FROM pesan_events WHERE id_pesan_kursi = ?", id);
            update("UPDATE events SET kursi_dipesan = kursi_dipesan - 1, pesan_kursi = ? WHERE id_events = ?",
                    String.join(" ", booked), idEvents);
            return "success";
        });
    }

    /** Up to n of the lowest main seats 1..stock that are neither in the booked list nor taken by a booking. */
    private static List<Integer> freeSeats(String id, int n) throws Exception {
        List<Map<String, String>> e = rows("SELECT kursi_stok, pesan_kursi FROM events WHERE id_events = ?", id);
        List<Integer> free = new ArrayList<>();
        if (e.isEmpty()) return free;
        List<String> booked = Arrays.asList(String.valueOf(e.get(0).get("pesan_kursi")).trim().split("\\s+"));
        List<String> taken = new ArrayList<>();
        for (Map<String, String> row : rows("SELECT no_kursi FROM pesan_events WHERE id_events = ?", id)) taken.add(row.get("no_kursi"));
        for (int seat = 1; seat <= Integer.parseInt(e.get(0).get("kursi_stok")) && free.size() < n; seat++) {
            if (!booked.contains(String.valueOf(seat - 1)) && !taken.contains(String.valueOf(seat))) free.add(seat);
        }
        return free;
    }

    /** The seat reply: status, message and, when the request is given, the event and phone it is for. */
    private static Map<String, String> reply(String status, String message, Map<String, String> p) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("status", status);
        row.put("message", message);
        if (p != null) {
            row.put("encrypt_event", encrypt(p.get("event")));
            row.put("encrypt_nohp", encrypt(p.get("nohp")));
        }
        return row;
    }

    private static String json(Map<String, String> row) {
        String list = toJson(Collections.singletonList(row));
        return list.substring(1, list.length() - 1);
    }

    private static String encrypt(String s) {
        return Base64.getUrlEncoder().encodeToString(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
    }

    private static String decrypt(String s) {
        return new String(Base64.getUrlDecoder().decode(String.valueOf(s)), StandardCharsets.UTF_8);
    }
}
