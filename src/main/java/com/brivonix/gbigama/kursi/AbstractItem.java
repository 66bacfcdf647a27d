package com.brivonix.gbigama.kursi;

/**
 * Satu sel denah kursi; jenisnya dari getType().
 */
public abstract class AbstractItem {
    private final String label;

    public AbstractItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public abstract int getType();
}
