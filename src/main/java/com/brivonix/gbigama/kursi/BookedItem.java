/*
 * Seat item for a booked seat; getType always returns 3.
 */
package com.brivonix.gbigama.kursi;

public class BookedItem extends AbstractItem {

    public BookedItem(String text) {
        super(text);
    }

    public int getType() {
        return 3;
    }
}
