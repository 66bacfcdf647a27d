/*
 * Immutable holder for one slider image address, set once in the constructor.
 */
package com.brivonix.gbigama.ui.home;

/**
 * Satu gambar slider.
 */
public class SliderData {
    private final String imgUrl;

    public SliderData(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
