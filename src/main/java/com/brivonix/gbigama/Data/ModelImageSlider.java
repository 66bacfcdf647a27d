package com.brivonix.gbigama.Data;

/**
 * Satu gambar slider, alamat filenya di field "file".
 */
public class ModelImageSlider {
    private String file;

    public String getFile() {
        return file;
    }
}
