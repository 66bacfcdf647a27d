/*
 * Lets an admin place a pin on a Google Map for a new attendance category and submit it, together
 * with the text values handed over in the launching Intent's extras. onCreate reads those extras
 * into fields, requests the map asynchronously and wires the save button. onMapReady then drops a
 * draggable marker at the incoming coordinates, and the drag callbacks record where the pin was
 * left in h_lat/h_lon. The save handler prefers those dragged values over the incoming lat/lon and
 * posts every field to the backend. It then opens the category list or the admin home screen,
 * depending on whether the reply contains "success".
 */
package com.brivonix.gbigama.admin;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivonix.gbigama.ConnectivityHelper;
import com.brivonix.gbigama.R;
import com.brivonix.genasync12.AsyncResponse;
import com.brivonix.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

public class AdminKategoriPresensiTambahPetaActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener {

    final String LOG = AdminKategoriPresensiTambahPetaActivity.class.getSimpleName();
    GoogleMap gMap;
    CameraPosition cameraPosition;
    LatLng latLng;
    LatLng center;
    /**
     * One MarkerOptions object is kept for the activity; addMarker overwrites its position, title
     * and draggable flag on this same object before each add.
     */
    MarkerOptions markerOptions = new MarkerOptions();
    MapFragment mapFragment;
    /**
     * Null until the first onMarkerDragEnd; the save handler uses them only when set, so they show
     * whether the admin moved the pin.
     */
    String h_lat, h_lon;
    /**
     * Filled from the extras in onCreate. Once onMapReady has run, lat and lon hold text that
     * parsed as numbers, because empty or unparseable input is replaced by the fixed defaults.
     */
    String lat, lon, radius, nama, pesan, waktumulai, waktuselesai;
    private FusedLocationProviderClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_kategori_presensi_tambah_peta);

        //Toolbar back button
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        //cek koneksi internet
        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");
        } else {
            // Offline: a non-cancelable dialog whose only button finishes the activity and
            // relaunches it with the same Intent, so the extras come along and the connectivity
            // check runs again.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Informasi");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            finish();
                            startActivity(getIntent());
                        }
                    }
            );
            alert.setCancelable(false);
            alert.show();
        }

        client = LocationServices.getFusedLocationProviderClient(AdminKategoriPresensiTambahPetaActivity.this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, nothing is read and no map is requested;
        // AdminKategoriPresensiTambahActivity is started instead, while this activity stays open
        // and the save button below is still wired.
        if (bundle != null) {
            lat       = (String) bundle.get("Latitude");
            lon       = (String) bundle.get("Longitude");
            radius    = (String) bundle.get("Radius");
            nama      = (String) bundle.get("Nama");
            pesan     = (String) bundle.get("Pesan");
            waktumulai     = (String) bundle.get("WaktuMulai");
            waktuselesai     = (String) bundle.get("WaktuSelesai");
            // An empty coordinate is swapped for the same fixed default pair that onMapReady uses
            // for unparseable text, so the map always has a point to center on.
            if(lat.equals("")) lat = "-6.977845486410104";
            if(lon.equals("")) lon = "110.42127124965191";

            // getMapAsync returns at once; the marker and camera are set up later in onMapReady,
            // which reads the lat and lon assigned above.
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            Intent i = new Intent(AdminKategoriPresensiTambahPetaActivity.this,AdminKategoriPresensiTambahActivity.class);
            startActivity(i);
        }

        //Simpan
        Button btnSimpan = (Button) findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Form fields are posted under these exact key names; "mobile" is always sent as
                // "android".
                HashMap postData = new HashMap();
                // h_lat and h_lon are set only in onMarkerDragEnd; without a drag the lat/lon that
                // came in through the extras (or their defaults) are sent.
                postData.put("txtLatitude", ""+(h_lat != null ? h_lat : lat));
                postData.put("txtLongitude", ""+(h_lon != null ? h_lon : lon));
                // The ""+ concatenation turns each value into a String, so an extra that was
                // absent is posted as the text "null".
                postData.put("txtRadius", ""+radius);
                postData.put("txtNama", ""+nama);
                postData.put("txtPesan", ""+pesan);
                postData.put("txtWaktuMulai", ""+waktumulai);
                postData.put("txtWaktuSelesai", ""+waktuselesai);
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminKategoriPresensiTambahPetaActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Success is decided by a substring match on the reply text; both branches
                        // start another screen without finishing this one.
                        if(s.contains("success")){
                            Toast.makeText(AdminKategoriPresensiTambahPetaActivity.this, "Berhasil !", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(AdminKategoriPresensiTambahPetaActivity.this,AdminKategoriPresensiActivity.class);
                            startActivity(i);
                        } else {
                            Toast.makeText(AdminKategoriPresensiTambahPetaActivity.this, "Gagal...menyambungkan ke server!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AdminKategoriPresensiTambahPetaActivity.this, AdminActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                task.execute("https://backend.example/app/admin_insert_kategori_absensi.php");
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // center and latLng end up at the same point: the catch rewrites lat and lon before latLng
        // is parsed, so the later parse cannot throw.
        gMap = googleMap;
        // Non-numeric text in the extras falls back to the fixed default coordinates.
        try {
            center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        } catch (NumberFormatException e) {
            Toast.makeText(AdminKategoriPresensiTambahPetaActivity.this, "Koordinat tidak valid", Toast.LENGTH_SHORT).show();
            lat = "-6.977845486410104";
            lon = "110.42127124965191";
            center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        }

        //initial marker
        latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        addMarker(latLng, "lat/lng: (" + lat + "," + lon + ")");
        gMap.setOnMarkerDragListener(this);
        // The camera animates to center at zoom level 15 rather than jumping there.
        cameraPosition = new CameraPosition.Builder().target(center).zoom(15).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        //When permission granted
        if(ActivityCompat.checkSelfPermission(AdminKategoriPresensiTambahPetaActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(AdminKategoriPresensiTambahPetaActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) !=PackageManager.PERMISSION_GRANTED){

            return;
        }
    }

    /**
     * Needs gMap to be assigned already, which onMapReady does first; draggable(true) is what
     * makes the three drag callbacks below fire for this marker.
     */
    private void addMarker(LatLng latLng, String snippet){
        markerOptions.position(latLng);
        markerOptions.title(snippet);
        markerOptions.draggable(true);

        gMap.addMarker(markerOptions);
    }

    /**
     * During a drag the title is refreshed with LatLng.toString() on every move, and half alpha
     * marks the marker as being moved.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        marker.setTitle(marker.getPosition().toString());
        marker.showInfoWindow();
        marker.setAlpha(.5f);
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        marker.setTitle(marker.getPosition().toString());
        marker.showInfoWindow();
        marker.setAlpha(.5f);
    }

    /**
     * At the end of a drag the latitude and longitude doubles are stored as text via
     * String.valueOf; the save button then posts them instead of lat/lon, and alpha goes back to
     * fully opaque.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {

        Log.d(LOG, "onMarkerDragEnd: " + marker.getPosition().toString());
        Log.d(LOG, "onMarkerDragEndlatitude: " + marker.getPosition().latitude);
        Log.d(LOG, "onMarkerDragEndlongitude: " + marker.getPosition().longitude);

        h_lat = String.valueOf(marker.getPosition().latitude);
        h_lon = String.valueOf(marker.getPosition().longitude);

        marker.setTitle(marker.getPosition().toString());
        marker.showInfoWindow();
        marker.setAlpha(1);
    }

    /**
     * Back starts AdminKategoriPresensiTambahActivity and then passes the key to super, so the
     * default back handling still runs as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminKategoriPresensiTambahPetaActivity.this, AdminKategoriPresensiTambahActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

}
