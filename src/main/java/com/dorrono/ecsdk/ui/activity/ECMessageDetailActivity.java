/*
 * Shows one message through an ECMessageDetailFragment placed in the detail container, and
 * responds to that fragment's load callback. When the callback fires, it adds a reply chat bar if
 * replies are allowed and rebuilds the options menu. The share item and its send intent both read
 * the fragment's loaded event data, so they only reflect the message once messageDataLoaded has
 * called invalidateOptionsMenu. A new launch intent reloads the existing fragment in place. Up
 * navigation opens the SDK's configured list class and passes the current message back.
 */
package com.dorrono.ecsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorrono.ecsdk.api.model.event.ECEventData;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.fragments.ECChatBarFragment;
import com.dorrono.ecsdk.ui.fragments.ECMessageDetailFragment;

/**
 * An activity representing a single ECItem detail screen.
 * <p>
 * The message itself is shown by an {@link ECMessageDetailFragment}; a chat bar
 * is added below it when the message allows replies.
 */
public class ECMessageDetailActivity extends ECBaseActivity implements ECChatBarFragment.OnFragmentInteractionListener, ECMessageDetailFragment.Callbacks {

    /**
     * Assigned in onCreateOptionsMenu; it stays null until the menu exists, and also when the
     * share item has no ShareActionProvider.
     */
    private ShareActionProvider mShareActionProvider;

    /**
     * Pushes a freshly built intent, but only once the menu has created the provider; before that
     * the call does nothing.
     */
    private void updateShareIntent() {
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(createShareIntent());
        }
    }

    public Intent createShareIntent() {

        Intent shareIntent = new Intent();
        // If the fragment has not loaded data yet, the returned intent has no action, extras or
        // type.
        ECMessageDetailFragment fragment = (ECMessageDetailFragment) getSupportFragmentManager().findFragmentById(R.id.ecitem_detail_container);
        if (fragment != null && fragment.eventData != null) {
            String message = fragment.eventData.message;
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            shareIntent.setType("text/plain");
        }
        return shareIntent;
    }

    @Override
    public void messageDataLoaded(ECEventData data) {
        // Replacing rather than adding means a repeated load swaps in a new chat bar instead of
        // stacking a second one in the container.
        if (data.allowReply) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ECChatBarFragment fragment = ECChatBarFragment.newInstanceFor(data, Boolean.TRUE);
            transaction.replace(R.id.chat_bar_fragment, fragment);
            transaction.commit();
            findViewById(R.id.chat_bar_fragment).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.chat_bar_fragment).setVisibility(View.GONE);
        }
        // Forces onCreateOptionsMenu to run again, so share visibility follows the allowShare flag
        // of the data just loaded.
        invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecmessage_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would put two fragments in the container.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new ECMessageDetailFragment();
            // The launch extras, such as the "item_message" parcel, become the fragment's
            // arguments unchanged.
            fragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.ecitem_detail_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu resource file.
        getMenuInflater().inflate(R.menu.menu_ecdetail, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        ECMessageDetailFragment fragment = (ECMessageDetailFragment) getSupportFragmentManager().findFragmentById(R.id.ecitem_detail_container);
        // Hidden when there is no fragment, no data yet, or sharing is not allowed; otherwise the
        // item keeps the visibility from the menu resource.
        if (fragment == null || fragment.eventData == null || !fragment.eventData.allowShare) {
            shareItem.setVisible(false);
        }
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(createShareIntent());
        }
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            ECMessageDetailFragment fragment = (ECMessageDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.ecitem_detail_container);
            // Relies on the fragment added in onCreate; when the new intent carries no extras, the
            // current message stays on screen.
            fragment.loadMessageFor(extras);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button.
            ECMessageDetailFragment fragment = (ECMessageDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.ecitem_detail_container);
            Class messageListClass = ECUISDK.getMessageListClass();
            Intent intent = new Intent(this, messageListClass);
            // Hands the shown message back to the list; FLAG_ACTIVITY_CLEAR_TOP lets an existing
            // list instance be brought forward instead of a new one being stacked on top.
            intent.putExtra("item_message", fragment.eventData);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(this, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chat bar interactions are accepted and ignored.
     */
    @Override
    public void onChatBarFragmentInteraction(int interaction) {

    }
}
