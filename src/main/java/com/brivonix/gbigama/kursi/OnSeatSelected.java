/*
 * Callback that receives a selected seat's column number and row label.
 */
package com.brivonix.gbigama.kursi;

public interface OnSeatSelected {
    public void onSeatSelected(int iCol, String iRow);
}
