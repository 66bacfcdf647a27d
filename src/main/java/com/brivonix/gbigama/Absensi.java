package com.brivonix.gbigama;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Satu kategori absensi (titik presensi berlokasi) atau satu baris laporannya.
 */
public class Absensi implements Serializable {

    @SerializedName("id_kategori_absensi")
    public String id_kategori_absensi;

    @SerializedName("judul")
    public String judul;

    @SerializedName("waktu_mulai")
    public String waktu_mulai;

    @SerializedName("waktu_selesai")
    public String waktu_selesai;

    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;

    @SerializedName("radius")
    public String radius;

    @SerializedName("pesan")
    public String pesan;

    @SerializedName("jumlah")
    public String jumlah;

    @SerializedName("nama")
    public String nama;

    @SerializedName("username")
    public String username;

    @SerializedName("waktu")
    public String waktu;
}
