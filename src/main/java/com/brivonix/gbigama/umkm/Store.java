/*
 * Holds one record that Gson builds from JSON, filling each field from the key named in its
 * annotation, and being Serializable it can also be passed in an Intent or Bundle. Every field is
 * a String, so a key missing from the JSON leaves its field null.
 */
package com.brivonix.gbigama.umkm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Store implements Serializable {
    @SerializedName("ukuran")
    public String ukuran;

    /**
     * "STOK" and "stok" (below) are separate keys, since Gson matches names case-sensitively.
     */
    @SerializedName("STOK")
    public String STOK;

    @SerializedName("variasi")
    public String variasi;

    @SerializedName("id_kate_brg")
    public String id_kate_brg;

    /**
     * Prices stay text here; callers must parse them before doing arithmetic.
     */
    @SerializedName("hrg_jual")
    public String hrg_jual;

    @SerializedName("hrg_modal")
    public String hrg_modal;

    @SerializedName("id_brg")
    public String id_brg;

    @SerializedName("stok")
    public String stok;

    @SerializedName("almt")
    public String almt;

    @SerializedName("id_etalase_brg")
    public String id_etalase_brg;

    @SerializedName("jenis")
    public String jenis;

    @SerializedName("id_brg_d")
    public String id_brg_d;

    @SerializedName("nm_etalase_brg")
    public String nm_etalase_brg;

    @SerializedName("nm_brg")
    public String nm_brg;

    @SerializedName("nm_kate_brg")
    public String nm_kate_brg;

    @SerializedName("nama_pelanggan")
    public String nama_pelanggan;

    @SerializedName("foto_kate_brg")
    public String foto_kate_brg;

    @SerializedName("kode_pesanan")
    public String kode_pesanan;

    /**
     * Kept apart from nama_pelanggan; each fills only from its own key.
     */
    @SerializedName("nm_pelanggan")
    public String nm_pelanggan;

    @SerializedName("waktu_buat")
    public String waktu_buat;

    @SerializedName("telepon")
    public String telepon;

    @SerializedName("total_biaya_pesanan")
    public String total_biaya_pesanan;

    @SerializedName("pesanan_sementara")
    public String pesanan_sementara;

    @SerializedName("id_pelanggan")
    public String id_pelanggan;
}
