package com.dorrono.ectransit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.stub.ECStandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not a test): starts the stand-in API server on 127.0.0.1, points the app's own
 * dev-API settings at it, starts the app in Robolectric as the launcher does (the manifest's application, its content
 * providers, then its launcher activity) and steps through the screens it opens the way a user does on a first run,
 * pressing each screen's "next" or "start" control and granting what it asks, then opens the app once more. A PNG of
 * each screen goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Menu items are tried before buttons, each in the order listed.
     */
    private static final int[] NEXT_MENU_ITEMS = {com.dorrono.ecsdk.ui.R.id.action_profile_next,
            com.dorrono.ecsdk.ui.R.id.action_topics_next, com.dorrono.ecsdk.ui.R.id.action_organization_next};
    private static final int[] NEXT_BUTTONS = {com.dorrono.ecsdk.ui.R.id.startUsingButton,
            com.dorrono.ecsdk.ui.R.id.permissions_btn};

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The port comes from the "port" system property. 0 lets the system choose a free one.
        ECStandInServer server = ECStandInServer.start(Integer.getInteger("port", 0));
        System.out.println("Stand-in API server: " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Providers are created before the SDK settings are written, as a process start does.
        AppDriver.startContentProviders(app);
        ECSDK.enableDebugMode(true, app);
        ECSDK.enableDebugAPI(true, server.baseUrl(), app);
        File folder = new File("target/screens");
        folder.mkdirs();

        AppDriver driver = new AppDriver().launch();
        // At most 20 steps, so screens that keep leading to each other still end.
        for (int step = 1; step <= 20; step++) {
            // An intent for another app is only logged; stepping goes on with the app's own front
            // screen.
            Intent away = driver.follow();
            if (away != null) {
                System.out.println("Intent for another app: " + away);
            }
            Activity top = driver.top();
            if (top == null) {
                break;
            }
            // "%02d" gives 01 to 20, so the files sort in step order, with "99-again" last.
            System.out.println("Saved " + driver.save(folder, String.format("%02d", step)));
            if (!pressNext(driver)) {
                System.out.println("Waiting for the user on " + top.getClass().getName());
                break;
            }
        }
        // The user leaves and opens the app again from its icon: the home screen fetches what the server holds
        driver.close();
        driver = new AppDriver().launch();
        driver.follow();
        System.out.println("Saved " + driver.save(folder, "99-again"));
        String token = ECPreferenceManager.getString(app, "token", null);
        System.out.println("Client token " + token + ", organizations joined at the stand-in: " + server.joinedOrgs(token));
        System.out.println("Screens saved in " + folder.getAbsolutePath());
        server.stop();
    }

    private static boolean pressNext(AppDriver driver) {
        for (int id : NEXT_MENU_ITEMS) {
            if (driver.menu(id)) {
                return true;
            }
        }
        for (int id : NEXT_BUTTONS) {
            View button = driver.top().findViewById(id);
            // isShown also needs every ancestor visible, so a button present in the layout but
            // hidden is skipped.
            if (button != null && button.isShown()) {
                button.performClick();
                return true;
            }
        }
        return false;
    }
}
