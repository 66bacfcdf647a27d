/*
 * Plain record that Gson fills from the email, idupload and file JSON keys; Serializable so it can
 * be passed between components.
 */
package com.brivonix.gbigama;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data file galeri yang diunggah pengguna.
 */
public class GaleriFile implements Serializable {
    @SerializedName("email")
    public String email;

    @SerializedName("idupload")
    public String idupload;

    @SerializedName("file")
    public String file;
}
