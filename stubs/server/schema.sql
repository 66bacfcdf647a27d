-- The stand-in web API's tables (H2, MySQL mode), built from the fields that the app sends and reads.
-- Texts that are shown but that no registration screen fills (users.alamat, umkm_user.keterangan_toko)
-- start as '', so they show empty rather than as "null".

-- uploaded pictures, served back at https://app.example/files/<name>
CREATE TABLE upload (name VARCHAR(64) PRIMARY KEY, data CLOB);

-- the SMS/OTP gateway's outbox: the code that a person would read in the message
CREATE TABLE outbox (id INT AUTO_INCREMENT PRIMARY KEY, nohp VARCHAR(20), app VARCHAR(50), otp VARCHAR(10),
    via VARCHAR(10), waktu TIMESTAMP DEFAULT CURRENT_TIMESTAMP, isi VARCHAR(1000));

-- members; the phone number (telepon) is the account id that the app keeps under "email"
CREATE TABLE users (id_user INT AUTO_INCREMENT PRIMARY KEY, telepon VARCHAR(20) UNIQUE, nama VARCHAR(100),
    alamat VARCHAR(255) DEFAULT '', password VARCHAR(100), tgl_lahir VARCHAR(20), poto VARCHAR(255),
    status_user VARCHAR(2) DEFAULT '0', kta VARCHAR(50), waktu_buat TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- cell groups (divisi) by category and region
CREATE TABLE divisi_kategori (id_divisi_kategori INT AUTO_INCREMENT PRIMARY KEY, nama_divisi_kategori VARCHAR(100));
CREATE TABLE wilayah (id_wilayah INT AUTO_INCREMENT PRIMARY KEY, id_divisi_kategori INT, nama_wilayah VARCHAR(100));
CREATE TABLE divisi (id_divisi INT AUTO_INCREMENT PRIMARY KEY, id_wilayah INT, judul_divisi VARCHAR(100),
    nama_gembala VARCHAR(100), telepon_gembala VARCHAR(20), alamat VARCHAR(255), foto_divisi VARCHAR(255),
    koordinat_lat VARCHAR(30), koordinat_long VARCHAR(30), hari VARCHAR(10), jam VARCHAR(10));

-- attendance schedules (presensi, shown as a QR of idupload) and their time slots (presensi_detail)
CREATE TABLE presensi (id_presensi INT AUTO_INCREMENT PRIMARY KEY, judul VARCHAR(100), hari VARCHAR(10),
    id_divisi INT, idupload VARCHAR(64) UNIQUE);
CREATE TABLE presensi_detail (id_presensi_detail INT AUTO_INCREMENT PRIMARY KEY, idupload VARCHAR(64),
    judul_presensi_detail VARCHAR(100), jam_mulai VARCHAR(10), jam_selesai VARCHAR(10));
-- a member's recorded attendance of a slot
CREATE TABLE pesan_presensi (id_pesan_presensi INT AUTO_INCREMENT PRIMARY KEY, telepon VARCHAR(20), kirim VARCHAR(20),
    id_presensi INT, id_presensi_detail INT, idupload VARCHAR(64), waktu_buat TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- attendance without a scan (house prayer) and its records
CREATE TABLE presensi_rumahdoa_setting (id_pesan_presensi_rumahdoa_setting INT AUTO_INCREMENT PRIMARY KEY,
    judul VARCHAR(100), hari VARCHAR(10), jam_mulai VARCHAR(10), jam_selesai VARCHAR(10), foto VARCHAR(255));
CREATE TABLE pesan_presensi_rumahdoa (id INT AUTO_INCREMENT PRIMARY KEY, id_pesan_presensi_rumahdoa_setting INT,
    telepon VARCHAR(20), kirim VARCHAR(20), waktu_buat TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- komsel membership: a member's cell group (one per member)
CREATE TABLE komsel_relasi (telepon VARCHAR(20) PRIMARY KEY, id_divisi INT, mobile VARCHAR(20),
    waktu_buat TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- umkm (members' marketplace)
-- product categories (kept by the admin), the members' shops (status_toko: 0 waiting, 1 approved,
-- 2 rejected; the shop phone is the login) and their products (idupload ties the photo steps to a
-- new product)
CREATE TABLE umkm_kategori (id_kate INT AUTO_INCREMENT PRIMARY KEY, nama_kate VARCHAR(100));
CREATE TABLE umkm_user (id_umkm_user INT AUTO_INCREMENT PRIMARY KEY, nama_toko VARCHAR(100), alamat_toko VARCHAR(255),
    telepon_toko VARCHAR(20) UNIQUE, nama_pemilik VARCHAR(100), password VARCHAR(100), keterangan_toko VARCHAR(1000) DEFAULT '',
    logo_toko VARCHAR(255), slider1 VARCHAR(255), slider2 VARCHAR(255), slider3 VARCHAR(255),
    status_toko VARCHAR(2) DEFAULT '0', waktu_buat TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE umkm_produk (id_produk INT AUTO_INCREMENT PRIMARY KEY, fk_id_toko INT, fk_kategori INT, nama VARCHAR(100),
    harga INT, keterangan VARCHAR(1000), foto1_brg VARCHAR(255), foto2_brg VARCHAR(255), foto3_brg VARCHAR(255),
    foto4_brg VARCHAR(255), idupload VARCHAR(64), waktu_buat TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- events, seat bookings and the manifest
-- a service (event): tgl is its date and time, tanggal the date as shown. Each seat class has
-- its stock and booked count; pesan_kursi* list the booked seats as zero-based seat numbers
-- separated by spaces (the seat maps' "book"). Main seats are numbered 1..kursi_stok, reserve
-- seats B100, B101, ... (1..kursi_cadangan_stok), team seats as in kursi_usher (seed.sql).
CREATE TABLE events (id_events INT AUTO_INCREMENT PRIMARY KEY, judul VARCHAR(150), tanggal VARCHAR(60),
    tgl TIMESTAMP(0), foto VARCHAR(255), kursi_stok INT DEFAULT 0, kursi_dipesan INT DEFAULT 0,
    pesan_kursi VARCHAR(4000) DEFAULT '', kursi_cadangan_stok INT DEFAULT 0, kursi_cadangan_dipesan INT DEFAULT 0,
    pesan_kursi_cadangan VARCHAR(1000) DEFAULT '', kursi_usher_stok INT DEFAULT 0, kursi_usher_dipesan INT DEFAULT 0,
    pesan_kursi_usher VARCHAR(1000) DEFAULT '', waktu_buat TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE kursi_usher (nomor INT PRIMARY KEY, kode VARCHAR(5), jenis_kursi VARCHAR(30));
-- the hall's seat layouts that the admin views, per service day (Minggu, Senin) and seat class
-- (utama, cadangan; the team seats are kursi_usher), one row per row of seats
CREATE TABLE kursi_layout (id INT AUTO_INCREMENT PRIMARY KEY, hari VARCHAR(10), kelas VARCHAR(10), judul VARCHAR(100));
-- one row per seat: main seats (tgl = the service's date, for the two-seats-per-phone rule),
-- reserve seats, team seats, the waiting queue (its order is the queue number)
CREATE TABLE pesan_events (id_pesan_kursi INT AUTO_INCREMENT PRIMARY KEY, id_events INT, tgl VARCHAR(10),
    nama VARCHAR(100), alamat VARCHAR(255), telepon VARCHAR(20), no_kursi VARCHAR(10), idupload VARCHAR(64),
    waktu_buat TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP, waktu_edit TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE pesan_events_cadangan (id_pesan_kursi_cadangan INT AUTO_INCREMENT PRIMARY KEY, id_events INT,
    nama VARCHAR(100), alamat VARCHAR(255), telepon VARCHAR(20), jml_kursi INT DEFAULT 1, no_kursi VARCHAR(10),
    waktu_buat TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP, waktu_edit TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE pesan_events_usher (id_pesan_kursi_usher INT AUTO_INCREMENT PRIMARY KEY, id_events INT,
    nama VARCHAR(100), alamat VARCHAR(255), telepon VARCHAR(20), jml_kursi INT DEFAULT 1, no_kursi VARCHAR(10),
    jenis_kursi VARCHAR(30), waktu_buat TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP,
    waktu_edit TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE pesan_events_waiting (id_pesan_kursi INT AUTO_INCREMENT PRIMARY KEY, id_events INT, tgl VARCHAR(10),
    nama VARCHAR(100), alamat VARCHAR(255), telepon VARCHAR(20), idupload VARCHAR(64),
    waktu_buat TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP);
-- requests for seats made by WhatsApp or without an OTP, until the operator seats them
CREATE TABLE pesan_kursi_tidak_otp (id_pesan_kursi_tidak_otp INT AUTO_INCREMENT PRIMARY KEY, telepon VARCHAR(20),
    nama1 VARCHAR(100), alamat1 VARCHAR(255), nama2 VARCHAR(100), alamat2 VARCHAR(255),
    waktu_buat TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP);
-- the booking settings (one row): registration opens hari days before a service at jam (jam_admin
-- for the admin's lists), the contacts and the statements a booker ticks (…km: for two people)
CREATE TABLE pesan_setting (id_pesan_setting INT AUTO_INCREMENT PRIMARY KEY, hari VARCHAR(2), jam VARCHAR(10),
    jam_admin VARCHAR(10), kontak_wa VARCHAR(20), kontak_komsel VARCHAR(20), syarat_daftar_1 VARCHAR(500),
    syarat_daftar_2 VARCHAR(500), syarat_daftar_1km VARCHAR(500), syarat_daftar_2km VARCHAR(500));

-- admin
-- division admins: who may run a division's attendance (cek_admindivisi looks the phone up here)
CREATE TABLE divisi_hakakses (id_divisi_hakakses INT AUTO_INCREMENT PRIMARY KEY, id_divisi INT, id_user INT,
    nama VARCHAR(100), telepon VARCHAR(20));
-- the manifest PIN asked before the three Events entries of the dashboard (one row)
CREATE TABLE pin_manifest (id INT PRIMARY KEY, pin_manifest VARCHAR(20));
-- members who may scan other members' QR codes for a schedule's slot (admin scan presensi)
CREATE TABLE admin_scan_presensi (id_user INT PRIMARY KEY, waktu_buat TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP);
-- members' requests to change their name or address (status_request: 0 waiting, 1 approved, 2 rejected)
CREATE TABLE request_nama (id_log_request INT AUTO_INCREMENT PRIMARY KEY, telepon_request VARCHAR(20),
    nama_lama VARCHAR(100), nama_baru VARCHAR(100), status_request VARCHAR(2) DEFAULT '0',
    waktu_buat TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE request_alamat (id_log_request INT AUTO_INCREMENT PRIMARY KEY, telepon_request VARCHAR(20),
    alamat_lama VARCHAR(255), alamat_baru VARCHAR(255), status_request VARCHAR(2) DEFAULT '0',
    waktu_buat TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP);
-- the church's contact data (one row)
CREATE TABLE contact_us (id INT PRIMARY KEY, telepon VARCHAR(20), pesan_sms VARCHAR(255), email VARCHAR(100));

-- attendance categories (location check-in)
-- a category is a place (latitude, longitude, radius in metres) with a daily window (waktu_mulai,
-- waktu_selesai: HH:mm) and a message (pesan) shown after a check-in
CREATE TABLE kategori_absensi (id_kategori_absensi INT AUTO_INCREMENT PRIMARY KEY, judul VARCHAR(100),
    waktu_mulai VARCHAR(10), waktu_selesai VARCHAR(10), latitude VARCHAR(30), longitude VARCHAR(30),
    radius VARCHAR(10), pesan VARCHAR(255));
-- a member's check-in (username = phone)
CREATE TABLE absensi (id_absensi INT AUTO_INCREMENT PRIMARY KEY, username VARCHAR(20), id_kategori_absensi INT,
    waktu TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP);
-- registration QR codes (kode) and whether one was already used to register (status 1)
CREATE TABLE qrcode (id_qrcode INT AUTO_INCREMENT PRIMARY KEY, kode VARCHAR(100) UNIQUE, status VARCHAR(2) DEFAULT '0');
