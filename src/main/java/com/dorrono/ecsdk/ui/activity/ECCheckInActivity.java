/*
 * Lets the user share their current location with a help or OK message. Sticky location events
 * from the event bus set mLocation and call updateMap, which zooms the map once, updates the text
 * view and marker, starts a background geocoder lookup and builds a maps search URL. Tapping help
 * or OK sets mSubject and snapshots the map to check-in.png. When that snapshot callback finishes,
 * it opens a context menu whose items build email, SMS or generic send intents from mSubject,
 * mShareUrl, mLocation and the saved image. Choosing a share target sets mSharedSky, so the next
 * onResume shows the emergency-number dialog.
 */
package com.dorrono.ecsdk.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.FileProvider;

import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.events.ECLocationUpdateEvent;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ECCheckInActivity extends ECBaseActivity {

    /**
     * Null until onMapReady runs; saveMapAsImage and updateMap skip map work while it is null.
     */
    GoogleMap mapView;
    Marker currentLocationMarker;

    ProgressDialog mProgressDlg;
    Location mLocation;
    /**
     * The camera jumps to a location only once, after the map exists; later updates move the
     * marker but keep the user's own zoom and pan.
     */
    Boolean didZoom = false;
    /**
     * Set by the share listener and cleared in onResume after the reminder dialog is shown.
     */
    boolean mSharedSky = false;
    /**
     * mSubject stays null until checkInHelp or checkInOk sets it; mShareUrl stays empty until
     * updateMap gets a location.
     */
    String mSubject, mShareUrl = "";
    /**
     * Replaced on every updateMap call; generateLocationString attaches the geocoded address to
     * whichever instance is current.
     */
    ECGPSData mGpsData;

    ShareActionProvider mShareActionProvider;
    /**
     * True from onCreate or onResume until onDestroy, so the snapshot callback does not open a
     * menu on a destroyed activity.
     */
    boolean mIsAvailable = false;

    /**
     * Returns "" for a null location, or when the geocoder throws or finds nothing. Otherwise it
     * returns three lines: latitude, longitude, then the address.
     */
    private String generateLocationString(Location location){

        String locString = "";

        if(location==null)return locString;

        Geocoder geocoder = new Geocoder(this);
        List<Address> addresses = null;
        try {
            // Asks for at most one address. The lookup blocks, and the share builders call it on
            // the main thread.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);

            if(mGpsData!=null) {
                mGpsData.locationDetails = address;
            }

            String line1 = "";
            String line2 = "";

            // Parts are only appended when present. With street number "10" and street "High St",
            // line1 becomes "10 High St". Without a number, line1 starts with a space.
            if (address.getSubThoroughfare() != null) {
                line1 += address.getSubThoroughfare();
            }

            if (address.getThoroughfare() != null) {
                line1 += " " + address.getThoroughfare();
            }

            // Locality wins and sublocality is the fallback. If both are missing, line2 starts
            // with ", " when an admin area exists.
            if (address.getLocality() != null) {
                line2 += address.getLocality();
            } else if (address.getSubLocality() != null) {
                line2 += address.getSubLocality();
            }

            if (address.getAdminArea() != null) {
                line2 += ", " + address.getAdminArea();
            }

            // Locality "Townville", admin area "North", country "XX" and postal code "123" give
            // line2 "Townville, North, XX, 123".
            if (address.getCountryCode() != null) {
                line2 += ", " + address.getCountryCode();
            }

            if (address.getPostalCode() != null) {
                line2 += ", " + address.getPostalCode();
            }

            // FORMAT_DEGREES gives decimal degrees. The latitude label is followed by two spaces.
            String lon = getString(R.string.text_lon) + ": " + Location.convert(location.getLongitude(), Location.FORMAT_DEGREES);
            String lat = getString(R.string.text_lat) + ":  " + Location.convert(location.getLatitude(), Location.FORMAT_DEGREES);
            String address_info = line1 + " " + line2;
            locString = lat  +   "\n" + lon + "\n" + address_info;

            // The marker is only touched on the main thread; updateMap calls this from a worker.
            runOnUiThread(() -> {
                if(currentLocationMarker!=null) {
                    currentLocationMarker.setTitle(lon);
                    currentLocationMarker.setSnippet(lat);
                }
            });
        }

        return locString;
    }

    /**
     * Only records that a target was chosen, so onResume can show the reminder. The intent itself
     * is left to the provider.
     */
    private void setShareAction(){
        if(mShareActionProvider!=null) {
            mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                @Override
                public boolean onShareTargetSelected(ShareActionProvider shareActionProvider, Intent intent) {
                    mSharedSky = true;
                    return false;
                }
            });
        }
    }

    private void showSkywriterNoLocationError(){
        ECUIUtils.showGenericDialog(getResources().getString(R.string.sw_no_location), this);
    }

    /**
     * Works because onCreate registered checkIn_container for a context menu; onCreateContextMenu
     * fills it from eccheck_in.
     */
    private void showSkywriterOptionsDlg() {
        openContextMenu(findViewById(R.id.checkIn_container));
    }

    /**
     * The share menu appears only after the snapshot callback, so the subject is already set when
     * the intents are built.
     */
    public void checkInHelp(View view){
        mSubject = getString(R.string.sw_help_message);
        saveMapAsImage();
    }

    public void checkInOk(View view){
        mSubject = getString(R.string.sw_ok_message);
        saveMapAsImage();
    }

    /**
     * Dismisses only a showing dialog, and only then resets the field.
     */
    public void clearLoadingDialog(){
        if(null!=mProgressDlg && mProgressDlg.isShowing()){
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
    }

    /**
     * Builds the email share with subject, text and location, and the saved snapshot when it
     * exists; the rfc822 type is set either way, so mail apps handle it.
     */
    public Intent createEmailShareIntent(String org_url) {
        Uri uri = Uri.parse("mailto:");
        Intent emailIntent = new Intent(Intent.ACTION_SEND, uri);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.title_activity_ecsky_writer) + ": " + mSubject);
        // The body is the subject, the URL, a blank line, then the location text. That text is
        // empty when no location has arrived yet.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mSubject + "\n" + org_url + "\n\n" + generateLocationString(mLocation));

        // The image is attached only if the file exists on disk, that is, after some snapshot was
        // saved.
        String image = ECUIUtils.getImagePath(this) + "/check-in.png";
        if(null!=image && new File(image).exists()) {
            File imageFileToShare = new File(image);
            // The authority is the package name plus ".ecsdk.provider". It must match a
            // FileProvider declared in the manifest, or getUriForFile throws
            // IllegalArgumentException.
            Uri outputFileUri = FileProvider.getUriForFile(
                    this, getApplicationContext().getPackageName() + ".ecsdk.provider", imageFileToShare);
            emailIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    public Intent createOtherShareIntent(String org_url) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.title_activity_ecsky_writer) + ": " + mSubject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mSubject + " " + org_url+ " " + generateLocationString(mLocation));
        String image = ECUIUtils.getImagePath(this) + "/check-in.png";
        if(null!=image && new File(image).exists()) {
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + image));
            File imageFileToShare = new File(image);
            Uri outputFileUri = FileProvider.getUriForFile(
                    this, getApplicationContext().getPackageName() + ".ecsdk.provider", imageFileToShare);
            emailIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type follows the attachment: image/png with the snapshot, text/plain
            // without it.
            emailIntent.setType("image/png");
        } else {
            emailIntent.setType("text/plain");
        }
        return emailIntent;
    }

    public Intent createSMSShareIntent(String org_url) {
        final Uri uri = Uri.parse("sms:");
        Intent shareIntent = new Intent(Intent.ACTION_SEND, uri);
        // SMS apps read the "sms_body" extra. The title, subject, URL and location are joined by
        // spaces, and the location keeps its own line breaks.
        shareIntent.putExtra("sms_body", getString(R.string.title_activity_ecsky_writer) + ": " + mSubject + " " + org_url + " " + generateLocationString(mLocation));

        String image = ECUIUtils.getImagePath(this) + "/check-in.png";
        if(null!=image && new File(image).exists()) {
            File imageFileToShare = new File(image);
            Uri outputFileUri = FileProvider.getUriForFile(
                    this, getApplicationContext().getPackageName() + ".ecsdk.provider", imageFileToShare);
            shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
        } else {
            shareIntent.setType("text/plain");
        }
        return shareIntent;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        if(R.id.action_share_email == item.getItemId()){
            // Each tap builds a fresh intent, so the share reflects the current subject, URL and
            // location rather than earlier ones.
            mShareActionProvider = (ShareActionProvider)item.getActionProvider();
            if(null!=mShareActionProvider){
                setShareAction();
                mShareActionProvider.setShareIntent(createEmailShareIntent(mShareUrl));
            }

            return true;

        } else if(R.id.action_share_sms== item.getItemId()){
            mShareActionProvider = (ShareActionProvider)item.getActionProvider();
            if(null!=mShareActionProvider){
                setShareAction();
                mShareActionProvider.setShareIntent(createSMSShareIntent(mShareUrl));
            }

            return true;

        } else if(R.id.action_share_other== item.getItemId()){
            mShareActionProvider = (ShareActionProvider)item.getActionProvider();
            if(null!=mShareActionProvider){
                setShareAction();
                mShareActionProvider.setShareIntent(createOtherShareIntent(mShareUrl));
            }

            return true;

        } else {
            // Any other context item falls through to the default handling.
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eccheck_in);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was just installed as the support action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without this registration, the openContextMenu call in showSkywriterOptionsDlg would
        // show nothing for the container.
        registerForContextMenu(findViewById(R.id.checkIn_container));
        mIsAvailable = true;

        // Add a new map fragment and wait for its map.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // Uses replace rather than add, so a map fragment restored after recreation is swapped out
        // instead of stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        // Registering can deliver the sticky location at once, before the map is ready. updateMap
        // then sets only the text and URL; onMapReady calls it again to zoom and place the marker.
        EventBus.getDefault().register(this);

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapView = googleMap;

                UiSettings settings = mapView.getUiSettings();
                settings.setCompassEnabled(false);
                settings.setZoomControlsEnabled(true);
                settings.setAllGesturesEnabled(true);
                settings.setRotateGesturesEnabled(false);
                settings.setTiltGesturesEnabled(false);
                settings.setMyLocationButtonEnabled(true);

                // Applies any location that arrived before the map was ready.
                updateMap();
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.eccheck_in, menu);
    }

    @Override
    public void onDestroy() {
        mIsAvailable = false;
        // Pairs with the register call in onCreate, so the bus drops its reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        clearLoadingDialog();
        super.onDestroy();
    }

    /**
     * Sticky delivery hands over the last posted location right at registration. MAIN mode runs
     * this on the UI thread, where updateMap touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ECLocationUpdateEvent locationUpdate) {
        // We have gotten a location update.
        if(null!=locationUpdate && null!=locationUpdate.location) {
            mLocation = locationUpdate.location;
            updateMap();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        mIsAvailable = true;

        if (mSharedSky) {
            // A check-in was shared; remind the user of the emergency number
            ECUIUtils.showGenericDialog(String.format(getString(R.string.sw_emergency_message), "911"), this);
            mSharedSky = false;
        }
    }

    /**
     * Does nothing until the map is ready, so the help and OK buttons have no effect before
     * onMapReady.
     */
    public void saveMapAsImage() {
        if (mapView != null) {
            final ECCheckInActivity ctx = this;
            GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    try {
                        ECUIUtils.saveImage(ctx, "check-in.png", snapshot);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs in finally, so the menu still opens when saving fails. The share
                        // then uses whatever check-in.png already exists, or none.
                        if (mIsAvailable)
                            showSkywriterOptionsDlg();
                    }
                }
            };

            mapView.snapshot(callback);
        }
    }

    public void updateMap(){

        // A local copy gives the worker thread a fixed location even if mLocation changes later.
        Location loc = mLocation;

        if( null!=loc ){
            mGpsData = new ECGPSData(loc);

            if(!didZoom) {
                if (mapView != null) {
                    // Zoom 17 is close street-level detail. didZoom is set only if the animation
                    // actually ran.
                    mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 17));
                    didZoom = true;
                }
            }

            // The format differs from generateLocationString: longitude comes first, and the
            // labels are literal text rather than string resources.
            String location_str = "Lon: " + Location.convert(loc.getLongitude(), Location.FORMAT_DEGREES)+ "\n" +
                    "Lat:  " + Location.convert(loc.getLatitude(), Location.FORMAT_DEGREES);

            ((TextView)findViewById(R.id.checkIn_location)).setText(location_str);

            if( currentLocationMarker==null && mapView!=null) {
                // The marker uses the blank_spacer drawable and is created once; later calls only
                // move it.
                currentLocationMarker = mapView.addMarker(new MarkerOptions()
                        .position(new LatLng(loc.getLatitude(), loc.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.blank_spacer)));
            }

            if( currentLocationMarker != null ) {
                currentLocationMarker.setPosition(new LatLng(loc.getLatitude(), loc.getLongitude()));
                // Refreshes the marker title/snippet and the GPS address details, off the main
                // thread because the lookup blocks on the network
                new Thread(() -> generateLocationString(loc)).start();
            }

            // Latitude 40.5 and longitude -74.25 give "...query=40.5,-74.25".
            mShareUrl = "https://www.google.com/maps/search/?api=1&query=" + mLocation.getLatitude() + "," + mLocation.getLongitude();
        }

    }

    private void setUpMapIfNeeded() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

}
