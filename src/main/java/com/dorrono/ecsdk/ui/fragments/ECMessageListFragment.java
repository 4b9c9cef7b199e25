/*
 * Shows the stored messages in a swipe-to-refresh list and lets the user open, reply to or
 * bulk-delete them, while keeping their shown dates current. A refresh on resume or pull-down asks
 * ECSDKHelper to fetch events. The answer arrives as an ECAPIEventListEvent on the EventBus, whose
 * handler reloads messages from the local database into mMessages, the list the adapter shows.
 * Edit mode collects picked rows in mSelectedMessages, and each change rebuilds the options menu
 * from that state. A timer running between onResume and onPause refreshes visible row dates every
 * 30 seconds. The host activity must implement Callbacks.
 */
package com.dorrono.ecsdk.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECEventData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.events.ECAPIEventListEvent;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.adapters.ECMessageListAdapter;
import com.dorrono.ecsdk.ui.events.ECReplyMessageEvent;
import com.dorrono.ecsdk.ui.ui.SwipeDismissListViewTouchListener;
import com.dorrono.ecsdk.ui.ui.SwipeRefreshListFragment;
import com.dorrono.ecsdk.utils.ECNotificationUtils;
import com.dorrono.ecsdk.utils.ECSDKHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * A Fragment representing a list of messages. This fragment
 * also supports allowing list items to be given an
 * 'activated' state upon selection.
 * <p/>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class ECMessageListFragment extends SwipeRefreshListFragment {


    /**
     * Menu item ids, used both when building the menu and when handling a tap on one of its items.
     */
    private static final int MENU_ITEM_EDIT = 1;
    private static final int MENU_ITEM_DONE = 2;
    private static final int MENU_ITEM_DELETE = 3;

    /**
     * The fragment argument marking the list as an escanner list.
     */
    public static final String ARG_IS_ESCANNER = "escanner";
    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks mCallbacks;
    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;
    /**
     * Repeating timer that refreshes row dates; it is non-null only between onResume and onPause
     * or onDetach.
     */
    private Timer mUpdateTimeHandler;
    /**
     * Messages shown by the adapter; the adapter is built on this same list object, so in-place
     * changes followed by notifyDataSetChanged update the rows without a new adapter.
     */
    private List<ECEventBaseData> mMessages;
    private ListView mListView;
    private boolean mEscanner = false;
    /**
     * True while the user is picking messages to delete; the Edit and Done menu items switch it,
     * and it is read when building the menu and when handling clicks.
     */
    private boolean editMode = false;
    /**
     * Messages picked in edit mode, in tap order; emptied on entering and leaving edit mode and
     * after a confirmed delete, and its size appears in the Delete menu label.
     */
    private List<ECEventBaseData> mSelectedMessages = new ArrayList<>();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ECMessageListFragment() {
        // Starts with the no-op callbacks so calls made before onAttach do nothing.
        mCallbacks = sDummyCallbacks;
    }

    /**
     * Only requests the fetch; the rows change later, when the resulting ECAPIEventListEvent
     * arrives and its handler reloads from the database.
     */
    private void initiateRefresh() {
        ECSDKHelper.getInstance().apiEventList(getActivity());
    }

    /**
     * The first load, or a load while the current list is empty, adopts the loaded list and builds
     * a new adapter; later loads change the existing list in place and notify the adapter. Either
     * way the menu is rebuilt, because its items depend on whether there are messages, and the
     * refresh spinner is stopped.
     */
    private void loadMessagesFromDB() {
        // Remove expired messages
        ECDBLoader.getInstance(getContext()).deleteExpiredMessages();

        List<ECEventBaseData> messages = ECDBLoader.getInstance(getContext()).loadMessages(0, 1);
        Timber.d("Alerts Loaded: " + messages.size());

        if (mMessages == null || mMessages.isEmpty()) {
            // No messages found, parse them in
            mMessages = messages;

            // Messages are loaded, then update list
            setListAdapter(new ECMessageListAdapter(getActivity(), mMessages, false));
        } else {

            // Messages already loaded, reload them into our existing list
            // try to avoid resetting the adapter
            List<ECEventBaseData> removeList = mMessages;
            removeList.removeAll(messages);
            mMessages.removeAll(removeList);
            messages.removeAll(mMessages);
            mMessages.addAll(messages);

            ((ECMessageListAdapter) getListAdapter()).notifyDataSetChanged();
        }
        // Refresh the menu
        getActivity().invalidateOptionsMenu();

        onRefreshComplete(null);
    }

    /**
     * Called on UI refresh complete
     */
    private void onRefreshComplete(final List<String> items) {
        ECMessageListAdapter adapter = ((ECMessageListAdapter) getListAdapter());

        // Stop the refreshing indicator
        setRefreshing(false);
    }

    /**
     * For INVALID_POSITION it unchecks the row that was last activated, otherwise it checks the
     * given row; the position is kept for onSaveInstanceState.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered in onDetach, so the @Subscribe handlers below get
        // events only while the fragment is attached.
        EventBus.getDefault().register(this);
        // Activities containing this fragment must implement its callbacks.
        if (!(context instanceof Callbacks)) {
            // A host that does not implement Callbacks fails at attach time.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // Without arguments, or without this key, the flag stays false.
            mEscanner = getArguments().getBoolean(ARG_IS_ESCANNER, false);
        }
        // Shows cached messages as soon as the fragment is created, before the network refresh
        // started in onResume.
        loadMessagesFromDB();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs again after each invalidateOptionsMenu: with no messages there are no items; in
        // edit mode Done is shown, plus Delete with the count when something is picked (two picked
        // gives the delete text followed by " (2)"); otherwise Edit is shown.
        if (mMessages != null && mMessages.size() > 0) {
            if (editMode) {
                menu.add(0, MENU_ITEM_DONE, 0, getString(R.string.text_done));
                menu.findItem(MENU_ITEM_DONE).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                if (mSelectedMessages != null && mSelectedMessages.size() > 0) {
                    menu.add(0, MENU_ITEM_DELETE, 0, getString(R.string.text_delete) + " (" + mSelectedMessages.size() + ")");
                    menu.findItem(MENU_ITEM_DELETE).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                }
            } else {
                menu.add(0, MENU_ITEM_EDIT, 0, getString(R.string.text_edit));
                menu.findItem(MENU_ITEM_EDIT).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

        // The date timer is cancelled here too; when onPause already cancelled it, the field is
        // null and this step is skipped.
        if (mUpdateTimeHandler != null) {
            mUpdateTimeHandler.cancel();
            mUpdateTimeHandler = null;
        }

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    /**
     * Runs on the main thread and passes the message of a reply event to the host, ignoring a null
     * event or message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECReplyMessageEvent event) {
        if (event != null) {
            ECEventData data = event.message;
            if (data != null) {
                if (mCallbacks != null) {
                    mCallbacks.onReplySelected(data);
                }
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position indexes mMessages directly, so this list must stay in the same order as the
        // adapter's rows.
        if (mMessages != null) {
            ECEventBaseData message = mMessages.get(position);

            // In edit mode a tap toggles the message in three places kept in step:
            // mSelectedMessages, the adapter's selection by position and the tapped row's holder;
            // the menu is then rebuilt so the Delete count follows. Outside edit mode the tap goes
            // to the host as a selection.
            if (editMode) {
                mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                ECMessageListAdapter.MessageHolder holder = (ECMessageListAdapter.MessageHolder) v.getTag();

                // contains and remove match by equals, so two equal messages count as one pick.
                if (mSelectedMessages.contains(message)) {
                    mSelectedMessages.remove(message);
                    ((ECMessageListAdapter) mListView.getAdapter()).selectItem(position, false);
                    holder.setChecked(false);
                } else {
                    mSelectedMessages.add(message);
                    ((ECMessageListAdapter) mListView.getAdapter()).selectItem(position, true);
                    holder.setChecked(true);
                }
                getActivity().invalidateOptionsMenu();
            } else {
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (mCallbacks != null) {
                    mCallbacks.onItemSelected(message);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true; any other id returns false, so other handlers may take it.
        int itemId = item.getItemId();
        switch (itemId) {
            case MENU_ITEM_EDIT:
                // Entering edit mode starts with nothing picked, then reloads and redraws the rows
                // in editing state.
                editMode = true;
                mSelectedMessages.clear();
                getActivity().invalidateOptionsMenu();
                ((ECMessageListAdapter) mListView.getAdapter()).setEditing(editMode);
                loadMessagesFromDB();
                return true;

            case MENU_ITEM_DONE:
                // Leaving edit mode clears both the adapter's and this fragment's picks and
                // reloads, then rebuilds the menu so Edit comes back.
                editMode = false;
                ((ECMessageListAdapter) mListView.getAdapter()).setEditing(editMode);
                ((ECMessageListAdapter) mListView.getAdapter()).clearSelectedItems();
                loadMessagesFromDB();
                mSelectedMessages.clear();
                getActivity().invalidateOptionsMenu();
                return true;

            case MENU_ITEM_DELETE:
                // Nothing is deleted until the user confirms; Cancel only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.delete_messages_message)
                        .setPositiveButton(R.string.text_delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ((ECMessageListAdapter) mListView.getAdapter()).deleteItems(mSelectedMessages);
                                mSelectedMessages.clear();
                                getActivity().invalidateOptionsMenu();
                            }
                        })
                        .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // With the timer cancelled, no date refresh is queued while the fragment is paused.
        if (mUpdateTimeHandler != null) {
            mUpdateTimeHandler.cancel();
            mUpdateTimeHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dates are updated at once, then the timer repeats every 30000 ms (30 seconds) with no
        // first delay. Its task runs on the Timer's own thread, which is why updateTimer posts its
        // work to the main looper.
        updateTimer();
        mUpdateTimeHandler = new Timer();
        mUpdateTimeHandler.schedule(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 30000);


        // Clears all notifications when the list comes to the front, then asks for fresh messages.
        ECNotificationUtils.clearAllNotifications(getContext());

        initiateRefresh();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a real position is stored; onViewCreated restores it when the key is present.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }

        setColorScheme(R.color.ec_c_alert_refresh_1, R.color.ec_c_alert_refresh_2, R.color.ec_c_alert_refresh_3, R.color.ec_c_alert_refresh_4);

        // Pull-to-refresh uses the same fetch as onResume; the spinner stops when the reload after
        // the resulting event finishes.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initiateRefresh();
            }
        });

        // Kept so the click, menu and timer code can reach the list without calling getListView.
        mListView = getListView();

        // Add an empty view or text
        final View emptyView = getLayoutInflater().inflate(R.layout.view_ecmessage_list_empty, null);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        // The empty view is added to the list's parent so it can take the list's place when there
        // are no rows.
        mListView.setEmptyView(emptyView);

        // get the color for our background
        int bgColor = ContextCompat.getColorStateList(getContext(), R.color.ec_c_background).getDefaultColor();
        mListView.setBackgroundColor(bgColor);

        // now hook up some handlers for our swipe to dismiss gesture
        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(mListView, new SwipeDismissListViewTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(int position) {
                // any item can be swiped away
                return true;
            }

            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                // A swipe on any row does not remove it from mMessages or the adapter; it only
                // calls onReplySelected with null.
                if (mCallbacks != null) {
                    mCallbacks.onReplySelected(null);
                }
            }
        });

        mListView.setOnTouchListener(touchListener);
        // Setting this scroll listener is required to ensure that during ListView scrolling,
        // we don't look for swipes.
        mListView.setOnScrollListener(touchListener.makeScrollListener());
    }

    /**
     * onListItemClick replaces the choice mode on every tap (multiple in edit mode, single
     * otherwise), so the mode set here lasts only until the next tap.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    /**
     * Refreshes the date text of on-screen rows only; since it is also called from the Timer
     * thread, the work is posted to the main looper.
     */
    public void updateTimer() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                ListView lv = null;
                // getListView throws when the content view does not exist, so a failure leaves lv
                // null and the pass is skipped.
                try {
                    lv = getListView();
                } catch (Exception exception) {
                    // Silently error catching, getListView sometime throws exceptions because the UI component does not exist
                }

                if (mListView != null) {
                    if (lv != null) {
                        // getChildCount counts only on-screen rows, so for example 7 visible rows
                        // out of 50 messages give 7 updateDate calls.
                        int countItem = lv.getChildCount();
                        for (int index = 0; index <= countItem - 1; index++) {
                            View viewItem = lv.getChildAt(index);

                            if (viewItem != null) {
                                ECMessageListAdapter.MessageHolder holder = (ECMessageListAdapter.MessageHolder) viewItem.getTag();
                                if (holder != null) {
                                    holder.updateDate();
                                }
                            }
                        }
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECAPIEventListEvent event) {
        if (event != null) {
            ECError error = event.error;
            if (error != null) {
                Timber.log(Log.ERROR, error.errorMessage);

                // A 400 response drops a stored "afterDate" and triggers one more fetch right away
                // without it; a 400 with no date stored is not fetched again. The cached database
                // contents are still shown below.
                if (error.errorCode == HttpURLConnection.HTTP_BAD_REQUEST && ECSDKHelper.getInstance().dropListDate(getContext())) {
                    initiateRefresh();
                }
            }
        }

        // Runs for every event, even a null one, and ends by stopping the refresh spinner.
        loadMessagesFromDB();
    }


    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onItemSelected(ECEventBaseData message);

        /**
         * Gets the message from an ECReplyMessageEvent, or null after a row is swiped.
         */
        void onReplySelected(ECEventBaseData event);

        boolean isChatBarShowing();
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(ECEventBaseData message) {
        }

        @Override
        public void onReplySelected(ECEventBaseData event) {
        }

        @Override
        public boolean isChatBarShowing() {
            return false;
        }
    };
}
