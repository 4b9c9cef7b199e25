package com.dorrono.ecsdk.ui.messages;

import android.app.Application;
import android.content.Intent;

import com.dorrono.ecsdk.ui.activity.ECMessageListActivity;
import com.dorrono.ecsdk.ui.activity.ECThreadListActivity;
import com.dorrono.ectransit.AppDriver;
import com.dorrono.ectransit.ECTestApplication;
import com.dorrono.stub.ECStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ECTestApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ExploreMessagesTest {
    ECStandInServer server;
    Application app;
    File dir = new File("target/msgscreens");

    @Before
    public void setUp() throws Exception {
        server = ECStandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        MessagesSetup.onboard(app, server);
        server.addEvent("alert", "{\"organizationId\":1,\"title\":\"Delay\",\"message\":\"Red line delayed 10 min\",\"timestamp\":"
                + System.currentTimeMillis() + ",\"expiresTimestamp\":" + (System.currentTimeMillis() + 3600000)
                + ",\"gps\":{\"lat\":33.45,\"lon\":-112.07,\"accuracy\":12}}");
    }

    @After
    public void tearDown() {
        d.close();
        server.stop();
    }
    AppDriver d;

    @Test
    public void classic() throws Exception {
        d = new AppDriver().open(new Intent(app, ECMessageListActivity.class));
        d.follow();
        d.save(dir, "c1");
        android.widget.ListView lv = d.top().findViewById(android.R.id.list);
        System.out.println("ROWS " + lv.getCount());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        d.follow();
        d.save(dir, "c2");
        d.click(com.dorrono.ecsdk.ui.R.id.open_map_button);
        d.follow();
        d.save(dir, "c3");
    }

    @Test
    public void threads() throws Exception {
        d = new AppDriver().open(new Intent(app, ECThreadListActivity.class));
        d.follow();
        d.save(dir, "t1");
        androidx.recyclerview.widget.RecyclerView rv = d.top().findViewById(com.dorrono.ecsdk.ui.R.id.recyclerview);
        rv.getChildAt(0).performClick();
        d.follow();
        d.save(dir, "t2");
    }
}
