package com.brivonix.gbigama.admin;

import androidx.appcompat.app.AppCompatActivity;

public class AdminJadwalPresensiDetailActivity extends AppCompatActivity {
}
