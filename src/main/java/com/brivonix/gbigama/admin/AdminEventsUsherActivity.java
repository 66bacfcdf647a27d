package com.brivonix.gbigama.admin;

import androidx.appcompat.app.AppCompatActivity;

public class AdminEventsUsherActivity extends AppCompatActivity {
}
