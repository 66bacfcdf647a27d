package com.brivonix.gbigama.admin;

import androidx.appcompat.app.AppCompatActivity;

public class AdminWilayahDivisiActivity extends AppCompatActivity {
}
