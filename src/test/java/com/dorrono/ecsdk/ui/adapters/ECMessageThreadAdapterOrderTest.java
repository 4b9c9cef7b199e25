/*
 * Unit tests of how message adapters behave. ECMessageThreadAdapter must keep a thread in time
 * order and keep each unsent event when new ones are merged in. The media and thread-list adapters
 * must not keep decorations, a success mark or an icon tint from a row's previous item. The two
 * builders create bare events and media with only the fields a test needs. Binding one holder to
 * one position twice, or to two positions in turn, stands in for a RecyclerView reusing a row
 * while scrolling.
 */
package com.dorrono.ecsdk.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ectransit.ECTestApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A thread keeps its events oldest first (as loaded from the database) when new ones arrive. Rows reused while
 * scrolling (bubbles, media strips, thread list) show only what their new item asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECMessageThreadAdapterOrderTest {

    /**
     * Builds a message whose echo id is "echo-" plus its id. A null time leaves timestamp null,
     * for the undated case.
     */
    private static ECEventBaseData message(int id, Long time) {
        ECMessageEventData event = new ECMessageEventData();
        event.id = id;
        event.echoId = "echo-" + id;
        event.timestamp = time != null ? new Date(time) : null;
        return event;
    }

    /**
     * Builds a media item with only its type, sending status and local and remote URLs set.
     */
    private static ECMediaData media(String type, int status, String localUrl, String url) {
        ECMediaData media = new ECMediaData();
        media.type = type;
        media.sendingStatus = status;
        media.localUrl = localUrl;
        media.url = url;
        return media;
    }

    @Test
    public void updateSortsOldestFirstWithUndatedFirst() {
        ArrayList<ECEventBaseData> thread = new ArrayList<>();
        thread.add(message(1, 1000L));
        thread.add(message(2, 3000L));
        ECMessageThreadAdapter adapter = new ECMessageThreadAdapter(thread, RuntimeEnvironment.getApplication());

        // Traced through the adapter: existing 1@1000 and 2@3000 merged with 3@2000 and undated 4
        // give 4, 1, 3, 2. The undated event goes first, then the others by time.
        adapter.update(new ArrayList<>(Arrays.asList(message(3, 2000L), message(4, null))));

        assertEquals(4, adapter.getItem(0).id);
        assertEquals(1, adapter.getItem(1).id);
        assertEquals(3, adapter.getItem(2).id);
        assertEquals(2, adapter.getItem(3).id);
    }

    @Test
    public void updateKeepsEachUnsentEvent() {
        // Unsent events all have id 0 and differ by echo id
        ArrayList<ECEventBaseData> thread = new ArrayList<>(Arrays.asList(message(0, 1000L), message(0, 2000L)));
        // The two existing events now differ only by echo id. The new one, with a third echo id,
        // is added at the end rather than being treated as a duplicate of id 0, giving a count of
        // 3.
        thread.get(1).echoId = "echo-other";
        ECMessageThreadAdapter adapter = new ECMessageThreadAdapter(thread, RuntimeEnvironment.getApplication());

        ECEventBaseData added = message(0, 3000L);
        added.echoId = "echo-new";
        adapter.update(new ArrayList<>(Collections.singletonList(added)));

        assertEquals(3, adapter.getItemCount());
        assertEquals("echo-new", adapter.getItem(2).echoId);
    }

    @Test
    @Config(application = ECTestApplication.class)
    public void reboundBubbleDrawsOneMediaIndicator() {
        Application app = RuntimeEnvironment.getApplication();
        ECEventBaseData event = message(1, System.currentTimeMillis());
        event.incoming = true;
        event.viewedTimestamp = new Date();
        // Two remote photos with sending status 4 on an incoming, viewed message.
        event.media = new ArrayList<>(Arrays.asList(media("photo", 4, null, "http://127.0.0.1:9/a.jpg"),
                media("photo", 4, null, "http://127.0.0.1:9/b.jpg")));
        ECMessageThreadAdapter adapter = new ECMessageThreadAdapter(new ArrayList<>(Collections.singletonList(event)), app);
        ECMessageThreadAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        // The second bind of the same holder stands for a reused bubble; the image strip must
        // still carry one item decoration, not two.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals(1, ((RecyclerView) holder.itemView.findViewById(R.id.message_thread_card_image_container)).getItemDecorationCount());
        // Releases what the bind set up for the holder.
        holder.cleanUp();
    }

    @Test
    @Config(application = ECTestApplication.class, qualifiers = "xhdpi")
    public void mediaRowsHaveTheColumnSizeAndTheSuccessMarkStaysWithItsItem() {
        // A real activity with the parent as its content, so the row is attached to a window while
        // the success mark's timer runs on the main looper.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ECMediaData sent = media("photo", 2, "/sdcard/sent.jpg", null);
        ECMediaData failed = media("photo", 0, "/sdcard/failed.jpg", null);
        // The sent item has status 2 and the failed item status 0; both use local files.
        ECThreadMediaAdapter adapter = ECThreadMediaAdapter.initialize(activity, R.layout.adapter_ecthread_media,
                new ArrayList<>(Arrays.asList(sent, failed)));
        ECThreadMediaAdapter.MediaHolder holder = adapter.onCreateViewHolder(parent, 0);
        parent.addView(holder.itemView);

        adapter.onBindViewHolder(holder, 0);
        // Width of the photo cell read after the first bind.
        int width = holder.hMediaIcon.getLayoutParams().width;
        // Scrolled away and the row reused before the three-second success mark ends
        adapter.onBindViewHolder(holder, 1);
        // Idling four seconds lets the three-second mark run out after the row already shows the
        // failed item. Sent then reads 4 and failed still reads 0, so the mark ended on the item
        // it was shown for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        adapter.cleanUp();
        // The report adapter's row gets the same column width as the thread media row.
        ECReportMediaAdapter report = ECReportMediaAdapter.initialize(activity, R.layout.adapter_ecreport_media,
                new ArrayList<>(Collections.singletonList(sent)));
        ECReportMediaAdapter.MediaHolder reportRow = report.onCreateViewHolder(parent, 0);
        report.onBindViewHolder(reportRow, 0);

        // Widths in pixels, then the statuses of the item shown with the mark and of the one shown after it
        int column = activity.getResources().getDimensionPixelSize(R.dimen.media_column_width);
        assertEquals(Arrays.asList(column, column, 4, 0),
                Arrays.asList(width, reportRow.hMediaIcon.getLayoutParams().width, sent.sendingStatus, failed.sendingStatus));
    }

    @Test
    @Config(application = ECTestApplication.class)
    public void rowsReusedFromARemoteVideoShowThePhotoUntinted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ECMediaData> items = Arrays.asList(media("video", 4, null, "http://127.0.0.1:9/clip.mp4"),
                media("photo", 4, null, "http://127.0.0.1:9/photo.jpg"));

        // For both media adapters, one row is bound first to the remote video, then to the photo.
        ECReportMediaAdapter report = new ECReportMediaAdapter(activity, R.layout.adapter_ecreport_media, items, 90, 90, false);
        ECReportMediaAdapter.MediaHolder reportRow = report.onCreateViewHolder(new FrameLayout(activity), 0);
        report.onBindViewHolder(reportRow, 0);
        report.onBindViewHolder(reportRow, 1);

        ECThreadMediaAdapter thread = new ECThreadMediaAdapter(activity, R.layout.adapter_ecthread_media, items, 90, 90, false);
        ECThreadMediaAdapter.MediaHolder threadRow = thread.onCreateViewHolder(new FrameLayout(activity), 0);
        thread.onBindViewHolder(threadRow, 0);
        thread.onBindViewHolder(threadRow, 1);
        thread.cleanUp();

        // Each event carries one of the two media items and is marked viewed, so the thread-list
        // row is likewise bound to the video event, then to the photo event.
        List<ECEventBaseData> events = Arrays.asList(message(1, 1000L), message(2, 2000L));
        for (int i = 0; i < 2; i++) {
            events.get(i).viewedTimestamp = new Date();
            events.get(i).media = new ArrayList<>(Collections.singletonList(items.get(i)));
        }
        ECThreadListAdapter list = new ECThreadListAdapter(events, activity, event -> null);
        ECThreadListAdapter.ViewHolder listRow = list.onCreateViewHolder(new FrameLayout(activity), 0);
        list.onBindViewHolder(listRow, 0);
        list.onBindViewHolder(listRow, 1);

        // All three reused rows must end with no image tint left from the video.
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(ImageViewCompat.getImageTintList(reportRow.hMediaIcon),
                ImageViewCompat.getImageTintList(threadRow.hMediaIcon), ImageViewCompat.getImageTintList(listRow.getImgIcon())));
    }
}
