package com.brivonix.gbigama;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Dasar layar pemindai QR code (ZXingScannerView).
 */
public abstract class BaseScannerActivity extends AppCompatActivity {
}
