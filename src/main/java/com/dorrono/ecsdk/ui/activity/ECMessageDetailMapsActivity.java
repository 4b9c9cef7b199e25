/*
 * Shows one message's reported location on a Google map. onCreate reads the parcelled event under
 * "item_message" and requests the map asynchronously; all drawing then happens in onMapReady. That
 * method turns on the my-location layer when permission is held, or requests it and finishes in
 * onPermissionsGranted. It also wires the tab bar to switch map types, colours the marker and
 * accuracy banner by GPS accuracy, and installs an info window built from the marker's title and
 * snippet. mMap is shared state: onMapReady sets it, and the map-type setters and permission
 * callback check it for null because they can run without a ready map.
 */
package com.dorrono.ecsdk.ui.activity;

import android.Manifest;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.databinding.ActivityEcmessageDetailMapsBinding;
import com.dorrono.ecsdk.ui.location.ECLocationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * An activity showing the location of a single message on a map, with a
 * marker coloured by the GPS accuracy of the report.
 */
public class ECMessageDetailMapsActivity extends ECBaseActivity implements OnMapReadyCallback, EasyPermissions.PermissionCallbacks {

    /**
     * The request code passed to EasyPermissions; onPermissionsGranted acts only when the same
     * code comes back.
     */
    private int FINE_LOCATION_CODE = 123;
    /**
     * Stays null when the intent lacks "item_message", and onMapReady then draws nothing.
     */
    private ECEventBaseData mEventData;
    private Location mLocation;
    private GoogleMap mMap;
    private ActivityEcmessageDetailMapsBinding binding;
    private Marker currentLocationMarker;
    TextView mMapAccuracyTV;
    TabLayout mapTabLayout;


    /**
     * Dereferences mEventData, so callers need it non-null; createEventBody calls it only from
     * onMapReady after that check. It returns "" when there is no gps or no locationDetails.
     * Example: parts 12, Main St, Springfield, IL, 62701 give "12 Main St Springfield, IL, 62701";
     * with every part null the result is "  , , ".
     */
    public String getAddressString() {
        String addressString = "";
        if (mEventData.gps != null && mEventData.gps.locationDetails != null) {
            Address addressObj = mEventData.gps.locationDetails;

            // Separators are always written; missing parts become empty.
            String line1 = "";
            if (addressObj.getSubThoroughfare() != null) {
                line1 += addressObj.getSubThoroughfare();
            }
            line1 += " ";
            if (addressObj.getThoroughfare() != null) {
                line1 += addressObj.getThoroughfare();
            }
            line1 += " ";
            if (addressObj.getLocality() != null) {
                line1 += addressObj.getLocality();
            }
            line1 += ", ";
            if (addressObj.getAdminArea() != null) {
                line1 += addressObj.getAdminArea();
            }
            line1 += ", ";
            if (addressObj.getPostalCode() != null) {
                line1 += addressObj.getPostalCode();
            }

            addressString = line1;

        }

        return addressString;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEcmessageDetailMapsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Cached from the binding so onMapReady and the tab listener can reach them after the map
        // loads.
        mMapAccuracyTV = binding.mapAccuracyTv;
        mapTabLayout = binding.mapTabLayout;


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("item_message")) {
                // The only source of event data for this screen.
                mEventData = extras.getParcelable("item_message");


            }
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this activity, which is why all drawing
        // waits for that callback.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu resource file.
        getMenuInflater().inflate(R.menu.menu_ecdetail_map, menu);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Without event data or GPS coordinates the map shows no marker, tabs or info window.
        if (mEventData != null && mEventData.gps != null) {
            LatLng currentLatLng = new LatLng(mEventData.gps.lat, mEventData.gps.lon);
            String[] perm = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // Both fine and coarse location must be granted. When they are, the blue-dot layer is
            // turned on and the "location_accepted" preference is recorded.
            if (EasyPermissions.hasPermissions(this, perm)) {
                mMap.setMyLocationEnabled(true);
                ECPreferenceManager.putBoolean(this, "location_accepted", true);
            } else {
                // The request is asynchronous; a later grant is handled in onPermissionsGranted,
                // which turns the layer on then.
                EasyPermissions.requestPermissions(this, getString(R.string.permissions_location_description), FINE_LOCATION_CODE, perm);
            }
            UiSettings mapSettings = googleMap.getUiSettings();
            mapSettings.setCompassEnabled(true);
            mapSettings.setZoomControlsEnabled(true);
            mapSettings.setAllGesturesEnabled(true);
            mapSettings.setRotateGesturesEnabled(true);
            mapSettings.setTiltGesturesEnabled(true);
            mapSettings.setMyLocationButtonEnabled(true);
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            // Tab 2 is selected before the listener is attached, so the listener does not fire for
            // it, and the tab starts matching the hybrid type set just above. The tab layout needs
            // at least three tabs.
            mapTabLayout.getTabAt(2).select();
            mapTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Positions 0, 1 and 2 map to normal, satellite and hybrid; any other position
                    // leaves the map type unchanged.
                    switch (tab.getPosition()) {
                        case 0:
                            setMapNormal();
                            break;
                        case 1:
                            setMapSatellite();
                            break;
                        case 2:
                            setMapHybrid();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Each accuracy band looks up a different state in one colour list for the banner
            // background, with a fallback colour if that state has no entry. The bands are (0,15]
            // green hue, (15,65] red, (65,150] violet, above 150 violet, and otherwise, meaning 0
            // or less, violet. Example: accuracy 40 falls in the second band, takes the
            // state_focused colour and a red marker.
            ColorStateList accuracyColorList = getResources().getColorStateList(R.color.ec_c_gps_accuracy, null);
            // Every branch below overwrites this, so red is only a starting value.
            float hue = BitmapDescriptorFactory.HUE_RED;
            if (mEventData.gps.accuracy <= 15 && mEventData.gps.accuracy > 0) {
                int hyperAccuracyColor = accuracyColorList.getColorForState(new int[]
                        {android.R.attr.state_pressed}, Color.GREEN);
                mMapAccuracyTV.setBackgroundColor(hyperAccuracyColor);
                hue = BitmapDescriptorFactory.HUE_GREEN;

            } else if (mEventData.gps.accuracy <= 65 && mEventData.gps.accuracy > 15) {
                int goodAccuracyColor = accuracyColorList.getColorForState(new int[]
                        {android.R.attr.state_focused}, Color.RED);
                mMapAccuracyTV.setBackgroundColor(goodAccuracyColor);
                hue = BitmapDescriptorFactory.HUE_RED;

            } else if (mEventData.gps.accuracy <= 150 && mEventData.gps.accuracy > 65) {
                int averageAccuracyColor = accuracyColorList.getColorForState(new int[]
                        {android.R.attr.state_checked}, getColor(R.color.violet));
                mMapAccuracyTV.setBackgroundColor(averageAccuracyColor);
                hue = BitmapDescriptorFactory.HUE_VIOLET;

            } else if (mEventData.gps.accuracy > 150) {

                int poorAccuracyColor = accuracyColorList.getColorForState(new int[]
                        {android.R.attr.state_active}, getColor(R.color.violet));
                mMapAccuracyTV.setBackgroundColor(poorAccuracyColor);
                hue = BitmapDescriptorFactory.HUE_VIOLET;

            } else {

                int initialAccuracyColor = accuracyColorList.getColorForState(new int[]
                        {android.R.attr.state_selected}, getColor(R.color.violet));
                mMapAccuracyTV.setBackgroundColor(initialAccuracyColor);
                hue = BitmapDescriptorFactory.HUE_VIOLET;
            }


            MarkerOptions currentLoc = new MarkerOptions().position(currentLatLng);
            currentLoc.icon(BitmapDescriptorFactory.defaultMarker(hue));
            // The snippet holds the coordinates and the address text from createEventBody.
            currentLoc.snippet(createEventBody());//Coordinates and address of the event
            String pattern = "MM/dd/yy";

            String timestampString = DateFormat.format(pattern, mEventData.timestamp).toString();
            // The marker title reads as the author name, then " on: ", then the date in MM/dd/yy
            // form.
            currentLoc.title(mEventData.authorName + " on: " + timestampString);
            mMap.addMarker(currentLoc);
            //TextViews
            mMapAccuracyTV.setText(ECLocationHelper.accuracyText(this, mEventData.gps));
            mMapAccuracyTV.setTextColor(ECLocationHelper.accuracyTextColor(this, mEventData.gps));

            // Jumping to zoom 5 first, then animating to zoom 16 on the same point, makes the map
            // visibly zoom in on the location.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 5));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
            // Resolved once here and captured as finals, so the info window adapter does not look
            // them up on every tap.
            final int titleColor = ContextCompat.getColorStateList(this, R.color.ec_c_text_on_background).getDefaultColor();
            final int bodyColor = ContextCompat.getColorStateList(this, R.color.ec_c_text_on_background_60).getDefaultColor();
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoContents(Marker marker) {

                    // Built anew for each marker shown, using the application context.
                    LinearLayout overlay = new LinearLayout(getApplicationContext());
                    overlay.setOrientation(LinearLayout.VERTICAL);

                    TextView overlayText = new TextView(getApplicationContext());
                    overlayText.setTextColor(titleColor);
                    overlayText.setGravity(Gravity.START);
                    overlayText.setTypeface(null, Typeface.BOLD);
                    overlayText.setText(marker.getTitle());

                    TextView overlaySnippet = new TextView(getApplicationContext());
                    overlaySnippet.setTextColor(bodyColor);
                    overlaySnippet.setText(marker.getSnippet());
                    overlay.addView(overlayText);
                    overlay.addView(overlaySnippet);
                    return overlay;
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default info window frame and sends the map to
                    // getInfoContents for the body.
                    return null;
                }
            });

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == FINE_LOCATION_CODE) {
            ECPreferenceManager.putBoolean(this, "location_accepted", true);
            // The null check keeps this from failing if the grant arrives while no map is held.
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //do nothing
    }

    /**
     * Each map-type setter does nothing until onMapReady has stored the map.
     */
    public void setMapHybrid() {
        if (null != mMap) {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
    }
    public void setMapNormal() {
        if (null != mMap) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    public void setMapSatellite() {
        if (null != mMap) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    /**
     * Example: lat 51.50735 and lon -0.12776 give "LAT:51.5074 LON:-0.1278" and a newline,
     * followed by the address text. String.format uses the default locale, so the decimal
     * separator can be a comma. mEventData must be non-null here.
     */
    public String createEventBody() {
        String eventBody = "";
        if (mEventData.gps != null) {
            eventBody = "LAT:"
                    + String.format("%.4f", mEventData.gps.lat)
                    + " LON:"
                    + String.format("%.4f", mEventData.gps.lon) + "\n";
        }
        eventBody += getAddressString();

        return eventBody;
    }
}
