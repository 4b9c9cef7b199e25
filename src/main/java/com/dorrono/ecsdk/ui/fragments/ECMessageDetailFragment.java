/*
 * Shows the full detail of one stored event (alert, chat, message, trigger or report) in a
 * fragment whose host activity must implement Callbacks. The event arrives either as a parcelable
 * argument or as an id and type loaded from the local database. loadMessageView then fills the
 * shared layout: configureForBase sets the text, sender, date, location, organization, media and
 * map, and one type-specific configure method adjusts the title and sender line afterwards. The
 * event is kept in the eventData field, which every configure method, the map callback and the map
 * button read, and the host is told through messageDataLoaded whenever an event becomes available.
 * A static map with an accuracy-colored marker and a horizontal media strip are added only when
 * the event has coordinates or media.
 */
package com.dorrono.ecsdk.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECEventData;
import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.api.model.event.ECTriggerEventData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.activity.ECMessageDetailMapsActivity;
import com.dorrono.ecsdk.ui.adapters.ECDetailMediaAdapter;
import com.dorrono.ecsdk.ui.adapters.ECReportMediaAdapter;
import com.dorrono.ecsdk.ui.databinding.FragmentEcmessageDetailBinding;
import com.dorrono.ecsdk.ui.location.ECLocationHelper;
import com.dorrono.ecsdk.ui.utility.CirclePageIndicatorDecoration;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECNotificationUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Implements AdapterView.OnItemClickListener so that a tap on a media cell, identified by the
 * ECDetailMediaAdapter holder stored in the cell's tag, opens a preview.
 */
public class ECMessageDetailFragment  extends Fragment implements AdapterView.OnItemClickListener {
    private FragmentEcmessageDetailBinding binding;

    /**
     * Starts as the no-op sDummyCallbacks and is set back to it on detach, so messageDataLoaded
     * can be called whether or not a host is attached; onAttach swaps in the hosting activity.
     */
    private Callbacks mCallbacks = sDummyCallbacks;
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void messageDataLoaded(ECEventData eventData) {}
    };
    ECReportMediaAdapter mAdapter;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;
    /**
     * The event on screen; null until an argument or a database load supplies it. configureMedia,
     * configureGPS and the type-specific methods are only reached after it is set, and each type
     * method casts it to the subclass matching its eventType.
     */
    public ECEventData eventData;
    Marker currentLocationMarker;
    Location mLocation;
    GoogleMap mapView;
    /**
     * Id read from the item_message_id argument; the retry branch in loadMessage only runs while
     * it is non-zero.
     */
    public int messageIdToLoad = 0;
    /**
     * Counts retries in loadMessage and is never reset, so retries are capped at three for the
     * life of this fragment instance.
     */
    private int messageReloadCount = 0;
    /**
     * Event type passed to the database along with messageIdToLoad; "alert" is used when the
     * argument leaves it out.
     */
    public String messageTypeToLoad = "alert";

    TextView mAccuracyTextView;
    TextView mDateTextView;
    TextView mExpiresTextView;
    TextView mMessageTextView;
    TextView mOrganizationTextView;
    TextView mReportLocationTextView;
    TextView mReportTypeTextView;
    TextView mSenderTextView;
    TextView mTitleTextView;
    FrameLayout mMapContainer;
    FrameLayout mMapOuterContainer;
    RecyclerView mImageRV;
    LinearLayout mAccuracyContainer;
    LinearLayout mExpiresContainer;
    LinearLayout mMessageContainer;
    LinearLayout mMessageTitleContainer;
    LinearLayout mOrganizationContainer;
    LinearLayout mReportLocationContainer;
    LinearLayout mReportTypeContainer;
    LinearLayout mSenderContainer;
    ImageView mSenderIcon;

    /**
     * Implemented by the host activity to receive the event once it is available; it can be called
     * several times for the same event, from onAttach, onCreateView, loadMessage and
     * loadMessageView.
     */
    public interface Callbacks {
        void messageDataLoaded(ECEventData eventData);
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ECMessageDetailFragment() {
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentEcmessageDetailBinding.inflate(inflater, container, false);
        View root = binding.getRoot();


        // The views are copied into fields so the configure methods do not touch the binding; they
        // are reassigned on each onCreateView.
        mAccuracyContainer = binding.detailAccuracyContainer;
        mAccuracyTextView = binding.detailAccuracyText;
        mDateTextView = binding.detailDateText;
        mExpiresContainer = binding.detailExpiresContainer;
        mExpiresTextView = binding.detailExpiresText;
        mReportLocationContainer = binding.detailReportLocationContainer;
        mReportLocationTextView = binding.detailReportLocationText;
        mReportTypeContainer = binding.detailReportTypeContainer;
        mReportTypeTextView = binding.detailReportTypeText;
        mSenderContainer = binding.detailSenderContainer;
        mSenderTextView = binding.detailSenderText;
        mOrganizationContainer = binding.detailOrganizationContainer;
        mOrganizationTextView = binding.detailOrganizationText;
        mSenderIcon = binding.detailSenderIcon;
        mMessageContainer = binding.messageMessageContainer;
        mMessageTextView = binding.detailMessageText;
        mMessageTitleContainer = binding.messageTitleContainer;
        mTitleTextView = binding.detailTitleText;
        mImageRV = binding.detailImageContainer;
        mMapContainer = binding.mapContainer;

        mMapOuterContainer = binding.mapOuterContainer;

        // configureGPS makes the embedded map non-interactive, so this button is the way to open
        // ECMessageDetailMapsActivity.
        binding.openMapButton.setOnClickListener((v)-> mapTapAction());

        binding.detailExpiresIcon.setOnClickListener((v) -> onExpiresIconClick());

        //update event for receiver if event is loaded
        if (isAdded() && mCallbacks!=null && eventData!=null) {
            mCallbacks.messageDataLoaded(eventData);
        }

        // There are three ways to start: a full event parcel (item_message) is shown at once and
        // its notification cleared; an id (item_message_id) is loaded from the database; otherwise
        // loadMessageView runs with whatever eventData already holds and shows nothing if it is
        // null.
        Bundle arguments = getArguments();
        if(arguments.containsKey("item_message")) {
            eventData = getArguments().getParcelable("item_message");
            clearNotificationIfExists();
            loadMessageView();
        } else if (arguments.containsKey("item_message_id")) {
            loadMessageFor(arguments);
        } else {
            loadMessageView();
        }

        return root;
    }

    /**
     * Uses the event id as the notification id, so a notification posted under that id is
     * dismissed once the event is shown.
     */
    public  void clearNotificationIfExists() {
        if(eventData!=null) {
            ECNotificationUtils.clearNotification(getActivity(), eventData.id);
        }
    }

    @Override
    public void onDestroyView() {
        // The view fields copied from the binding are not cleared here; they are replaced in the
        // next onCreateView.
        binding = null;

        // Removes the observer together with the view, so the adapter no longer sends preview
        // payloads to this fragment.
        if(mAdapter!=null && mAdapterDataObserver!=null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }
        super.onDestroyView();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // Activities containing this fragment must implement its callbacks.
        if (!(context instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) context;

        //update event for receiver if event is loaded
        if(eventData!=null) {
            mCallbacks.messageDataLoaded(eventData);
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onDetach() {
        super.onDetach();
        // Restores the no-op callbacks so later loads do not reach a detached activity.
        mCallbacks = sDummyCallbacks;
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onItemClick( AdapterView<?> parent,  View view, int position, long id) {
        Timber.d("Clicked:" + position);
        // The clicked cell carries its MediaHolder as the view tag; a missing tag, or a holder
        // without media, does nothing.
        ECDetailMediaAdapter.MediaHolder holder = (ECDetailMediaAdapter.MediaHolder)view.getTag();
        if(holder != null) {
            if (holder.hMedia != null) {
                ECUIUtils.previewMedia(getActivity(), holder.hMedia);
            }
        }
    }

    /**
     * Does nothing unless item_message_id is present. A notification_id argument is cleared
     * directly, separately from the clear by event id that loadMessage performs after a successful
     * load.
     */
    public void loadMessageFor(Bundle arguments) {
        if(arguments.containsKey("item_message_id")) {
            messageIdToLoad = arguments.getInt("item_message_id");
            messageTypeToLoad = arguments.getString("item_message_type");
            if(messageTypeToLoad==null) {
                messageTypeToLoad = "alert";
            }
            if(arguments.containsKey("notification_id")) {
                ECNotificationUtils.clearNotification(getActivity(), arguments.getInt("notification_id"));
            }

            loadMessage(messageIdToLoad, messageTypeToLoad);
        }
    }

    /**
     * Loads synchronously from ECDBLoader and casts the result to ECEventData. On a null result it
     * retries at once with the fields messageIdToLoad and messageTypeToLoad rather than the
     * parameters. With the counter at 0, a miss raises it to 1 and reloads, then to 2, then to 3,
     * and the fourth miss logs and gives up, making four reads in all.
     */
    public void loadMessage(int eventId, String eventType) {
        ECDBLoader dbLoader = ECDBLoader.getInstance(getContext());
        ECEventBaseData loadedData = dbLoader.loadMessage(eventId, eventType);

        if(loadedData!=null) {
            eventData = (ECEventData)loadedData;
            Timber.d("Loaded:" + eventData.id);

            clearNotificationIfExists();

            //update event for receiver if event is loaded
            if(isAdded() && mCallbacks!=null) {
                mCallbacks.messageDataLoaded(eventData);
            }

            loadMessageView();

        } else if(messageIdToLoad !=0 && messageReloadCount < 3) {
            //try to load again
            Timber.d("Loading:" + messageIdToLoad);
            // Incremented before the recursive call, so the recursion ends once the counter
            // reaches 3.
            messageReloadCount++;

            loadMessage(messageIdToLoad, messageTypeToLoad);
        } else {
            Timber.d("Problem loading:" + messageIdToLoad + " number of Attempts: " + messageReloadCount);
        }
    }

    /**
     * The common setup runs first and the type method second; each type method only overrides rows
     * and text that configureForBase already set, so this order must be kept.
     */
    public void loadMessageView() {
        if(eventData != null) {
            //update event for receiver if event is loaded
            if(isAdded() && mCallbacks!=null && eventData!=null) {
                mCallbacks.messageDataLoaded(eventData);
            }

            configureForBase();

            configureMedia();

            configureGPS();

            // Maps eventType to a branch index. "alert" maps to 4, which has no case of its own,
            // so alerts and any unrecognized type (index -1) both reach the default branch and
            // configureForAlert.
            int index = -1;
            switch (eventData.eventType) {
                case "alert":
                    index = 4;
                    break;
                case "chat":
                    index = 0;
                    break;
                case "message":
                    index = 1;
                    break;
                case "trigger":
                    index = 2;
                    break;
                case "report":
                    index = 3;
                    break;
            }

            switch (index) {
                case 0:
                    configureForChat();
                    break;
                case 1:
                    configureForMessage();
                    break;
                case 2:
                    configureForTrigger();
                    break;
                case 3:
                    configureForReport();
                    break;
                default:
                    configureForAlert();
            }
        }
    }

    public  void configureForBase() {
        if(eventData == null) {
            Timber.e("EventData is null");
            return;
        }


        //set event as viewed if first time viewing
        if(eventData.viewedTimestamp==null && eventData.timestamp!=null) {
            // Stamped and saved only once: a later load finds viewedTimestamp set and skips the
            // save. Events without a timestamp are never marked as viewed.
            eventData.viewedTimestamp = new Date();

            ECDBLoader dbLoader = ECDBLoader.getInstance(getContext());
            dbLoader.saveMessage(eventData);
        }

        // get message text
        if(eventData.message==null &&
                (eventData.media==null || eventData.media.size()<1)) {
            // Hidden only when there is neither text nor media; an event with media but no text
            // shows an empty string, plus the auto-reply for outgoing events.
            mMessageTextView.setVisibility(View.GONE);
        } else {
            mMessageTextView.setVisibility(View.VISIBLE);
            String message = eventData.message!=null ? eventData.message : "";
            // For an event this device sent (incoming false), a separator and an auto-reply are
            // appended: the organization's eventDetailSuccessMessage when it is non-empty,
            // otherwise the event_success_detail_message string. For example, the text "Help"
            // becomes "Help", a blank line, a dashed line and then the reply.
            if (!eventData.incoming) {
                message = message != null ? message + "\n\n-----------\n" : "";
                String autoreply = getString(R.string.event_success_detail_message);
                ECOrganizationData organizationData = findOrg();
                if(organizationData!=null) {
                    if(organizationData.eventDetailSuccessMessage != null && !organizationData.eventDetailSuccessMessage.isEmpty()) {
                        autoreply = organizationData.eventDetailSuccessMessage;
                    }
                }
                message += autoreply;
            }
            mMessageTextView.setText(message);
        }


        if(eventData.authorName != null) {
            mSenderTextView.setText(eventData.authorName);
            if("alert".equals(eventData.eventType)) {
                mSenderIcon.setImageResource(R.drawable.ic_detail_organization);
            } else {
                mSenderIcon.setImageResource(R.drawable.ic_detail_sender);
            }
            ImageViewCompat.setImageTintList(mSenderIcon,
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_icon)));
        } else {
            mSenderTextView.setText(getString(R.string.author_unknown));
        }

        updateDate();

        // Only the first location's name is shown.
        if(eventData.locations!=null && !eventData.locations.isEmpty()) {
            mReportLocationTextView.setText(eventData.locations.get(0).name);
            mReportLocationContainer.setVisibility(View.VISIBLE);
        } else {
            mReportLocationContainer.setVisibility(View.GONE);
        }

        // findOrganizationName falls back to the numeric organization id, so this row is hidden
        // only when eventData is null. For alerts, configureForAlert hides it again when a title
        // exists.
        String organizationName = findOrganizationName();
        if(organizationName!=null) {
            mOrganizationTextView.setText(organizationName);
            mOrganizationContainer.setVisibility(View.VISIBLE);
        } else {
            mOrganizationContainer.setVisibility(View.GONE);
        }

        // Runs after the author block, so every type except alert ends up with this sender icon
        // and the ec_c_icon tint; configureForAlert switches to the organization icon afterwards.
        mSenderIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_detail_sender));
        ImageViewCompat.setImageTintList(mSenderIcon,
                ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_c_icon)));

        //hide by default
        mExpiresContainer.setVisibility(View.GONE);

        //report
        mReportTypeContainer.setVisibility(View.GONE);

        //message
        mMessageTitleContainer.setVisibility(View.GONE);

        configureMedia();

        configureGPS();
    }

    public void configureForChat() {

    }

    public void configureForMessage() {

        ECMessageEventData messageEventData = (ECMessageEventData)eventData;

        if(messageEventData != null) {
            // Builds the title from two parts: the event_not_sent string when the id is 0, with
            // retryCount added in debug builds, then the incoming-message text when escanner is
            // set. For example, a debug build with id 0, retryCount 2 and escanner false gives the
            // not-sent text, then " 2 "; a nonzero id with escanner false gives "", and the row
            // stays hidden.
            String title = null;
            if (messageEventData.id == 0) {
                title = getString(R.string.event_not_sent);
                if (ECSDKConfig.getIsDebug()) {
                    title += " " + eventData.retryCount;
                }
                title += " ";
            }
            // Turns null into "" so the concatenation below does not produce the text "null".
            title = (title == null ? "" : title);
            title += eventData.escanner ? getString(R.string.event_incoming_message) : "";

            if (title == null || title.isEmpty()) {
                mMessageTitleContainer.setVisibility(View.GONE);
            } else {
                mMessageTitleContainer.setVisibility(View.VISIBLE);
                mTitleTextView.setText(title);
            }
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }

        //only show anonymous author
        if(messageEventData.anonymous) {
            mSenderTextView.setText(getString(com.dorrono.ecsdk.R.string.event_author_anonymous));
        }
    }

    public void configureForAlert() {
        ECAlertEventData alertEventData = (ECAlertEventData)eventData;
        // With a null title, the row is hidden and the organization row stays as configureForBase
        // left it. With an empty title, the organization row is hidden and the title row stays
        // hidden from configureForBase.
        if(alertEventData != null && alertEventData.title != null) {
            //alerts always have an organization
            mOrganizationContainer.setVisibility(View.GONE);

            if (!alertEventData.title.isEmpty()) {
                mMessageTitleContainer.setVisibility(View.VISIBLE);
                mTitleTextView.setText(alertEventData.title);
            }

            //hide expires text
            mExpiresContainer.setVisibility(View.GONE);
        } else {
            mMessageTitleContainer.setVisibility(View.GONE);
        }

        // Sets the organization icon with the ec_icon tint, replacing the sender icon that
        // configureForBase applied.
        mSenderIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_detail_organization));
        ImageViewCompat.setImageTintList(mSenderIcon,
                ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_icon)));
    }

    public void configureForReport() {

        // Unlike configureForMessage, the title row is always shown here: the prefix (not-sent
        // text plus the debug retry count) is followed by event_incoming_report when escanner is
        // set, and by event_my_report_title otherwise.
        ECReportEventData reportEventData = (ECReportEventData)eventData;

        //title
        if(reportEventData != null) {
            String title = null;
            if (reportEventData.id == 0) {
                title = getString(R.string.event_not_sent);
                if (ECSDKConfig.getIsDebug()) {
                    title += " " + eventData.retryCount;
                }
                title += " ";
            }
            title = (title == null ? "" : title);

            title += eventData.escanner ? getString(R.string.event_incoming_report) : getString(R.string.event_my_report_title);

            mMessageTitleContainer.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);

            // The report type row appears only for a non-empty typeName.
            if (reportEventData.typeName == null || reportEventData.typeName.isEmpty()) {
                mReportTypeContainer.setVisibility(View.GONE);
            } else {
                mReportTypeContainer.setVisibility(View.VISIBLE);
                mReportTypeTextView.setText(reportEventData.typeName);
            }
        } else {
            mMessageTitleContainer.setVisibility(View.GONE);
        }


        //own report without an author name
        if (eventData.authorName == null && !eventData.escanner) {
            mSenderTextView.setText(getString(com.dorrono.ecsdk.R.string.event_author_myself));
        }

        //only show anonymous author
        if(reportEventData.anonymous) {
            // Checked after the "myself" case, so the anonymous flag wins over both the author
            // name and the "myself" text.
            mSenderTextView.setText(getString(com.dorrono.ecsdk.R.string.event_author_anonymous));
        }
    }

    public void configureForTrigger() {

        ECTriggerEventData triggerEventData = (ECTriggerEventData)eventData;

        // Uses the stored type name and falls back to a name from ECUIUtils based on typeId only
        // when typeName is null; an empty string is shown as it is.
        String message = triggerEventData.typeName;
        if(message == null) {
            message = ECUIUtils.getTriggerName(getContext(), triggerEventData.typeId);
        }

        mMessageTitleContainer.setVisibility(View.VISIBLE);
        mTitleTextView.setText(message);
    }

    public void mapTapAction() {
        Intent intent = new Intent(getActivity(), ECMessageDetailMapsActivity.class);
        // Sends the whole event as a parcel under the same item_message key that this fragment
        // reads from its arguments.
        intent.putExtra("item_message", eventData);
        startActivity(intent);
    }

    public void configureMedia() {
        // mAdapter and mAdapterDataObserver hold the pair from the most recent call that had
        // media; onDestroyView unregisters that pair.
        if(eventData.media == null || eventData.media.isEmpty()) {
            mImageRV.setVisibility(View.GONE);
        } else {

            mAdapter = new ECReportMediaAdapter(
                    getActivity(), R.layout.adapter_ecreport_media, eventData.media, 160, 160, false);

            // Turns an item-range change whose payload is an ECMediaData into a media preview;
            // changes without such a payload are ignored.
            mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object item) {
                    super.onItemRangeChanged(positionStart, itemCount, item);

                    if(item instanceof ECMediaData) {
                        ECUIUtils.previewMedia(getActivity(), (ECMediaData)item);
                    }
                }
            };

            mAdapter.registerAdapterDataObserver(mAdapterDataObserver);

            mImageRV.setAdapter(mAdapter);
            // Lays the media out as one horizontal, non-reversed strip.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mImageRV.setLayoutManager(layoutManager);
            mImageRV.setVisibility(View.VISIBLE);

            // The page indicator is added only when there are several media items and a non-zero
            // location, so a single image or a map-less message shows no dots. It is added once,
            // though this runs twice per load.
            if(eventData.media.size()>1 && eventData.gps!=null && eventData.gps.lat!=0 && eventData.gps.lon!=0
                    && mImageRV.getItemDecorationCount() == 0) {
                CirclePageIndicatorDecoration itemDecoration = new CirclePageIndicatorDecoration();
                mImageRV.addItemDecoration(itemDecoration);
            }
        }
    }

    private void configureGPS() {
        ECGPSData gpsData = eventData.gps;
        // Either coordinate being exactly 0 hides the map, so lat 0 with lon 20 counts as no
        // location, just as 0/0 does.
        if(gpsData==null || gpsData.lat == 0 || gpsData.lon == 0) {
            //hide gps if lat/lng is 0/0
            mMapContainer.setVisibility(View.GONE);
            mMapOuterContainer.setVisibility(View.GONE);

            //show accuracy text without a location
            mAccuracyTextView.setText(ECLocationHelper.accuracyText(getContext(), null));
            // The accuracy row is visible in both branches; here it shows the text
            // ECLocationHelper gives for a null location.
            mAccuracyContainer.setVisibility(View.VISIBLE);

        } else {
            //load map fragment
            mMapContainer.setVisibility(View.VISIBLE);
            mMapOuterContainer.setVisibility(View.VISIBLE);

            SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
            // The map fragment is added through this fragment's child fragment manager into
            // R.id.map_container, replacing any map from an earlier call, since configureGPS runs
            // twice per load.
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, supportMapFragment).commit();
            // The callback runs later, once the map is ready, and reads eventData at that moment
            // rather than the gpsData captured above.
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mapView = googleMap;
                    // Together with the disabled gestures and buttons below, this leaves a static
                    // preview; openMapButton is how the user reaches the full map.
                    supportMapFragment.getView().setClickable(false);
                    supportMapFragment.getView().setFocusable(false);

                    UiSettings uiSettings = googleMap.getUiSettings();
                    uiSettings.setCompassEnabled(false);
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setAllGesturesEnabled(false);
                    uiSettings.setRotateGesturesEnabled(false);
                    uiSettings.setTiltGesturesEnabled(false);
                    uiSettings.setMyLocationButtonEnabled(false);
                    uiSettings.setMapToolbarEnabled(false);

                    //set map to hybrid
                    mapView.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                    // Applies a negative bottom padding of message_details_media_offset when media
                    // is present; trigger events get it only with more than one media item. For
                    // example, a trigger with one image gets no padding, while a report with one
                    // image does.
                    if(eventData.media != null && !eventData.media.isEmpty() &&
                            (!"trigger".equals(eventData.eventType) || eventData.media.size()>1)) {
                        int pad = 0 - getResources().getDimensionPixelSize(R.dimen.message_details_media_offset);
                        mapView.setPadding(0, 0, 0, pad);
                    }

                    ECGPSData gpsData = eventData.gps;

                    double lat = gpsData.lat;
                    double lng = gpsData.lon;
                    float accuracy = gpsData.accuracy;
                    float desiredColor = 0f;

                    // Picks the marker hue from accuracy: above 0 up to 15 gives 120, above 15 up
                    // to 65 gives 0, and anything else, including 0, negative values and values
                    // over 65, gives 270. For example, 10 gives 120, 40 gives 0 and 100 gives 270.
                    if (accuracy <= 15 && accuracy > 0) {
                        //color green
                        desiredColor = 120f;
                    } else if (accuracy <= 65 && accuracy > 15) {
                        //color red
                        desiredColor = 0f;
                    } else {
                        //color violet
                        desiredColor = 270f;
                    }

                    LatLng currentLatLng = new LatLng(lat, lng);
                    MarkerOptions markerOptions = new MarkerOptions().position(currentLatLng);

                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(desiredColor));

                    mapView.addMarker(markerOptions);

                    // Jumps to zoom 5 first and then animates to zoom 16, so the map visibly zooms
                    // in on the point.
                    mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 5));
                    mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
                }
            });

            mAccuracyContainer.setVisibility(View.VISIBLE);
            mAccuracyTextView.setText(ECLocationHelper.accuracyText(getContext(), eventData.gps));
        }
    }

    /**
     * Returns the organization's name, or the numeric organizationId as text when no organization
     * matches (id 42 gives "42"); it returns null only when eventData is null.
     */
    private String findOrganizationName() {
        if(eventData != null) {
            ECOrganizationData organizationData = findOrg();
            return organizationData!=null ? organizationData.name : ""+eventData.organizationId;
        }

        return null;
    }

    private ECOrganizationData findOrg() {
        // Searches the available organizations first and falls back to the full app list only when
        // that list is empty; it matches by id and returns the first match, or null.
        List<ECOrganizationData> orgList = ECOrganizationHelper.getAvailableAppOrgs(getContext());
        if(orgList.size()==0) {
            orgList = ECOrganizationHelper.getAppOrgs(getContext());
        }
        if(eventData!=null && orgList !=null) {
            for(ECOrganizationData organizationData : orgList) {
                if(eventData.organizationId == organizationData.id) {
                    return organizationData;
                }
            }
        }

        return null;
    }

    private void updateDate() {
        // Shows only the time for events from today and both date and time otherwise; with no
        // timestamp, the date text is left unchanged.
        if(eventData!=null && eventData.timestamp!=null) {
            if(DateUtils.isToday(eventData.timestamp.getTime())) {
                mDateTextView.setText(DateFormat.format("h:mm:ss a", eventData.timestamp));
            } else {
                mDateTextView.setText(DateFormat.format("M/d/yy, h:mm:ss a", eventData.timestamp));
            }
        }
    }

    public void onExpiresIconClick() {
        // The expires row is hidden by configureForBase and configureForAlert, so this toast is
        // reached only if that row is shown.
        Toast.makeText(getContext(), getString(R.string.event_expires_toast),Toast.LENGTH_SHORT).show();
    }
}
