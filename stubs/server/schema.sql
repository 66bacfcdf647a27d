-- The stand-in web API's tables (H2, MySQL mode), built from the fields that the app sends and reads.

-- uploaded pictures, served back at https://app.example/files/<name>
CREATE TABLE upload (name VARCHAR(64) PRIMARY KEY, data CLOB);

-- the SMS/OTP gateway's outbox: the code that a person would read in the message
CREATE TABLE outbox (id INT AUTO_INCREMENT PRIMARY KEY, nohp VARCHAR(20), app VARCHAR(50), otp VARCHAR(10),
    via VARCHAR(10), waktu TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- members; the phone number (telepon) is the account id that the app keeps under "email"
CREATE TABLE users (id_user INT AUTO_INCREMENT PRIMARY KEY, telepon VARCHAR(20) UNIQUE, nama VARCHAR(100),
    alamat VARCHAR(255), password VARCHAR(100), tgl_lahir VARCHAR(20), poto VARCHAR(255),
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

-- komsel membership

-- umkm (members' marketplace)
-- product categories (kept by the admin), the members' shops (status_toko: 0 waiting, 1 approved,
-- 2 rejected; the shop phone is the login) and their products (idupload ties the photo steps to a
-- new product)
CREATE TABLE umkm_kategori (id_kate INT AUTO_INCREMENT PRIMARY KEY, nama_kate VARCHAR(100));
CREATE TABLE umkm_user (id_umkm_user INT AUTO_INCREMENT PRIMARY KEY, nama_toko VARCHAR(100), alamat_toko VARCHAR(255),
    telepon_toko VARCHAR(20) UNIQUE, nama_pemilik VARCHAR(100), password VARCHAR(100), keterangan_toko VARCHAR(1000),
    logo_toko VARCHAR(255), slider1 VARCHAR(255), slider2 VARCHAR(255), slider3 VARCHAR(255),
    status_toko VARCHAR(2) DEFAULT '0', waktu_buat TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE umkm_produk (id_produk INT AUTO_INCREMENT PRIMARY KEY, fk_id_toko INT, fk_kategori INT, nama VARCHAR(100),
    harga INT, keterangan VARCHAR(1000), foto1_brg VARCHAR(255), foto2_brg VARCHAR(255), foto3_brg VARCHAR(255),
    foto4_brg VARCHAR(255), idupload VARCHAR(64), waktu_buat TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- events, seat bookings and the manifest

-- admin

-- attendance categories (location check-in)
