/*
 * Shows a saved location's address and centers an osmdroid map on it. Deleting the location or
 * choosing it as the destination is confirmed through a yes/no dialog and reported back through
 * the activity result. Panning the map changes the location: one listener shows a searching
 * message at once, and a delayed listener reverse-geocodes the new map center and saves the new
 * coordinates and address. The MyLocation arrives in the intent extra "myLocation" and must be
 * present, because onCreate reads its fields right away.
 */
package com.solteno.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solteno.GetLocationByCoordinates;
import com.solteno.IGetLocationByCoordinates;
import com.solteno.dialogs.HapticDialog;
import com.solteno.model.MyLocation;
import com.solteno.ui.CustomActionBar;
import com.solteno.util.AppSettings;
import com.galdavex.netcab.R;

import java.io.File;

import org.osmdroid.config.Configuration;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

public class MyLocationDetailActivity extends ActivityConnected {
    /**
     * Tile source with zoom levels 0 to 19, 256-pixel PNG tiles, and requests spread over three
     * server URLs; it is used when the extra mode setting is on.
     */
    public static final OnlineTileSourceBase MAPNIK_DE     = new XYTileSource("Mapnik",      0, 19, 256, ".png", new String[] { "https://a.tile.openstreetmap.de/", "https://b.tile.openstreetmap.de/", "https://c.tile.openstreetmap.de/" });

    private static final String TAG = "MyLocationDetailAct";
    /**
     * Read from the intent, then changed in place and saved each time the delayed map listener
     * finds an address.
     */
    private MyLocation myLocation;
    private Button btnDeleteLocation, btnSetAsDestination;
    private TextView tvAddress, tvAddressIdentier;
    private MapView mMapView;
    private MapController mMapController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);

        // The caller must supply this extra, since its Address field is read on the next line.
        myLocation = (MyLocation) getIntent().getSerializableExtra("myLocation");
        String addressIdentier = getIntent().getStringExtra("addressIdentier");
        Log.d(TAG, "got " + myLocation.Address);
        tvAddress = findViewById(R.id.tvAddress);
        tvAddressIdentier = findViewById(R.id.tvAddressIdentifier);

        tvAddressIdentier.setText(addressIdentier);
        tvAddress.setText(myLocation.Address);

        btnDeleteLocation = findViewById(R.id.btnDeleteLocation);
        btnDeleteLocation.setOnClickListener(v -> {
            HapticDialog hapticDialog = new HapticDialog(this);
            hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_delete_my_location_detail_title),
                    getResources().getString(R.string.dialog_delete_my_location_detail_message),
                    HapticDialog.HapticDialogButtonType.YesNo, (response, type, data) -> {
                if (response == HapticDialog.HapticDialogResponse.Yes){
                    setResult(RESULT_OK);
                    // Returns RESULT_OK with no data, which is how the caller can tell a deletion
                    // apart from the destination choice.
                    myLocation.clear(getSharedPreferences("MyLocations", MODE_PRIVATE));
                    finish();
                }
            }, HapticDialog.HapticDialogType.DoNothing);
        });

        btnSetAsDestination = findViewById(R.id.btnSetAsDestination);
        btnSetAsDestination.setOnClickListener(v -> {
            HapticDialog hapticDialog = new HapticDialog(this);
            hapticDialog.showHapticDialog(getResources().getString(R.string.dialog_set_as_destination_my_location_detail_title),
                    getResources().getString(R.string.dialog_set_as_destination_my_location_detail_message),
                    HapticDialog.HapticDialogButtonType.YesNo, (response, type, data) -> {
                        if (response == HapticDialog.HapticDialogResponse.Yes) {
                            Intent intent = new Intent();
                            // The "book" extra lets the caller tell this result apart from a
                            // deletion, which also returns RESULT_OK.
                            intent.putExtra("book", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, HapticDialog.HapticDialogType.DoNothing);
        });

        // The map must be set up first, because mMapController is created there.
        initializeOSMap();
        GeoPoint startPoint = new GeoPoint(myLocation.Latitude, myLocation.Longitude);
        mMapController.setCenter(startPoint);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Sets up the tile cache, tile source, zoom, touch controls and the two map listeners.
     */
    private void initializeOSMap() {
        // Initialize map
        File cacheDir = this.getFilesDir();
        //for the tile cache
        Configuration.getInstance().setOsmdroidTileCache(cacheDir);

        // The cache path is set on the global osmdroid Configuration before this map's tile
        // provider is created.
        mMapView = findViewById(R.id.map);
        mMapView.setTileProvider(new MapTileProviderBasic(this));
        mMapView.setTileSource(AppSettings.getEnableEkstraMode() ? MAPNIK_DE : TileSourceFactory.DEFAULT_TILE_SOURCE);

        mMapController = (MapController) mMapView.getController();
        mMapController.setZoom(17);

        //Show zoom control buttons?
        if (AppSettings.getEnableAdminMode() && AppSettings.getEnableMapZoomControls()) {
            mMapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT);
        } else {
            mMapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        }

        // Enable map multi touch
        mMapView.setMultiTouchControls(true);

        // A global osmdroid setting, so it applies to every map in the process.
        Configuration.getInstance().setTileDownloadThreads((short) 8);

        // Loads AppSettings if it has not been loaded yet, checked by the default latitude still
        // being null.
        if(AppSettings.getDefaultLat() == null) {
            AppSettings.initialize(this);
        }

        mMapView.addMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                // Runs on every scroll event, so the address reads as searching for as long as the
                // map is moving.
                tvAddress.setText(R.string.searching_address);
                return false;
            }
            @Override
            public boolean onZoom(ZoomEvent event) {
                return false;
            }
        });
        // DelayedMapListener passes events on only after the map stops moving, so reverse
        // geocoding runs once per pan instead of once per frame.
        mMapView.addMapListener(new DelayedMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                GetLocationByCoordinates getLocationByCoordinates = new GetLocationByCoordinates(MyLocationDetailActivity.this, null, new IGetLocationByCoordinates() {
                    @Override
                    public void onLocationFound(String locationAddress, double latitude, double longitude) {
                        tvAddress.setText(locationAddress);
                        // Doubles are narrowed to float to fit MyLocation's fields.
                        myLocation.Latitude = (float) latitude;
                        myLocation.Longitude = (float) longitude;
                        myLocation.Address = locationAddress;
                        // Each address found overwrites the stored location, so panning alone
                        // changes the saved entry, with no confirmation.
                        myLocation.save(getSharedPreferences("MyLocations", MODE_PRIVATE));
                    }
                    @Override
                    public void onNoLocation() {
                        tvAddress.setText(getResources().getText(R.string.no_address_found));
                    }
                });
                // The provider name is only a label; only the latitude and longitude of the map
                // center are read.
                Location recordedLocation = new Location("tmp");
                recordedLocation.setLatitude(mMapView.getMapCenter().getLatitude());
                recordedLocation.setLongitude(mMapView.getMapCenter().getLongitude());

                getLocationByCoordinates.getLocationByCoordinate(recordedLocation);
                return false;
            }
            @Override
            public boolean onZoom(ZoomEvent event) {
                return false;
            }
        }));
    }
}
