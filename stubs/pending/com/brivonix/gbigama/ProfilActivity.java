/*
 * Placeholder for ProfilActivity, which issue B writes: only so that KomselGabungActivity compiles
 * on this branch. Compiled only while src/main/java/.../ProfilActivity.java is missing (pom.xml
 * profile "pending-profil"); delete this folder and that profile once the real one is merged.
 */
package com.brivonix.gbigama;

import androidx.appcompat.app.AppCompatActivity;

public class ProfilActivity extends AppCompatActivity {
}
