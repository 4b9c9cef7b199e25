package com.dorrono.ectransit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzbu;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Maps renderer of Play services, which this host lacks. MapsInitializer sets up the
 * camera-update and marker-icon factories (a camera update is the camera position it moves to, a default marker's
 * icon is its hue, a resource icon its id); a SupportMapFragment hands its callbacks, once it resumes, a GoogleMap
 * on a stand-in delegate that records what the app asks of it (markers with their options, camera, map type, UI
 * settings) and answers a snapshot with a plain bitmap of the map view's size. Robolectric shadows, enabled in
 * robolectric.properties.
 */
public class ShadowGoogleMaps {
    /** The plain colour of a map that is not drawn: a light land green. */
    private static final int LAND = 0xFFE3EED8;

    /** The stand-in map of a fragment, or null while no map was asked for. */
    public static StandInMap mapOf(Fragment fragment) {
        // The fragment must be a SupportMapFragment with this shadow active. The result stays null
        // until getMapAsync has run.
        return ((MapFragment) Shadow.extract(fragment)).map;
    }

    @Implements(MapsInitializer.class)
    public static class Initializer {
        @Implementation
        protected static int initialize(Context context, MapsInitializer.Renderer renderer, OnMapsSdkInitializedCallback callback) {
            // The delegates are set on every initialize call and replace the earlier ones. A
            // camera update wraps a CameraPosition with tilt and bearing 0, which moveCamera later
            // unwraps.
            CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, (proxy, method, args) ->
                    method.getName().equals("newLatLngZoom")
                            ? ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], (Float) args[1], 0, 0)) : zero(method)));
            // defaultMarker(hue) and fromResource(id)
            BitmapDescriptorFactory.zza(delegate(zzi.class, (proxy, method, args) ->
                    method.getName().equals("zze") || method.getName().equals("zzj") ? ObjectWrapper.wrap(args[0]) : zero(method)));
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(SupportMapFragment.class)
    public static class MapFragment {
        @RealObject
        private SupportMapFragment fragment;
        private StandInMap map;
        private GoogleMap googleMap;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // There is one map and one GoogleMap per fragment, so every callback gets the same
            // GoogleMap and all markers collect in one StandInMap.
            if (map == null) {
                map = new StandInMap(fragment);
                googleMap = new GoogleMap(delegate(IGoogleMapDelegate.class, map));
            }
            // Each callback gets its own observer that removes itself after the first ON_RESUME,
            // so a later resume never calls it again. A fragment that is already resumed gets the
            // callback as soon as the observer is added, because LifecycleRegistry replays events
            // up to the current state.
            fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        owner.getLifecycle().removeObserver(this);
                        callback.onMapReady(googleMap);
                    }
                }
            });
        }
    }

    /** What the app asked of one map. */
    public static class StandInMap implements InvocationHandler {
        public final List<MarkerOptions> markers = new ArrayList<>();
        public CameraPosition camera;
        public int mapType = GoogleMap.MAP_TYPE_NORMAL;
        /** UI settings by name ("CompassEnabled"), as last set. */
        public final Map<String, Boolean> uiSettings = new LinkedHashMap<>();
        private final Fragment fragment;

        StandInMap(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Calls are told apart by name only, so all overloads of a name share one case.
            switch (method.getName()) {
                case "addMarker":
                    // The options object itself is kept, so later changes made through the marker
                    // show in markers.
                    MarkerOptions options = (MarkerOptions) args[0];
                    markers.add(options);
                    // setPosition, setSnippet and setTitle of the marker change its recorded options
                    return delegate(zzx.class, (marker, call, values) -> {
                        if (call.getName().equals("zzu")) {
                            options.position((LatLng) values[0]);
                        } else if (call.getName().equals("zzw")) {
                            options.snippet((String) values[0]);
                        } else if (call.getName().equals("zzy")) {
                            options.title((String) values[0]);
                        }
                        return zero(call);
                    });
                case "moveCamera":
                case "animateCamera":
                    // Only the first argument is read; any further arguments of animateCamera are
                    // not used.
                    camera = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return null;
                case "setMapType":
                    mapType = (Integer) args[0];
                    return null;
                case "getUiSettings":
                    return delegate(IUiSettingsDelegate.class, (settings, call, values) -> {
                        if (call.getName().startsWith("set")) {
                            // The "set" prefix is dropped: setCompassEnabled is recorded as
                            // CompassEnabled.
                            uiSettings.put(call.getName().substring(3), (Boolean) values[0]);
                        }
                        return zero(call);
                    });
                case "snapshot":
                    // The fragment must already have a view here.
                    View view = fragment.getView();
                    // A view that is not laid out yet has size 0, and createBitmap rejects 0, so
                    // each side is at least 1 pixel.
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(LAND);
                    // The bitmap is handed over in a posted task, so it arrives only after
                    // snapshot() returns and the main looper runs that task.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            ((zzbu) args[0]).zzb(bitmap);
                        } catch (RemoteException e) {
                            // The exception is rethrown unchecked so it fails the main-looper run
                            // instead of being dropped.
                            throw new IllegalStateException(e);
                        }
                    });
                    return null;
                default:
                    // Calls the map does not record answer a default value, so they still return
                    // normally.
                    return zero(method);
            }
        }
    }

    private static <T> T delegate(Class<T> type, InvocationHandler handler) {
        // The type must be an interface, because Proxy can only implement interfaces.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    /** What a call the stand-in does not take up answers: nothing, false or 0. */
    private static Object zero(Method method) {
        Class<?> type = method.getReturnType();
        // Array.newInstance fills a primitive array with zeros, so element 0 is that type's
        // default: 0 for int, 0.0f for float, false for boolean. A void or object return gives
        // null.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
