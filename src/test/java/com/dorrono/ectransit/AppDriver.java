package com.dorrono.ectransit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECError;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Plays the system's part for the app under Robolectric: starts the activities the app asks for on a back stack,
 * finishes them, hands permission requests to a user who grants them, and runs the main looper while the server's
 * answers come back on other threads. Used by the README start (AppStart) and the screen tests.
 */
public class AppDriver {
    /**
     * The head of the deque is the screen in front; push, peek and pop all work there.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getLastRequestedPermission keeps returning the same request, so follow compares by identity
     * with this to grant each request only once.
     */
    private ShadowActivity.PermissionsRequest answered;
    /** Screens started for a result, which goes to the screen below when they finish. */
    private final Set<Activity> forResult = new HashSet<>();

    /** Creates the manifest's content providers, as a process start does (Robolectric makes them on first use). */
    public static void startContentProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            // Acquiring a client makes Robolectric create the provider and call onCreate. Closing
            // the client leaves the provider in place.
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public AppDriver launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public AppDriver open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!screens.isEmpty()) {
                // The screen going behind is paused and stopped before the new one is built.
                screens.peek().pause().stop();
            }
            // setup takes the new screen through create, start and resume to visible.
            screens.push(Robolectric.buildActivity(type, intent).setup());
            return this;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /**
     * Closes every screen, as leaving the app does, and lets the process lifecycle see the app stopped: a test that
     * leaves it started makes the next test's ECSDK.initialize run its foreground checks before the bus exists.
     */
    public void close() {
        if (!screens.isEmpty()) {
            // Only the front screen is still resumed. The ones below were stopped when they were
            // covered.
            screens.peek().pause().stop();
        }
        while (!screens.isEmpty()) {
            screens.pop().destroy();
        }
        // Runs two seconds of main-looper time, so tasks posted with a delay, such as the process
        // lifecycle's stop, are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** Runs the main looper for a while, so that answers from other threads are handed back. */
    public void settle() {
        // Thirty rounds of 30 ms is about 0.9 s of real time. idle runs only the tasks already
        // due, and the sleeps let other threads post their answers.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Settles, then does what the system does with what the app asked for: opens started activities of this app,
     * grants requested permissions, closes finished screens. Returns the intent of one that leaves the app, if any.
     */
    public Intent follow() {
        // Each round handles one thing the app asked for. The cap of 50 ends a screen that keeps
        // asking.
        for (int i = 0; i < 50; i++) {
            settle();
            Activity top = top();
            if (top == null) {
                return null;
            }
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for
                // every permission requested.
                int[] granted = new int[request.requestedPermissions.length];
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                continue;
            }
            Intent next = shadow.getNextStartedActivity();
            if (next == null) {
                // Starts made through the application context are recorded on the application, not
                // on the activity.
                next = shadowOf(app).getNextStartedActivity();
            }
            // A permission request also records a started intent with this action. It is consumed
            // here so it is not taken for leaving the app.
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                takeForResult(shadow, next);
                continue;
            } else if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                // The result record sits on the old top's shadow, so it must be taken before open
                // pushes the new screen.
                boolean wantsResult = takeForResult(shadow, next);
                open(next);
                if (wantsResult) {
                    // top() is now the screen just opened.
                    forResult.add(top());
                }
            } else if (next != null) {
                return next;
            } else if (top.isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.peek().restart();
                    // top still refers to the finished activity, so its result goes to the screen
                    // below between restart and resume.
                    if (forResult.remove(top)) {
                        shadowOf(screens.peek().get()).receiveResult(top.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                    }
                    screens.peek().resume();
                }
            } else {
                // Nothing pending and nothing finishing: the app is waiting.
                return null;
            }
        }
        return null;
    }

    /** Takes the record of the started intent's result request; false if it was started without one. */
    private static boolean takeForResult(ShadowActivity shadow, Intent started) {
        ShadowActivity.IntentForResult requested = shadow.peekNextStartedActivityForResult();
        // filterEquals compares action, data, type, component and categories, not extras.
        if (requested != null && requested.intent.filterEquals(started)) {
            shadow.getNextStartedActivityForResult();
            return true;
        }
        return false;
    }

    /** Leaves the app with Home and comes back to the same screen, as from the recent apps. */
    public void homeAndBack() {
        screens.peek().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        screens.peek().restart().resume();
        settle();
    }

    /** Recreates the top screen, as turning the device does. */
    public void recreate() {
        screens.peek().recreate();
    }

    /** Taps a view of the top screen. */
    public void click(int id) {
        top().findViewById(id).performClick();
    }

    /** Chooses an item of the top screen's options menu; false if the menu has no such visible item. */
    public boolean menu(int id) {
        Activity activity = top();
        Menu menu = new MenuBuilder(activity);
        // The panel calls also reach the menus of the screen's fragments
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = menu.findItem(id);
        // A hidden item counts as absent, so a hidden "next" is never chosen.
        if (item == null || !item.isVisible()) {
            return false;
        }
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        return true;
    }

    /** Saves a PNG of the top screen (needs @GraphicsMode(NATIVE) to draw). */
    public File save(File folder, String prefix) throws Exception {
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Dialogs the screen shows are drawn over it, centred on a dimmed screen, as the window manager shows them
        int dimmed = 0;
        // The shown-dialog list can hold dialogs since dismissed or owned by other screens, hence
        // the checks below.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View window = dialog.getWindow().getDecorView();
            android.content.Context owner = dialog.getContext();
            // Dialog contexts are often theme wrappers, so they are unwrapped down to the owning
            // activity.
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity && window.getWidth() > 0) {
                // Only the first dialog dims the screen, with 0x99 alpha, about 60% black. Later
                // dialogs draw fully transparent, so the dimming is not stacked.
                canvas.drawColor(dimmed++ == 0 ? 0x99000000 : 0);
                canvas.save();
                // Centres the dialog, e.g. root 720 px wide and dialog 600 px gives a 60 px
                // offset.
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File(folder, prefix + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs an API call and waits for its answer on the main looper. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<ECAPIListener<T>> call) throws InterruptedException {
        // Slot 0 holds the result. Slot 1 holds TRUE on success, the error message on failure, and
        // null while waiting.
        Object[] answer = new Object[2];
        call.accept(new ECAPIListener<T>() {
            public void onAPICompleted(T result) {
                answer[0] = result;
                answer[1] = Boolean.TRUE;
            }

            public void onAPIError(ECError error) {
                answer[1] = error.errorMessage;
            }

            public void onAPIProgress(long progress, long size) {
            }
        });
        // Waits at most 300 rounds of 10 ms, about 3 s.
        for (int i = 0; i < 300 && answer[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // An error shows its message against TRUE in the failure. A timeout shows null.
        assertEquals(Boolean.TRUE, answer[1]);
        return (T) answer[0];
    }
}
