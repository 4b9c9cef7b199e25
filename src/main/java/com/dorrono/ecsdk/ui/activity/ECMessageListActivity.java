package com.dorrono.ecsdk.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECEventData;
import com.dorrono.ecsdk.ui.ECMainActivity;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.fragments.ECChatBarFragment;
import com.dorrono.ecsdk.ui.fragments.ECMessageDetailFragment;
import com.dorrono.ecsdk.ui.fragments.ECMessageListFragment;

/**
 * An activity representing a list of ECItems. When an item is selected,
 * details are presented in a separate {@link ECMessageDetailActivity}, or in
 * the detail container when two-pane mode is on. A chat bar can be shown
 * to reply to a message.
 * <p>
 * This activity also implements the required
 * {@link ECMessageListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class ECMessageListActivity extends ECBaseActivity
        implements ECMessageListFragment.Callbacks, ECChatBarFragment.OnFragmentInteractionListener {

    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean mTwoPane;
    private ECChatBarFragment mChatBarFragment;
    boolean mShowingChatBar = false;

    /**
     * Up goes to the SDK's registered main activity when there is one, otherwise to
     * ECMainActivity. CLEAR_TOP with SINGLE_TOP reuses a running instance instead of making a new
     * one.
     */
    private Intent getParentActivityIntentImpl() {
        Intent parentIntent;
        if (ECUISDK.mainActivity != null) {
            parentIntent = new Intent(this, ECUISDK.mainActivity.getClass());
            parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            parentIntent = new Intent(this, ECMainActivity.class);
            parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return parentIntent;
    }

    @Override
    public Intent getParentActivityIntent() {
        return getParentActivityIntentImpl();
    }

    /**
     * Both the platform and AppCompat Up paths use the same intent, so the manifest parent is
     * never used.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        return getParentActivityIntentImpl();
    }

    public void hideChatBar() {
        mShowingChatBar = false;
        findViewById(R.id.chat_bar_fragment).setVisibility(View.GONE);
    }

    @Override
    public boolean isChatBarShowing() {
        return mShowingChatBar;
    }

    @Override
    public void onBackPressed() {
        // Back with a complete unsent reply asks before discarding; with navigateBack set, the
        // Discard button hides the bar and calls this again, and that call then goes on to normal
        // back.
        if (isChatBarShowing() && mChatBarFragment != null && mChatBarFragment.isMessageComplete())
            showMessageDiscardPrompt(true, false);
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecmessage_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // Only on a fresh start; after recreation the saved list fragment is restored.
        if (savedInstanceState == null) {
            // Create the list fragment and add it to the activity
            // using a fragment transaction.

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ListFragment fragment = new ECMessageListFragment();
            fragment.setArguments(getIntent().getExtras());
            transaction.replace(R.id.content_fragment, fragment);
            transaction.commit();
        }

        // mTwoPane is false whether or not the container exists, so a selection always opens the
        // detail activity.
        if (findViewById(R.id.ecitem_detail_container) != null) {
            // Two-pane mode stays off even when the detail container
            // view is present.
            mTwoPane = false;
        }
    }

    /**
     * Callback method from {@link ECMessageListFragment.Callbacks}
     * indicating that the item with the given data was selected.
     */
    @Override
    public void onItemSelected(ECEventBaseData data) {

        // The cast assumes the list only sends ECEventData; any other subtype throws
        // ClassCastException.
        ECEventData eventData = (ECEventData) data;
        // A selection made while the chat bar is open only closes the bar, or asks to discard a
        // reply, and does not open the item.
        if (isChatBarShowing() && mChatBarFragment != null && mChatBarFragment.isMessageComplete()) {
            showMessageDiscardPrompt(false, false);
        } else if (isChatBarShowing()) {
            hideChatBar();
        } else if (mTwoPane) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putParcelable("item_message", eventData);
            ECMessageDetailFragment fragment = new ECMessageDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ecitem_detail_container, fragment)
                    .commit();

        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item.
            Class detailsClass = ECUISDK.getMessageDetailsClass();
            Intent detailIntent = new Intent(this, detailsClass);
            detailIntent.putExtra("item_message", eventData);
            startActivity(detailIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button.
            if (isChatBarShowing() && mChatBarFragment != null && mChatBarFragment.isMessageComplete()) {
                showMessageDiscardPrompt(false, true);
            } else {
                NavUtils.navigateUpFromSameTask(ECMessageListActivity.this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChatBarFragmentInteraction(int interaction) {

    }

    /**
     * A null message means the reply was closed; a complete draft is confirmed before the bar
     * hides.
     */
    @Override
    public void onReplySelected(ECEventBaseData message) {
        if (message != null) {
            showChatBarForMessage(message);

        } else {
            if (mChatBarFragment != null && mChatBarFragment.isMessageComplete()) {
                showMessageDiscardPrompt(false, false);
            } else {
                hideChatBar();
            }
        }
    }

    public void showChatBarForMessage(ECEventBaseData message) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The field tracks the latest bar, which isMessageComplete is later checked on; earlier
        // bars are replaced.
        mChatBarFragment = ECChatBarFragment.newInstanceFor(message, Boolean.TRUE);
        transaction.replace(R.id.chat_bar_fragment, mChatBarFragment);
        transaction.commit();
        findViewById(R.id.chat_bar_fragment).setVisibility(View.VISIBLE);
        mShowingChatBar = true;
    }

    /**
     * navigateBack comes first; when both are false the Discard button only hides the bar. Cancel
     * keeps the draft and the bar.
     */
    public void showMessageDiscardPrompt(final boolean navigateBack, final boolean navigateUp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.discard_message_message)
                .setPositiveButton(R.string.text_discard, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (navigateBack) {
                            hideChatBar();
                            onBackPressed();
                        } else if (navigateUp) {
                            hideChatBar();
                            NavUtils.navigateUpFromSameTask(ECMessageListActivity.this);
                        } else {
                            hideChatBar();
                        }

                    }
                })
                .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();

                    }
                });
        AlertDialog messageDiscardDialog = builder.create();
        messageDiscardDialog.show();
    }
}
