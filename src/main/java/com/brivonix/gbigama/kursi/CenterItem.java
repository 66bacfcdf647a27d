/*
 * Seat item variant whose getType always returns 0, holding its text.
 */
package com.brivonix.gbigama.kursi;

public class CenterItem extends AbstractItem {

    public CenterItem(String text) {
        super(text);
    }

    public int getType() {
        return 0;
    }
}
