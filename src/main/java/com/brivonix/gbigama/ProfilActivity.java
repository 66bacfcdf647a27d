package com.brivonix.gbigama;

import androidx.appcompat.app.AppCompatActivity;

/**
 * PLACEHOLDER so that the admin area compiles on its own branch: ProfilActivity is written in
 * issue [B]; at merge keep [B]'s file, not this one.
 */
public class ProfilActivity extends AppCompatActivity {
}
