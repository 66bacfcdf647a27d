-- Data that no job can create through the app.
-- The first super admin (status_user 1); log in with 081200000001 / Admin123.
INSERT INTO users (telepon, nama, alamat, password, tgl_lahir, status_user) VALUES
    ('081200000001', 'Admin Gama', 'Jl. Gereja 1', 'Admin123', '1980-01-01', '1');

-- Registration QR codes (printed; nothing in the app makes them): one unused, one already used.
INSERT INTO qrcode (kode, status) VALUES ('GAMA-QR-0001', '0'), ('GAMA-QR-0002', '1');

-- The team seats of the hall, as the team seat maps number them (seat 1..50: code and team).
INSERT INTO kursi_usher (nomor, kode, jenis_kursi) VALUES
    (1, 'A1', 'Team Gembala'), (2, 'A2', 'Team Gembala'), (3, 'A3', 'Team Gembala'),
    (4, 'A4', 'Team Gembala'), (5, 'A5', 'Team Gembala'), (6, 'A6', 'Team Gembala'),
    (7, 'A7', 'Team Gembala'), (8, 'A8', 'Team Gembala'), (9, 'A9', 'Service Team'),
    (10, 'A10', 'Service Team'), (11, 'A11', 'Team Doa'), (12, 'A12', 'Team Doa'),
    (13, 'A13', 'Team Doa'), (14, 'A14', 'Team Doa'), (15, 'A15', 'Service Team'),
    (16, 'A16', 'Service Team'), (17, 'A36', 'Usher'), (18, 'A37', 'Usher'), (19, 'A75', 'Usher'),
    (20, 'A76', 'Usher'), (21, 'A80', 'Usher'), (22, 'A81', 'Usher'), (23, 'A82', 'Service Team'),
    (24, 'A83', 'Service Team'), (25, 'B1', 'Service Team'), (26, 'B2', 'Service Team'),
    (27, 'B4', 'MM'), (28, 'B7', 'MM'), (29, 'B19', 'Service Team'), (30, 'B20', 'Service Team'),
    (31, 'B38', 'Usher'), (32, 'B39', 'Usher'), (33, 'B40', 'Usher'), (34, 'B41', 'Usher'),
    (35, 'B76', 'Service Team'), (36, 'B77', 'Service Team'), (37, 'B85', 'Usher'),
    (38, 'B86', 'Usher'), (39, 'C1', 'Usher'), (40, 'C6', 'Service Team'), (41, 'C7', 'Service Team'),
    (42, 'C15', 'Usher'), (43, 'C19', 'Fulltimer'), (44, 'C20', 'Fulltimer'), (45, 'C31', 'Usher'),
    (46, 'C36', 'Fulltimer'), (47, 'C37', 'Fulltimer'), (48, 'C46', 'Usher'), (49, 'C52', 'Fulltimer'),
    (50, 'C53', 'Fulltimer');

-- The hall's seat layouts, row by row: Sunday main and reserve seats (as the reserve seat map
-- numbers them), Monday main seats (no reserve seats on Monday).
INSERT INTO kursi_layout (hari, kelas, judul) VALUES
    ('Minggu', 'utama', 'Baris A : kursi 1 - 20'), ('Minggu', 'utama', 'Baris B : kursi 21 - 40'),
    ('Minggu', 'utama', 'Baris C : kursi 41 - 60'), ('Minggu', 'utama', 'Baris D : kursi 61 - 80'),
    ('Minggu', 'utama', 'Baris E : kursi 81 - 100'),
    ('Minggu', 'cadangan', 'Baris 1 : kursi B100 - B105'), ('Minggu', 'cadangan', 'Baris 2 : kursi B106 - B109'),
    ('Senin', 'utama', 'Baris A : kursi 1 - 20'), ('Senin', 'utama', 'Baris B : kursi 21 - 40'),
    ('Senin', 'utama', 'Baris C : kursi 41 - 60');

-- The booking settings (changed by the admin's settings screen): registration opens 1 day
-- (Saturday) before a Sunday service at 20.30.
INSERT INTO pesan_setting (hari, jam, jam_admin, kontak_wa, kontak_komsel, syarat_daftar_1, syarat_daftar_2,
    syarat_daftar_1km, syarat_daftar_2km) VALUES ('1', '20.30', '19.00', '6281200000002', '6281200000003',
    'Saya dalam keadaan sehat dan tidak sedang sakit.', 'Saya bersedia mengikuti aturan ibadah di gereja.',
    'Kami berdua dalam keadaan sehat dan tidak sedang sakit.', 'Kami berdua bersedia mengikuti aturan ibadah di gereja.');

-- The manifest PIN (admins change it in AdminPinManifestActivity).
INSERT INTO pin_manifest (id, pin_manifest) VALUES (1, '246810');

-- The church's contact data (the admin edits it in AdminContactUsActivity).
INSERT INTO contact_us (id, telepon, pesan_sms, email) VALUES (1, '081200000009', 'Shalom, saya ingin bertanya', 'info@gbigama.example');

-- Cell-group categories and their regions (no screen makes them; the admin adds the groups).
INSERT INTO divisi_kategori (id_divisi_kategori, nama_divisi_kategori) VALUES (1, 'Komsel Dewasa'), (2, 'Komsel Pemuda');
INSERT INTO wilayah (id_divisi_kategori, nama_wilayah) VALUES
    (1, 'Wilayah Utara'), (1, 'Wilayah Selatan'), (2, 'Wilayah Timur'), (2, 'Wilayah Barat');

-- Two upcoming services, dated from the server's clock: tonight at 23.59 (open for registration
-- all day under the settings above) and tomorrow at 09.00 (open from 20.30 today); stock as the
-- Sunday layouts (100 main, 10 reserve seats) and the team seats. Their picture is a plain
-- placeholder.
INSERT INTO upload (name, data) VALUES ('ibadah.png', 'iVBORw0KGgoAAAANSUhEUgAAADAAAAAbCAIAAAC1C5slAAAAL0lEQVR42u3OMQ0AAAgDsLnixQj+bWBjR5MKaG6nSoSEhISEhISEhISEhISEqkMPR4oxfXHmps0AAAAASUVORK5CYII=');
INSERT INTO events (judul, tanggal, tgl, foto, kursi_stok, kursi_cadangan_stok, kursi_usher_stok)
    SELECT judul, FORMATDATETIME(tgl, 'EEEE, dd-MM-yyyy HH:mm', 'id'), tgl, 'https://app.example/files/ibadah.png', 100, 10,
        (SELECT COUNT(*) FROM kursi_usher)
    FROM (VALUES ('Ibadah Raya Malam', DATEADD(MINUTE, 1439, CAST(CURRENT_DATE AS TIMESTAMP(0)))),
        ('Ibadah Raya Pagi', DATEADD(MINUTE, 1980, CAST(CURRENT_DATE AS TIMESTAMP(0))))) AS s (judul, tgl);

-- Seat requests made by WhatsApp (the operator seats them on a service): one for one person, one for two.
INSERT INTO pesan_kursi_tidak_otp (telepon, nama1, alamat1, nama2, alamat2) VALUES
    ('081200000011', 'Maria Simanjuntak', 'Jl. Mawar 3', '', ''),
    ('081200000012', 'Yohanes Tarigan', 'Jl. Melati 5', 'Ruth Tarigan', 'Jl. Melati 5');

-- A name and an address change request from the first member, waiting for the admin.
INSERT INTO request_nama (telepon_request, nama_lama, nama_baru) VALUES ('081200000001', 'Admin Gama', 'Admin Gama Siregar');
INSERT INTO request_alamat (telepon_request, alamat_lama, alamat_baru) VALUES ('081200000001', 'Jl. Gereja 1', 'Jl. Gereja 10');
