/*
 * Holds a flat record that Gson fills from JSON by the key named in each SerializedName
 * annotation. Its fields cover several kinds of rows, such as regions, stores, seat bookings,
 * attendance, divisions and change requests, so any one response sets only some of them. Keys
 * absent from the JSON leave their field at the Java default: null for the strings and 0 for
 * id_events. The class implements Serializable, so an instance can be placed in an Intent extra or
 * a Bundle.
 */
package com.brivonix.gbigama;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Events implements Serializable {


    /**
     * Identifier values are kept as strings, exactly as the JSON delivers them, and callers must
     * parse them if they need numbers.
     */
    @SerializedName("id_wilayah")
    public String id_wilayah;

    @SerializedName("id_user")
    public String id_user;

    @SerializedName("id_log_request")
    public String id_log_request;

    @SerializedName("id_umkm_user")
    public String id_umkm_user;

    @SerializedName("id_pesan_kursi")
    public String id_pesan_kursi;

    @SerializedName("id_pesan_kursi_tidak_otp")
    public String id_pesan_kursi_tidak_otp;

    @SerializedName("telepon")
    public String telepon;

    @SerializedName("nama_wilayah")
    public String nama_wilayah;

    @SerializedName("nama_pemilik")
    public String nama_pemilik;

    @SerializedName("nama_gembala")
    public String nama_gembala;

    @SerializedName("telepon_gembala")
    public String telepon_gembala;

    @SerializedName("nama_toko")
    public String nama_toko;

    @SerializedName("telepon_toko")
    public String telepon_toko;

    @SerializedName("keterangan_toko")
    public String keterangan_toko;

    /**
     * Coordinates arrive as strings. They must be parsed, for example with Double.parseDouble,
     * before they can be used as a location.
     */
    @SerializedName("koordinat_lat")
    public String koordinat_lat;

    @SerializedName("koordinat_long")
    public String koordinat_long;

    @SerializedName("alamat_toko")
    public String alamat_toko;

    @SerializedName("logo_toko")
    public String logo_toko;

    @SerializedName("status_toko")
    public String status_toko;

    @SerializedName("jam")
    public String jam;

    /**
     * Seat counts are strings as well. Comparing stock with booked or remaining seats needs
     * Integer.parseInt first, because comparing the strings directly would order "10" before "9".
     */
    @SerializedName("jml_kursi")
    public String jml_kursi;

    @SerializedName("jenis_kursi")
    public String jenis_kursi;

    @SerializedName("id_pesan_presensi_rumahdoa_setting")
    public String id_pesan_presensi_rumahdoa_setting;

    @SerializedName("hari")
    public String hari;

    @SerializedName("kursi_stok")
    public String kursi_stok;

    @SerializedName("kursi_dipesan")
    public String kursi_dipesan;

    @SerializedName("kursi_sisa")
    public String kursi_sisa;

    @SerializedName("kursi_usher_sisa")
    public String kursi_usher_sisa;

    /**
     * Reserve seats have their own stock, booked and remaining counts, separate from the main
     * kursi_* fields above.
     */
    @SerializedName("kursi_cadangan_stok")
    public String kursi_cadangan_stok;

    @SerializedName("kursi_cadangan_dipesan")
    public String kursi_cadangan_dipesan;

    @SerializedName("kursi_cadangan_sisa")
    public String kursi_cadangan_sisa;

    @SerializedName("idupload")
    public String idupload;

    @SerializedName("poto")
    public String poto;

    @SerializedName("waktu_buat")
    public String waktu_buat;

    @SerializedName("waktu_edit")
    public String waktu_edit;

    @SerializedName("tgl")
    public String tgl;

    @SerializedName("nomor")
    public String nomor;

    @SerializedName("urutan_antrian")
    public String urutan_antrian;

    @SerializedName("kta")
    public String kta;

    @SerializedName("nama")
    public String nama;

    @SerializedName("alamat")
    public String alamat;

    @SerializedName("nama1")
    public String nama1;

    @SerializedName("foto")
    public String foto;

    @SerializedName("foto_divisi")
    public String foto_divisi;

    @SerializedName("id_divisi")
    public String id_divisi;

    @SerializedName("judul")
    public String judul;

    @SerializedName("judul_divisi")
    public String judul_divisi;

    @SerializedName("id_presensi")
    public String id_presensi;

    @SerializedName("id_presensi_detail")
    public String id_presensi_detail;

    @SerializedName("status")
    public String status;

    @SerializedName("judul_presensi_detail")
    public String judul_presensi_detail;

    @SerializedName("tanggal")
    public String tanggal;

    @SerializedName("id_divisi_hakakses")
    public String id_divisi_hakakses;

    @SerializedName("id_divisi_kategori")
    public String id_divisi_kategori;

    @SerializedName("nama_divisi_kategori")
    public String nama_divisi_kategori;

    @SerializedName("nama_kate")
    public String nama_kate;

    @SerializedName("id_kate")
    public String id_kate;

    @SerializedName("urutan")
    public String urutan;

    @SerializedName("nama2")
    public String nama2;

    @SerializedName("alamat1")
    public String alamat1;

    @SerializedName("telepon_request")
    public String telepon_request;

    @SerializedName("tgl_lahir")
    public String tgl_lahir;

    /**
     * The _baru and _lama pairs hold new and old values side by side, so both can be shown from
     * one record.
     */
    @SerializedName("nama_baru")
    public String nama_baru;

    @SerializedName("alamat_baru")
    public String alamat_baru;

    @SerializedName("nama_lama")
    public String nama_lama;

    @SerializedName("alamat_lama")
    public String alamat_lama;

    @SerializedName("alamat2")
    public String alamat2;

    /**
     * This is the only non-string field. Gson fills it from a JSON number, and a value it cannot
     * read as an int makes deserialization fail with JsonSyntaxException.
     */
    @SerializedName("id_events")
    public int id_events;

    @SerializedName("no_kursi")
    public String no_kursi;

    /**
     * Start and end times are plain strings. Any parsing or comparison of times is left to the
     * caller.
     */
    @SerializedName("jam_mulai")
    public String jam_mulai;

    @SerializedName("jam_selesai")
    public String jam_selesai;
}
