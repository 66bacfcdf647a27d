/*
 * Seat item variant whose getType always returns 2, holding its text.
 */
package com.brivonix.gbigama.kursi;

public class EmptyItem extends AbstractItem {

    public EmptyItem(String text) {
        super(text);
    }

    public int getType() {
        return 2;
    }
}
