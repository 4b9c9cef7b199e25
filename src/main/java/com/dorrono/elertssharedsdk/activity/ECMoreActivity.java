/*
 * Shows the More screen as a list whose rows are rebuilt on every resume: refreshList empties the
 * action map, buildMoreListItems assembles the rows, and each build method creates its row through
 * buildItem, which records the row's Runnable in mActions. A tap comes back through
 * onListFragmentInteraction, which looks up the tapped item in that map and runs its action. Rows
 * appear in this order: the active organization's maps and links, then the optional settings row,
 * the fixed entries and, in debug mode, the dev rows. Dev row actions change the SDK configuration
 * and call refreshList so their labels show the new values.
 */
package com.dorrono.elertssharedsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationLinkData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationMapData;
import com.dorrono.ecsdk.ui.activity.ECBaseActivity;
import com.dorrono.ecsdk.ui.activity.ECSettingsActivity;
import com.dorrono.ecsdk.ui.activity.ECTopicSelectActivity;
import com.dorrono.ecsdk.ui.model.ECUIMoreItem;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.elertssharedsdk.R;
import com.dorrono.elertssharedsdk.adapters.ECMoreItemRecyclerViewAdapter;
import com.dorrono.elertssharedsdk.fragments.ECMoreItemFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The More screen: a list of items built by {@link #buildMoreListItems()}; tapping an item opens
 * what it names. Apps change the list by overriding buildMoreListItems with the build methods.
 */
public class ECMoreActivity extends ECBaseActivity implements ECMoreItemFragment.OnListFragmentInteractionListener {

    /**
     * What each built item opens. Items compare by identity, so equal names stay apart.
     */
    private final Map<ECUIMoreItem, Runnable> mActions = new HashMap<>();
    /**
     * Assigned in onCreate; refreshList uses it without a null check, so it must not run before
     * onCreate.
     */
    private RecyclerView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecmore);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mList = findViewById(R.id.list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each visit: the active organization and the dev mode may have changed.
        refreshList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshList() {
        // Must happen before building, since buildItem adds to the map; clearing afterwards would
        // drop the new rows' actions and leave every tap doing nothing.
        mActions.clear();
        mList.setAdapter(new ECMoreItemRecyclerViewAdapter(buildMoreListItems(), this));
    }

    @Override
    public void onListFragmentInteraction(ECUIMoreItem item) {
        // An item not made by buildItem, for example one added by an override, has no entry, and
        // tapping it does nothing.
        Runnable action = mActions.get(item);
        if (action != null) {
            action.run();
        }
    }

    /**
     * The organization's maps and links, then the fixed entries; dev options in debug mode.
     */
    public List<ECUIMoreItem> buildMoreListItems() {
        List<ECUIMoreItem> moreItems = new ArrayList<>();
        ECOrganizationData activeOrg = ECOrganizationHelper.getActiveOrg(this);
        if (activeOrg != null) {
            // The maps row appears only when the organization has at least one map; each link gets
            // its own row.
            if (!activeOrg.getMaps().isEmpty()) {
                moreItems.add(buildMaps());
            }
            for (ECOrganizationLinkData link : activeOrg.getLinks()) {
                moreItems.add(buildCustomLink(link));
            }
        }

        // A bool resource gates this row, so an app can hide settings by overriding the resource.
        if (getResources().getBoolean(R.bool.show_more_settings)) {
            moreItems.add(buildSettings());
        }
        moreItems.add(buildFaq());
        moreItems.add(buildPoweredBy());
        moreItems.add(buildShare());
        moreItems.add(buildPermissions());
        moreItems.add(buildTerms());
        moreItems.add(buildPrivacy());

        if (ECSDKConfig.getIsDebug()) {
            moreItems.addAll(buildDevOptions());
        }
        return moreItems;
    }

    /**
     * The active organization's maps: one opens directly, several are offered in a list.
     */
    public ECUIMoreItem buildMaps() {
        // openMaps reads the active organization when tapped, not when the list was built.
        return buildItem(getString(com.dorrono.ecsdk.ui.R.string.text_maps),
                com.dorrono.ecsdk.ui.R.drawable.more_map_icon, this::openMaps);
    }

    public ECUIMoreItem buildCustomLink(ECOrganizationLinkData link) {
        // The link is captured now, so the row keeps opening this URL until the list is rebuilt.
        return buildItem(link.name, R.drawable.more_website_icon,
                () -> ECUIUtils.openBrowserWithString(this, link.url));
    }

    public ECUIMoreItem buildTopics() {
        return buildItem(getString(com.dorrono.ecsdk.ui.R.string.SUBSCRIBED_ALERT_TOPICS),
                R.drawable.more_topics_icon, () -> startActivity(new Intent(this, ECTopicSelectActivity.class)));
    }

    public ECUIMoreItem buildSettings() {
        return buildItem(getString(com.dorrono.ecsdk.ui.R.string.text_settings),
                R.drawable.more_settings_icon, () -> startActivity(new Intent(this, ECSettingsActivity.class)));
    }

    public ECUIMoreItem buildFaq() {
        return buildItem(getString(com.dorrono.ecsdk.ui.R.string.faq_help),
                R.drawable.more_help_icon, () -> ECUIUtils.openBrowser(this, "faq"));
    }

    public ECUIMoreItem buildPoweredBy() {
        return buildItem(getString(com.dorrono.ecsdk.ui.R.string.powered_by),
                R.drawable.more_powered_icon, () -> {
                    // Looked up at tap time; with no active organization the org type passed is
                    // null.
                    ECOrganizationData activeOrg = ECOrganizationHelper.getActiveOrg(this);
                    ECUIUtils.openBrowser(this, "powered", activeOrg != null ? activeOrg.orgType : null);
                });
    }

    public ECUIMoreItem buildShare() {
        return buildItem(getString(com.dorrono.ecsdk.ui.R.string.share),
                R.drawable.more_share_icon, this::shareApp);
    }

    public ECUIMoreItem buildPermissions() {
        return buildItem(getString(com.dorrono.ecsdk.ui.R.string.permissions),
                R.drawable.more_permissions_icon,
                () -> startActivity(new Intent(this, ECSharedPermissionsActivity.class)));
    }

    /**
     * The EULA screen, which is view-only once accepted.
     */
    public ECUIMoreItem buildTerms() {
        return buildItem(getString(com.dorrono.ecsdk.ui.R.string.terms_of_use),
                R.drawable.more_terms_icon, () -> startActivity(new Intent(this, ECEulaActivity.class)));
    }

    public ECUIMoreItem buildPrivacy() {
        return buildItem(getString(com.dorrono.ecsdk.ui.R.string.privacy_policy),
                R.drawable.more_terms_icon, () -> ECUIUtils.openBrowser(this, "privacy"));
    }

    /**
     * Debug-only entries: dev mode off, dev API and task URLs; the adapter heads the "Disable Dev Mode" row with a
     * dev options header.
     */
    public List<ECUIMoreItem> buildDevOptions() {
        List<ECUIMoreItem> devItems = new ArrayList<>();
        // refreshList rebuilds the list straight away so the rows match the new mode.
        devItems.add(buildItem("Disable Dev Mode", R.drawable.more_settings_icon, () -> {
            ECSDK.enableDebugMode(false, this);
            refreshList();
        }));
        // The label is fixed when the row is built, which is why promptDevUrl calls refreshList
        // after a change.
        devItems.add(buildItem("Dev API: " + (ECSDKConfig.getUseDevApi() ? ECSDKConfig.getDevApiURL() : "off"),
                R.drawable.more_settings_icon, () -> promptDevUrl(ECSDKConfig.getDevApiURL(),
                        url -> ECSDK.enableDebugAPI(!url.isEmpty(), url, this))));
        devItems.add(buildItem("Dev Task URL: " + (ECSDKConfig.getUseDevTask() ? ECSDKConfig.getDevTaskURL() : "off"),
                R.drawable.more_settings_icon, () -> promptDevUrl(ECSDKConfig.getDevTaskURL(),
                        url -> ECSDK.enableDebugTask(!url.isEmpty(), url, this))));
        return devItems;
    }

    /**
     * Asks for a dev server URL; an empty one turns that dev server off.
     */
    private void promptDevUrl(String current, ValueCallback<String> onUrl) {
        final EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        input.setText(current);
        new AlertDialog.Builder(this)
                .setView(input)
                .setPositiveButton(com.dorrono.ecsdk.ui.R.string.text_ok, (dialog, which) -> {
                    // Trimming makes whitespace-only input count as empty, so "  " becomes "" and
                    // turns that dev server off.
                    onUrl.onReceiveValue(input.getText().toString().trim());
                    // Runs after the callback so the rebuilt row shows the new URL or "off".
                    refreshList();
                })
                .setNegativeButton(com.dorrono.ecsdk.ui.R.string.text_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private ECUIMoreItem buildItem(String name, int iconRes, Runnable action) {
        ECUIMoreItem item = new ECUIMoreItem(name, AppCompatResources.getDrawable(this, iconRes));
        // Keyed by this exact instance, which the adapter hands back on tap.
        mActions.put(item, action);
        return item;
    }

    private void openMaps() {
        ECOrganizationData activeOrg = ECOrganizationHelper.getActiveOrg(this);
        // Checked again because the active organization may have changed since the row was built;
        // nothing opens when there are no maps.
        if (activeOrg == null || activeOrg.getMaps().isEmpty()) {
            return;
        }
        final List<ECOrganizationMapData> maps = activeOrg.getMaps();
        // With a single map the browser opens directly, without a chooser dialog.
        if (maps.size() == 1) {
            ECUIUtils.openBrowserWithString(this, maps.get(0).url);
            return;
        }

        // The names array uses the same indexes as maps, so the dialog's which index picks the
        // matching URL.
        String[] names = new String[maps.size()];
        for (int i = 0; i < maps.size(); i++) {
            names[i] = maps.get(i).name;
        }
        new AlertDialog.Builder(this)
                .setTitle(com.dorrono.ecsdk.ui.R.string.text_maps)
                .setItems(names, (dialog, which) -> ECUIUtils.openBrowserWithString(this, maps.get(which).url))
                .setNegativeButton(com.dorrono.ecsdk.ui.R.string.text_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(com.dorrono.ecsdk.ui.R.string.SHARE_APP_TITLE));
        // The share text is the message, one space, then the app's short URL.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(com.dorrono.ecsdk.ui.R.string.SHARE_APP_MESSAGE)
                + " " + getString(R.string.SHARE_SHORT_URL));
        // createChooser shows the app picker every time instead of using a remembered default.
        startActivity(Intent.createChooser(shareIntent, getString(com.dorrono.ecsdk.ui.R.string.SHARE_WITH)));
    }
}
