package com.brivonix.gbigama;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Dasar layar pemindai QR (ZXingScannerView di dalam content_frame).
 */
public abstract class BaseScannerActivity extends AppCompatActivity {
}
