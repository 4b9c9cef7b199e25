/*
 * Shows stored event messages in a tabbed, pull-to-refresh list and reloads it from the local
 * database whenever an API list result or a database-change event arrives on the EventBus. The
 * selected tab sets mListTypeLoaded, and every reload passes that value on, so refreshes stay on
 * the current tab. The options menu is rebuilt after each load and switches between a normal state
 * with Edit and an edit state with Done, Delete and Settings. The adapter's row callback either
 * opens message details or, in edit mode, rebuilds the menu. The activity registers with the bus
 * in onCreate and unregisters in onDestroy, and each onResume clears notifications and requests a
 * fresh list.
 */
package com.dorrono.ecsdk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.dorrono.ecsdk.api.model.event.ECEventBaseData
import com.dorrono.ecsdk.database.ECDBLoader
import com.dorrono.ecsdk.database.events.ECDBEventsChangeEvent
import com.dorrono.ecsdk.events.ECAPIEventListEvent
import com.dorrono.ecsdk.ui.ECMainActivity
import com.dorrono.ecsdk.ui.ECUISDK
import com.dorrono.ecsdk.ui.R
import com.dorrono.ecsdk.ui.adapters.ECThreadListAdapter
import com.dorrono.ecsdk.utils.ECNotificationUtils
import com.dorrono.ecsdk.utils.ECPreferenceManager
import com.dorrono.ecsdk.utils.ECSDKHelper
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList
import java.util.Timer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class ECThreadListActivity : ECBaseActivity() {

    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mUpdateTimeHandler: Timer? = null
    private var mRecyclerview: RecyclerView? = null
    /**
     * Decides which menu onCreateOptionsMenu builds and what a row tap does; Edit sets it and Done
     * clears it.
     */
    private var editMode: Boolean = false
    /**
     * List type passed to loadThreads; it starts at 1, which matches tab position 0, and only the
     * tab listener changes it.
     */
    private var mListTypeLoaded = 1
    private var mTabView: TabLayout? = null
    /**
     * Ids for menu items added in code; they only need to differ from each other and from
     * android.R.id.home.
     */
    private val MENU_ITEM_EDIT = 1
    private val MENU_ITEM_DONE = 2
    private val MENU_ITEM_DELETE = 3
    private val MENU_ITEM_SETTINGS = 4
    private val mSelectedMessages: MutableList<ECEventBaseData> = ArrayList()

    override fun getParentActivityIntent(): Intent? {
        return getParentActivityIntentImpl()
    }

    /**
     * Up goes to the runtime class of ECUISDK.mainActivity when one is set, otherwise to
     * ECMainActivity; CLEAR_TOP with SINGLE_TOP returns to an existing instance in the task
     * instead of stacking a new one.
     */
    private fun getParentActivityIntentImpl(): Intent {
        val i: Intent
        if (ECUISDK.mainActivity != null) {
            i = Intent(this, ECUISDK.mainActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        } else {
            i = Intent(this, ECMainActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        return i
    }

    /**
     * The cast is non-null, so this may only run after loadMessagesFromDB has installed the
     * adapter, which onCreate does before any menu is built.
     */
    fun getSelectedItems(): ArrayList<ECEventBaseData> {
        return (mRecyclerview?.adapter as ECThreadListAdapter).getSelectedItems()
    }

    /**
     * Only starts the request; the list and spinner change later, when onEvent receives the
     * ECAPIEventListEvent or a database change.
     */
    private fun initiateRefresh() {
        ECSDKHelper.getInstance().apiEventList(this)
    }

    /**
     * Expired messages are purged before reading, so they never reach the list. The first call
     * creates the adapter with its click callback; later calls hand the new rows to the existing
     * adapter.
     */
    private fun loadMessagesFromDB(listType: Int) {
        ECDBLoader.getInstance(this).deleteExpiredMessages()
        val foundEvents: List<ECEventBaseData> = ECDBLoader.getInstance(this).loadThreads(0, listType)
        Timber.d("Alerts Loaded: " + foundEvents.size)
        var adapter: ECThreadListAdapter? = mRecyclerview?.adapter as ECThreadListAdapter?
        if (adapter == null) {
            adapter = ECThreadListAdapter(foundEvents, this) {
                // Outside edit mode, a message with a non-null, non-empty thread passes only that
                // thread under "thread", and any other message is passed whole under
                // "item_message". In edit mode only the menu is rebuilt, so the Delete count
                // follows getSelectedItems.
                if (!editMode) {
                    val i = Intent(this, ECUISDK.getMessageDetailsClass())
                    val messageData: ECEventBaseData = it
                    if (messageData.thread != null && messageData.thread != "") {
                        i.putExtra("thread", it.thread)
                    } else {
                        i.putExtra("item_message", messageData)
                    }
                    startActivity(i)
                } else {
                    invalidateOptionsMenu()
                }
            }
            mRecyclerview?.adapter = adapter
            adapter.notifyDataSetChanged()
        } else {
            adapter.update(foundEvents)
        }

        // The third tab is only shown when there are eScanner messages
        if (ECDBLoader.getInstance(this).loadEscannerMessageCount(0, null) > 0) {
            // Tab index 2 is the tab that onTabSelected maps to list type 3.
            mTabView?.getTabAt(2)?.view?.visibility = View.VISIBLE
        } else {
            mTabView?.getTabAt(2)?.view?.visibility = View.GONE
        }
        // The Delete item and its count depend on the adapter's selection, so the menu is rebuilt
        // after every load.
        invalidateOptionsMenu()
        // Every load ends the swipe spinner, whether a pull, an API result or a database change
        // triggered it.
        onRefreshComplete(null)
    }

    private fun onRefreshComplete(result: List<String>?) {
        // Relies on onCreate assigning the layout before the first loadMessagesFromDB call.
        mSwipeRefreshLayout!!.isRefreshing = false
    }

    override fun getSupportParentActivityIntent(): Intent? {
        return getParentActivityIntentImpl()
    }

    /**
     * The order matters: the swipe layout and recycler view must be found before the final
     * loadMessagesFromDB, which dereferences the layout with !! and installs the adapter.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ecthread_list)
        EventBus.getDefault().register(this)
        findViewById<Toolbar>(R.id.toolbar).also { setSupportActionBar(it) }
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        mTabView = findViewById(R.id.thread_list_tabview)
        mTabView?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // Maps the tab position to a list type; for example, position 1 loads type 2,
                    // and any position from 2 up loads type 3.
                    mListTypeLoaded = when (tab.position) {
                        0 -> {
                            1
                        }
                        1 -> {
                            2
                        }
                        else -> {
                            3
                        }
                    }
                    (mRecyclerview?.adapter as ECThreadListAdapter?)?.update(ArrayList())
                    // The adapter is emptied first, so rows of the previous type are not kept when
                    // the new type is loaded.
                    loadMessagesFromDB(mListTypeLoaded)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        mSwipeRefreshLayout = findViewById(R.id.swipe_container)
        mSwipeRefreshLayout!!.setColorSchemeResources(
            R.color.ec_c_alert_refresh_1,
            R.color.ec_c_alert_refresh_2,
            R.color.ec_c_alert_refresh_3,
            R.color.ec_c_alert_refresh_4
        )
        // A pull only starts the API request; the spinner stops on the next loadMessagesFromDB.
        mSwipeRefreshLayout!!.setOnRefreshListener(OnRefreshListener { initiateRefresh() })

        mRecyclerview = findViewById(R.id.recyclerview)
        mRecyclerview?.layoutManager = LinearLayoutManager(this)
        loadMessagesFromDB(mListTypeLoaded)
    }

    /**
     * The menu is built entirely in code on every invalidateOptionsMenu. In edit mode, Done is
     * always added, and Delete is added only when at least one item is selected, with its count in
     * the title, e.g. "Delete (3)" for three items. Settings uses an icon tinted with the default
     * colour of ec_c_icon. Outside edit mode, only Edit is shown.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        if (editMode) {
            menu.add(
                0,
                MENU_ITEM_DONE,
                0,
                getString(R.string.text_done)
            )
            menu.findItem(MENU_ITEM_DONE).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT)
            val selectedItems = getSelectedItems()
            if (!selectedItems.isEmpty()) {
                menu.add(
                    0,
                    MENU_ITEM_DELETE,
                    0,
                    getString(R.string.text_delete) + " (" + selectedItems.size + ")"
                )
                menu.findItem(MENU_ITEM_DELETE).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT)
            }

            menu.add(
                0,
                MENU_ITEM_SETTINGS,
                0,
                getString(R.string.text_settings)
            )
            val settingsItem = menu.findItem(MENU_ITEM_SETTINGS)
            val drawable = AppCompatResources.getDrawable(this, R.drawable.ic_tab_settings)
            drawable?.setTint(
                AppCompatResources.getColorStateList(this, R.color.ec_c_icon).defaultColor
            )
            settingsItem.icon = drawable
            settingsItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        } else {
            menu.add(
                0,
                MENU_ITEM_EDIT,
                0,
                getString(R.string.text_edit)
            )
            menu.findItem(MENU_ITEM_EDIT).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT)
        }
        return true
    }

    public override fun onDestroy() {
        // Matches the register call in onCreate, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ECAPIEventListEvent?) {
        // An error code of 400 drops a stored "afterDate" and triggers one more API request
        // without it; a 400 with no date stored is not asked again.
        if (event?.error != null) {
            Timber.log(Log.ERROR, event.error.errorMessage)
            if (event.error.errorCode == 400 && ECSDKHelper.getInstance().dropListDate(this)) {
                initiateRefresh()
            }
        }
        // The reload runs on success and on error alike, so the spinner always stops after a
        // request.
        loadMessagesFromDB(mListTypeLoaded)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        // The selection is read again when Delete is confirmed, not when the dialog opens; the
        // menu is then rebuilt so the count is updated.
        if (item.itemId == MENU_ITEM_DELETE) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.delete_messages_message)
                .setPositiveButton(R.string.text_delete) { _, _ ->
                    val selectedItems = getSelectedItems()
                    (mRecyclerview?.adapter as ECThreadListAdapter?)?.deleteItems(selectedItems)
                    invalidateOptionsMenu()
                }
                .setNegativeButton(R.string.text_cancel) { dialog, _ -> dialog.dismiss() }
            builder.create().show()
            return true
        }
        if (item.itemId == MENU_ITEM_EDIT) {
            // The flag is set before the menu is invalidated so that the rebuilt menu shows the
            // edit items; the adapter is then switched and reloaded.
            editMode = true
            invalidateOptionsMenu()
            (mRecyclerview?.adapter as ECThreadListAdapter).setEditing(editMode)
            loadMessagesFromDB(mListTypeLoaded)
            return true
        }
        if (item.itemId == MENU_ITEM_DONE) {
            // Clearing the selection here means the next edit session starts with none and no
            // Delete item.
            editMode = false
            (mRecyclerview?.adapter as ECThreadListAdapter).setEditing(editMode)
            (mRecyclerview?.adapter as ECThreadListAdapter).clearSelectedItems()
            loadMessagesFromDB(mListTypeLoaded)
            invalidateOptionsMenu()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Every return to the screen clears notifications and requests a new list.
        ECNotificationUtils.clearAllNotifications(this)

        initiateRefresh()

        // Show a prompt about the auto-delete feature
        if (!ECPreferenceManager.getBoolean(this, "shown_auto_delete_prompt", false)) {
            val builder = android.app.AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.AUTO_DELETE_MESSAGE))
                .setTitle(R.string.AUTO_DELETE_TITLE)
                .setNegativeButton(getString(R.string.text_ok)) { dialog, which ->
                    dialog.dismiss()
                    ECPreferenceManager.putBoolean(this, "shown_auto_delete_prompt", true)
                }
                .setPositiveButton(getString(R.string.text_settings)) { dialog, which ->
                    dialog.dismiss()
                    ECPreferenceManager.putBoolean(this, "shown_auto_delete_prompt", true)
                    val intent = Intent()
                    intent.setClass(this, ECSettingsActivity::class.java)
                    // The Settings button also opens ECSettingsActivity with "open_settings" set
                    // to true.
                    intent.putExtra("open_settings", true)
                    startActivity(intent)
                }
            builder.create().show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ECDBEventsChangeEvent) {
        // Any database change reloads the currently selected tab.
        loadMessagesFromDB(mListTypeLoaded)
    }
}
