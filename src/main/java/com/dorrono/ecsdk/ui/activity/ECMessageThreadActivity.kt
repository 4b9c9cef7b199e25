/*
 * Shows one conversation thread of events: a header describing the first event, a list of the
 * events in the thread, an optional toolbar map button and a chat bar for replies. onCreate sets
 * up the toolbar, pull-to-refresh and list, then passes the launching intent to onNewIntent, which
 * takes a thread key, a parcelled event or a database id and calls loadMessagesFromDB. That method
 * reads the database, fills or refills the ECMessageThreadAdapter, renders the header through
 * displayMessageInfo and stops the spinner. EventBus handlers, registered in onCreate and removed
 * in onDestroy, run on the main thread for list fetches, database change batches and sent
 * messages, and each reloads the list or redraws the header. mThread and mEvent are the shared
 * state that decides what is loaded.
 */
package com.dorrono.ecsdk.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrono.ecsdk.api.model.event.ECAlertEventData
import com.dorrono.ecsdk.api.model.event.ECEventBaseData
import com.dorrono.ecsdk.api.model.event.ECMessageEventData
import com.dorrono.ecsdk.api.model.event.ECReportEventData
import com.dorrono.ecsdk.api.model.event.ECTriggerEventData
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData
import com.dorrono.ecsdk.database.ECDBLoader
import com.dorrono.ecsdk.database.events.ECDBEventChangeEvent
import com.dorrono.ecsdk.database.events.ECDBEventsChangeEvent
import com.dorrono.ecsdk.events.ECAPIEventListEvent
import com.dorrono.ecsdk.events.ECAPIEventSendEvent
import com.dorrono.ecsdk.ui.R
import com.dorrono.ecsdk.ui.adapters.ECMessageThreadAdapter
import com.dorrono.ecsdk.ui.fragments.ECChatBarFragment
import com.dorrono.ecsdk.ui.utility.ECUIUtils
import com.dorrono.ecsdk.utils.ECOrganizationHelper
import com.dorrono.ecsdk.utils.ECSDKHelper
import com.dorrono.ecsdk.utils.ECUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import kotlin.math.max

class ECMessageThreadActivity : ECBaseActivity(), ECChatBarFragment.OnFragmentInteractionListener {

    /**
     * Events currently listed; null until the first load, then replaced by each load's fresh list,
     * and checked to decide whether the adapter is created or refilled.
     */
    private var mMessages: MutableList<ECEventBaseData>? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerview: RecyclerView? = null
    /**
     * Set by the first showMapButton call; non-null means the button is already in the toolbar.
     */
    private var mMapButton: ImageView? = null
    private var mCanReply: Boolean = true
    private var mEscanner: Boolean = false

    /**
     * Thread key from the intent or from a sent event; when set, loadMessagesFromDB loads the
     * whole thread and mEvent is not used.
     */
    var mThread: String? = null
    /**
     * Single event from the intent, loaded only while mThread is null.
     */
    var mEvent: ECEventBaseData? = null

    /**
     * Fills the header for alerts: hides the organization, location and type rows, tints the title
     * bar with the alert accent and writes the expiry as the label, ": " and expiresTimestamp as
     * it is held, with no date formatting.
     */
    private fun configureForAlert(message: ECAlertEventData) {
        val alertTitle = findViewById<LinearLayout>(R.id.message_title_container)
        val detailTitle = findViewById<TextView>(R.id.detail_title_text)
        val detailExpires = findViewById<TextView>(R.id.detail_expires_text)
        val reportType = findViewById<LinearLayout>(R.id.detail_report_type_container)
        val reportLocation = findViewById<LinearLayout>(R.id.detail_report_location_container)
        val organization = findViewById<LinearLayout>(R.id.detail_organization_container)
        // Hide unused elements
        organization.visibility = View.GONE
        reportLocation.visibility = View.GONE
        reportType.visibility = View.GONE
        // Setup Elements
        detailTitle.text = message.title
        ViewCompat.setBackgroundTintList(alertTitle, ContextCompat.getColorStateList(this, R.color.ec_c_alert_accent))
        detailExpires.text = getString(R.string.text_expires) + ": " + message.expiresTimestamp
    }

    /**
     * Fills the header for "message" and "report" events; type and location rows apply only to
     * ECReportEventData and each is hidden when its value is null or empty, while the title bar
     * stays only for anonymous senders.
     */
    private fun configureForReport(message: ECMessageEventData) {
        val messageTitle = findViewById<LinearLayout>(R.id.message_title_container)
        val detailTitle = findViewById<TextView>(R.id.detail_title_text)
        val detailExpires = findViewById<LinearLayout>(R.id.detail_expires_container)
        val reportType = findViewById<TextView>(R.id.detail_report_type_text)
        val reportTypeContainer = findViewById<LinearLayout>(R.id.detail_report_type_container)
        val reportLocation = findViewById<TextView>(R.id.detail_report_location_text)
        val reportLocationContainer = findViewById<LinearLayout>(R.id.detail_report_location_container)
        val reportOrganizationContainer = findViewById<LinearLayout>(R.id.detail_organization_container)
        val reportOrganizationText = findViewById<TextView>(R.id.detail_organization_text)
        // Hide top section
        detailExpires.visibility = View.GONE
        // Report specific information
        if (message is ECReportEventData) {
            if (!message.typeName.isNullOrEmpty()) {
                reportType.text = message.typeName
            } else {
                reportTypeContainer.visibility = View.GONE
            }
            // Only the first of several locations is shown.
            if (message.locations != null && message.locations!!.isNotEmpty()) {
                reportLocation.text = message.locations!!.first().name
            } else {
                reportLocationContainer.visibility = View.GONE
            }
        } else {
            reportLocationContainer.visibility = View.GONE
            reportTypeContainer.visibility = View.GONE
        }
        // Organization information for incoming messages
        if (message.incoming) {
            val org: ECOrganizationData? = ECOrganizationHelper.getOrganization(this, message.organizationId)
            // An unknown organization gives empty text but leaves the row visible.
            reportOrganizationText.text = org?.name ?: ""
        } else {
            reportOrganizationContainer.visibility = View.GONE
        }
        // Anonymous?
        if (message.anonymous) {
            // Setup Elements
            val colorId = R.color.ec_c_report_anonymous_accent
            // The same accent used for the title-bar tint is applied to both row icons so they
            // match it.
            val color = getColor(colorId)
            ViewCompat.setBackgroundTintList(messageTitle, ContextCompat.getColorStateList(this, colorId))
            detailTitle.setTextColor(getColor(R.color.ec_c_report_accent_text))
            detailTitle.text = getString(com.dorrono.ecsdk.R.string.event_author_anonymous)
            // Set colors
            val reportTypeIcon = findViewById<ImageView>(R.id.detail_report_type_icon)
            val reportLocationIcon = findViewById<ImageView>(R.id.detail_report_location_icon)
            reportTypeIcon.setColorFilter(color)
            reportLocationIcon.setColorFilter(color)
        } else {
            // Named senders get no title bar; their name shows in the toolbar title through
            // getTitle.
            messageTitle.visibility = View.GONE
        }
    }

    /**
     * Header for triggers shows only the tinted title; the text is typeName, or the name
     * ECUIUtils.getTriggerName gives for typeId when typeName is null (an empty typeName is still
     * used).
     */
    private fun configureForTrigger(message: ECTriggerEventData) {
        val messageTitle = findViewById<LinearLayout>(R.id.message_title_container)
        val detailTitle = findViewById<TextView>(R.id.detail_title_text)
        val detailExpires = findViewById<LinearLayout>(R.id.detail_expires_container)
        val reportType = findViewById<LinearLayout>(R.id.detail_report_type_container)
        val reportLocation = findViewById<LinearLayout>(R.id.detail_report_location_container)
        val reportOrganizationContainer = findViewById<LinearLayout>(R.id.detail_organization_container)
        // Hide unused elements
        detailExpires.visibility = View.GONE
        reportType.visibility = View.GONE
        reportLocation.visibility = View.GONE
        reportOrganizationContainer.visibility = View.GONE
        // Setup Elements
        ViewCompat.setBackgroundTintList(messageTitle, ContextCompat.getColorStateList(this, R.color.ec_c_trigger_accent))
        detailTitle.setTextColor(getColor(R.color.ec_c_trigger_accent_text))
        detailTitle.text = message.typeName ?: ECUIUtils.getTriggerName(this, message.typeId)
    }

    /**
     * Renders the header, map button and chat bar for one event, which loadMessagesFromDB passes
     * as the first loaded event; the cast follows the eventType string, and any type other than
     * the three named ones goes to the alert layout.
     */
    private fun displayMessageInfo(message: ECEventBaseData) {
        // Set the title
        val action = this.supportActionBar
        action?.title = getTitle(message)
        // Configure the top section per eventType
        when {
            message.eventType == "trigger" -> {
                configureForTrigger(message as ECTriggerEventData)
            }
            message.eventType == "message" -> {
                configureForReport(message as ECMessageEventData)
            }
            message.eventType == "report" -> {
                configureForReport(message as ECMessageEventData)
            }
            else -> {
                configureForAlert(message as ECAlertEventData)
            }
        }
        // Map support
        if (null != message.gps && 0.0 != message.gps!!.lat && 0.0 != message.gps!!.lon) {
            showMapButton(message)
        }
        // Organization escanner mode
        val organization: ECOrganizationData? = ECOrganizationHelper.getOrganization(this, message.organizationId)
        // Only an escanner value of 2 turns the mode on; an unknown organization gives false.
        val isEscanner: Boolean = organization?.escanner == 2

        // Add chat bar
        if (!message.allowReply && (!(message is ECMessageEventData || message is ECReportEventData) || message.incoming) && (!message.incoming || !isEscanner)) {
            findViewById<View>(R.id.chat_bar_fragment).visibility = View.GONE
        } else {
            findViewById<View>(R.id.chat_bar_fragment).visibility = View.VISIBLE
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            // && binds tighter than ||, so this is allowReply or an own outgoing message/report;
            // in the escanner example above the bar shows with canReply false.
            val canReply = message.allowReply || (message is ECMessageEventData || message is ECReportEventData) && !message.incoming
            val fragment = ECChatBarFragment.newInstanceFor(message, canReply)
            // replace swaps in a fresh fragment on every call, so repeated loads and single-item
            // change batches do not stack chat bars.
            transaction.replace(R.id.chat_bar_fragment, fragment)
            transaction.commit()
        }

        // Show the header
        findViewById<View>(R.id.message_details_container).visibility = View.VISIBLE
    }

    /**
     * The fetch result comes back as ECAPIEventListEvent, whose handler stops the spinner.
     */
    private fun initiateRefresh() {
        ECSDKHelper.getInstance().apiEventList(this)
    }

    /**
     * Returns early, without stopping the spinner, when neither a thread key nor an event thread
     * is known.
     */
    private fun loadMessagesFromDB() {
        if (mThread == null && mEvent?.thread == null) {
            return
        }

        // Local Members
        val alerts: MutableList<ECEventBaseData> = ArrayList()

        // Clear out expired
        ECDBLoader.getInstance(this).deleteExpiredMessages()

        // Find the thread
        if (mThread != null) {
            alerts.addAll(ECDBLoader.getInstance(this).loadThreadMessages(0, mThread))
        } else if (mEvent != null) {
            // Reloads the single event by id and type so the stored copy is shown rather than the
            // parcelled one.
            alerts.add(ECDBLoader.getInstance(this).loadMessage(mEvent!!.id, mEvent!!.eventType))
        }
        Timber.d("Alerts Loaded: %s", alerts.size)

        // The adapter is only reused after a non-empty load; after an empty one a new adapter is
        // created again.
        if (null != mMessages && mMessages!!.isNotEmpty())  {
            mMessages = alerts
            val adapter = mRecyclerview!!.adapter as ECMessageThreadAdapter
            // The cast holds because alerts is built as an ArrayList above.
            adapter.replace(alerts as ArrayList<ECEventBaseData>)
        } else {
            mMessages = alerts
            val adapter = ECMessageThreadAdapter(alerts as ArrayList<ECEventBaseData>, this)
            mRecyclerview?.adapter = adapter
            adapter.notifyDataSetChanged()
        }

        // Update UI stuff
        if (mMessages != null && mMessages!!.isNotEmpty()) {
            Timber.log(Log.DEBUG, "Messages: " + ECUtils.getAsJSONString(mMessages))
            // The header always describes the first event of the loaded list.
            displayMessageInfo(mMessages!!.first())
        }

        // Scroll to bottom
        if (mRecyclerview != null) {
            // Moves to the last row so the end of the thread is in view after each load.
            mRecyclerview?.scrollToPosition(this.mMessages!!.size - 1)
        }

        // Refresh the options menu
        invalidateOptionsMenu()

        // Stop spinner
        onRefreshComplete(null)
    }

    /**
     * Stops the pull-to-refresh animation; relies on onCreate having set mSwipeRefreshLayout
     * first.
     */
    private fun onRefreshComplete(result: List<String>?) {
        // Stop refresh animation
        mSwipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * Default title is the organization name, or empty when it is unknown; only incoming reports
     * switch to the author name, with the anonymous label when authorName is null.
     */
    fun getTitle(message: ECEventBaseData): String {
        // Organization name is the default title
        val organization: ECOrganizationData? = ECOrganizationHelper.getOrganization(this, message.organizationId)
        // Local members
        var title: String = organization?.name ?: ""
        if (message is ECReportEventData) {
            if (message.incoming) {
                title = message.authorName ?: getString(com.dorrono.ecsdk.R.string.event_author_anonymous)
            }
        }
        return title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ecmessage_thread)
        // Registered before the first load so change batches arriving during it reach the
        // handlers; onDestroy unregisters.
        EventBus.getDefault().register(this)

        // Toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        this.setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Hide the header until the event is loaded
        findViewById<LinearLayout>(R.id.message_details_container).visibility = View.GONE

        // Setup refresh layout
        mSwipeRefreshLayout = findViewById(R.id.swipe_container)
        mSwipeRefreshLayout!!.setColorSchemeResources(
            R.color.ec_c_alert_refresh_1,
            R.color.ec_c_alert_refresh_2,
            R.color.ec_c_alert_refresh_3,
            R.color.ec_c_alert_refresh_4
        )
        mSwipeRefreshLayout!!.setOnRefreshListener {
            this.initiateRefresh()
        }

        // Setup adapter and linear layout manager
        mRecyclerview = findViewById(R.id.message_thread_recycler_view)
        val linearLayoutManager = LinearLayoutManager(this)
        // stackFromEnd keeps a short thread at the bottom of the screen, chat style.
        linearLayoutManager.stackFromEnd = true
        mRecyclerview?.layoutManager = linearLayoutManager

        // Intent has Message information?
        onNewIntent(this.intent)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Detaches the adapter so the list no longer holds it once the screen is gone.
        mRecyclerview?.adapter = null
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ECDBEventChangeEvent) {
        // Intentionally left empty
    }

    /**
     * Keys are checked in order "thread", "item_message", "item_message_id"; a branch leaves
     * untouched any field it does not assign.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val extras = intent.extras
        if (extras != null && extras.containsKey("thread")) {
            // Assign the local message member
            mThread = extras.getString("thread")

            // Load messages from db
            loadMessagesFromDB()
        } else if (extras != null && extras.containsKey("item_message")) {
            // The typed getParcelable exists from API 33; older releases use the untyped form.
            mEvent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable("item_message", ECEventBaseData::class.java)
            } else {
                extras.getParcelable("item_message")
            }
            loadMessagesFromDB()
        } else if (extras != null && extras.containsKey("item_message_id")) {
            // A missing "item_message_type" defaults to "alert".
            val messageType = extras.getString("item_message_type", "alert")
            val messageId = extras.getInt("item_message_id")
            mEvent = ECDBLoader.getInstance(this).loadMessage(messageId, messageType)
            // Taking the event's thread shows the whole conversation; a null event or thread
            // leaves mThread null, so loading falls back to mEvent.
            mThread = mEvent?.thread
            loadMessagesFromDB()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            val upIntent: Intent? = NavUtils.getParentActivityIntent(this)
            // CLEAR_TOP returns to an existing parent instance in the back stack instead of
            // starting another above it.
            upIntent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (upIntent != null) {
                NavUtils.navigateUpTo(this, upIntent)
            } else {
                // With no parent declared, Up behaves like Back.
                onBackPressedDispatcher.onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Adds the button at most once per activity; the click handler keeps the event from the first
     * call, so later header redraws do not change the map target.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun showMapButton(message: ECEventBaseData) {
        // Already displayed
        if (null != mMapButton) {
            return
        }

        // Find the toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // Create the map button
        mMapButton = ImageView(this)
        mMapButton?.setImageDrawable(getDrawable(R.drawable.more_map_icon))
        mMapButton!!.setPadding(0, 0, 0, 0)
        mMapButton!!.isClickable = true
        mMapButton!!.contentDescription = getString(R.string.map_map)
        mMapButton!!.setBackgroundColor(getColor(R.color.transparent))
        mMapButton!!.setColorFilter(getColor(R.color.ec_c_primary))

        // Layout Params
        val size = 100
        // Toolbar.LayoutParams sizes and margins are in pixels, so the 100 px size and 32 px
        // margin are not scaled by screen density.
        val toolbarLayoutParams = Toolbar.LayoutParams(size, size)
        toolbarLayoutParams.marginEnd = 32
        toolbarLayoutParams.gravity = Gravity.END
        mMapButton!!.layoutParams = toolbarLayoutParams
        mMapButton!!.setOnClickListener {
            val intent = Intent(this, ECMessageDetailMapsActivity::class.java)
            // The event travels under the same "item_message" key this activity reads in
            // onNewIntent.
            intent.putExtra("item_message", message)
            startActivity(intent)
        }

        // Add the button
        toolbar.addView(mMapButton)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ECAPIEventListEvent?) {
        if (event?.error != null) {
            Timber.log(Log.ERROR, event.error.errorMessage)
            // A 400 error drops a stored "afterDate" and asks again once without it; a 400 with no
            // date stored is not asked again.
            if (event.error.errorCode == 400 && ECSDKHelper.getInstance().dropListDate(this)) {
                initiateRefresh()
            }
        }
        // Runs on success and error alike, so the spinner also stops right after a retry is
        // started above.
        onRefreshComplete(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ECDBEventsChangeEvent) {
        // An empty batch is ignored entirely, including the header check below.
        if (event.messages.isNotEmpty()) {
            // Only the first entry's thread is compared, so a batch is matched to this screen by
            // that entry alone; a null mThread matches a first entry with no thread.
            if (event.messages.first().thread == mThread) {
                // No adapter is set while nothing has been loaded, for an event without a thread.
                val adapter = mRecyclerview!!.adapter as? ECMessageThreadAdapter ?: return
                adapter.update(event.messages)
                // max keeps the position at 0 instead of -1 when the adapter is empty.
                mRecyclerview?.scrollToPosition(max(adapter.itemCount - 1, 0))
            }
            // Runs for every change batch, even for other threads, once an adapter is set. A
            // single-item list re-renders the header, for example after the first event arrives.
            val adapter = mRecyclerview!!.adapter as? ECMessageThreadAdapter ?: return
            if (adapter.itemCount == 1) {
                displayMessageInfo(adapter.getItem(0))
            }
        }
    }

    override fun onChatBarFragmentInteraction(code: Int) {
        // No-op
    }

    /**
     * On success, takes the thread of the first returned event, so a first message that starts a
     * thread switches the screen to it before reloading; on error nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ECAPIEventSendEvent) {
        if (event.error == null) {
            // Message was sent successfully...
            if (event.events != null && event.events.isNotEmpty()) {
                mThread = event.events.first().thread
            }
            loadMessagesFromDB()
        }
    }
}
