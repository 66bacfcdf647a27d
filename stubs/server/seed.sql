-- Data that no job can create through the app.
-- The first super admin (status_user 1); log in with 081200000001 / Admin123.
INSERT INTO users (telepon, nama, alamat, password, tgl_lahir, status_user) VALUES
    ('081200000001', 'Admin Gama', 'Jl. Gereja 1', 'Admin123', '1980-01-01', '1');
-- The manifest PIN (admins change it in AdminPinManifestActivity).
INSERT INTO pin_manifest (id, pin_manifest) VALUES (1, '246810');
