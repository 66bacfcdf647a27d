/*
 * Seat item variant whose getType always returns 1, holding its text.
 */
package com.brivonix.gbigama.kursi;

public class EdgeItem extends AbstractItem {

    public EdgeItem(String text) {
        super(text);
    }

    public int getType() {
        return 1;
    }
}
