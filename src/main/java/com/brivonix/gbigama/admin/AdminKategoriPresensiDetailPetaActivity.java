/*
 * Lets the admin move an attendance category's location on a Google Map and save the result.
 * onCreate reads the category as String extras, puts fixed coordinates in place of an empty
 * latitude or longitude, and requests the map. onMapReady then places one draggable marker there
 * and centres the camera on it. A finished drag stores the marker position in h_lat and h_lon. The
 * save button sends that position, or the received one if the marker never moved, with the other
 * received values to the update endpoint.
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

public class AdminKategoriPresensiDetailPetaActivity  extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMarkerDragListener{
    /**
     * Set only in onMapReady and null until the map has loaded, so addMarker cannot run before
     * then.
     */
    GoogleMap gMap;
    MapFragment mapFragment;
    LatLng center,latLng;
    CameraPosition cameraPosition;
    private FusedLocationProviderClient client;
    final String LOG = AdminKategoriPresensiDetailPetaActivity.class.getSimpleName();
    /**
     * lat to id hold the extras as received. h_lat and h_lon stay null until the first finished
     * drag; after that they hold the marker's latest position as text.
     */
    String lat,lon,radius,nama,pesan,waktumulai,waktuselesai,id,h_lat,h_lon;

    /**
     * A single MarkerOptions reused by addMarker, so each call overwrites its position and title.
     */
    MarkerOptions markerOptions = new MarkerOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a framework MapFragment with id map, or the cast below fails.
        setContentView(R.layout.activity_admin_kategori_presensi_tambah_peta);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        if(ConnectivityHelper.isConnectedToNetwork(this)){
            Log.d(LOG, "connected: ");

        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Informasi");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AdminKategoriPresensiDetailPetaActivity.this.finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        client = LocationServices.getFusedLocationProviderClient(this);

        final Bundle extras = getIntent().getExtras();
        // data kategori dikirim lewat Intent
        if (extras != null) {
            // Each value is cast to String, so the sender must store Strings; the detail screen
            // does this through ""+ concatenation.
            lat = (String) extras.get("Latitude");
            lon = (String) extras.get("Longitude");
            radius = (String) extras.get("Radius");
            nama = (String) extras.get("Nama");
            pesan = (String) extras.get("Pesan");
            waktumulai = (String) extras.get("WaktuMulai");
            waktuselesai = (String) extras.get("WaktuSelesai");
            id = (String) extras.get("Id");
            // An empty coordinate, as from a blank field, gets a fixed default so that onMapReady
            // can parse it. For example, Latitude "" becomes the default while Longitude "110.5"
            // is kept.
            if(lat.equals("")) lat = "-6.977845486410104";
            if(lon.equals("")) lon = "110.42127124965191";

            mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map);
            // getMapAsync returns at once; onMapReady runs later with the loaded map.
            mapFragment.getMapAsync(this);
        } else {
            // Without extras there is nothing to place. It opens the add screen, finishes, and
            // returns before the save button is wired.
            startActivity(new Intent(this, AdminKategoriPresensiTambahActivity.class));
            finish();
            return;
        }

        Button btnSimpan = findViewById(R.id.btnSimpan);

        // menyimpan posisi marker ke server
        btnSimpan.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                // The sent keys match the detail screen's update request, including txtId, so the
                // same category is updated there.
                HashMap<String, String> hashMap = new HashMap<>();
                // tanpa geser marker, koordinat awal yang dipakai
                hashMap.put("txtLatitude", ""+(h_lat != null ? h_lat : lat));
                hashMap.put("txtLongitude", ""+(h_lon != null ? h_lon : lon));
                // Radius, name, message and times go unchanged from the extras; ""+ turns a
                // missing one into the text "null".
                hashMap.put("txtRadius", ""+radius);
                hashMap.put("txtNama", ""+nama);
                hashMap.put("txtPesan", ""+pesan);
                hashMap.put("txtWaktuMulai", ""+waktumulai);
                hashMap.put("txtWaktuSelesai", ""+waktuselesai);
                hashMap.put("txtId", ""+id);
                hashMap.put("mobile", "android");
                PostResponseAsyncTask simpanTask = new PostResponseAsyncTask(AdminKategoriPresensiDetailPetaActivity.this, hashMap, new AsyncResponse(){
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // A reply containing "success" opens the list screen; any other reply
                        // opens AdminActivity instead. Neither branch finishes this screen.
                        if(s.contains("success")){
                            Toast.makeText(AdminKategoriPresensiDetailPetaActivity.this, "Berhasil !", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AdminKategoriPresensiDetailPetaActivity.this,AdminKategoriPresensiActivity.class);
                            startActivity(intent);

                        } else {
                            Toast.makeText(AdminKategoriPresensiDetailPetaActivity.this, "Gagal...menyambungkan ke server!", Toast.LENGTH_SHORT).show();
                            // Alihkan ke Halaman Utama
                            Intent intent = new Intent(AdminKategoriPresensiDetailPetaActivity.this, AdminActivity.class);
                            startActivity(intent);
                        }

                    }
                });
                //Eksekusi
                simpanTask.execute(new String[]{"https://presensi-server.example/gbigama-android/admin_update_kategori_absensi.php"});
            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;

        // lat and lon must parse as decimals (empty ones were given defaults in onCreate). center
        // is the camera target and latLng the marker; both start equal.
        center = new LatLng(Double.parseDouble(lat),Double.parseDouble(lon));
        latLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lon));
        // The marker is added first, so it appears even without location
        // permission.
        addMarker(latLng,"lat/lng: (" + lat + "," + lon + ")");
        // Registers this activity for the three drag callbacks below; they fire only for a marker
        // added with draggable(true), as addMarker does.
        gMap.setOnMarkerDragListener(this);

        // The camera move and zoom controls do not depend on location permission.
        cameraPosition= new CameraPosition.Builder()
                .target(center)
                .zoom(15)
                .build();

        // Animated rather than instant, so the map moves visibly from its first view to center.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Needs gMap to be set, so it is called only from onMapReady. The title shows the starting
     * coordinates as text, for example "lat/lng: (-6.9,110.4)".
     */
    private void addMarker(LatLng latlng, String markerTitle) {
        markerOptions.position(latlng);
        markerOptions.title(markerTitle);
        markerOptions.draggable(true);
        gMap.addMarker(markerOptions);
    }


    @Override
    public void onMarkerDragStart(Marker marker) {
        // The title and info window show the position as the drag starts; half alpha marks the
        // marker as moving until onMarkerDragEnd restores it.
        marker.setTitle(marker.getPosition().toString());
        marker.showInfoWindow();
        marker.setAlpha(0.5f);

    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Runs on every move, so the info window text follows the marker while it is dragged.
        marker.setTitle(marker.getPosition().toString());
        marker.showInfoWindow();
        marker.setAlpha(0.5f);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        Log.d(LOG, "onMarkerDragEnd: "+marker.getPosition().toString());
        Log.d(LOG, "onMarkerDragEndlatitude: "+marker.getPosition().latitude);
        Log.d(LOG, "onMarkerDragEndlongitude: "+marker.getPosition().longitude);

        // Only the final position is kept, and the save button sends these strings in place of lat
        // and lon. Dropping the marker at latitude -6.98, for example, gives h_lat "-6.98".
        h_lat = ""+marker.getPosition().latitude;
        h_lon = ""+marker.getPosition().longitude;

        marker.setTitle(marker.getPosition().toString());
        marker.showInfoWindow();
        // Full opacity shows the drag has ended and the position is stored.
        marker.setAlpha(1f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the list screen and then passes the event on to the default handling. Unlike the
        // other screens it does not return true, so the usual Back behaviour also runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivity(new Intent(this, AdminKategoriPresensiActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
