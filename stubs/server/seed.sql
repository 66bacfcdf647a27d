-- Data that no job can create through the app.
-- The first super admin (status_user 1); log in with 081200000001 / Admin123.
INSERT INTO users (telepon, nama, alamat, password, tgl_lahir, status_user) VALUES
    ('081200000001', 'Admin Gama', 'Jl. Gereja 1', 'Admin123', '1980-01-01', '1');

-- Registration QR codes (printed; nothing in the app makes them): one unused, one already used.
INSERT INTO qrcode (kode, status) VALUES ('GAMA-QR-0001', '0'), ('GAMA-QR-0002', '1');

-- The app's settings row (hari is a day code: "1" Sabtu ... "6" Senin; the admin's events setting edits it).
INSERT INTO setting (id_setting, hari, jam, jam_admin, kontak_wa, kontak_komsel, syarat_daftar_1, syarat_daftar_2,
    syarat_daftar_1km, syarat_daftar_2km) VALUES
    (1, '1', '20.30', '20.30', '6281200000000', '6281200000009',
    'Saya menyatakan, bahwa usia saya antara 12 – 70 tahun',
    'Saya menyatakan, bahwa saya sehat secara jasmani dalam waktu 1 minggu terakhir',
    'Kami menyatakan, bahwa usia kami antara 12 – 70 tahun',
    'Kami menyatakan, bahwa kami sehat secara jasmani dalam waktu 1 minggu terakhir');
