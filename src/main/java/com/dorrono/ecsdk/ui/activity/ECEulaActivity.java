package com.dorrono.ecsdk.ui.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrono.ecsdk.ui.R;

/**
 * Shows the end-user license agreement with the privacy link.
 */
public class ECEulaActivity extends ECBaseActivity{

    /**
     * Not read by this class.
     */
    boolean onboardingComplete = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView text = findViewById(R.id.eulaDisclaimer);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // The mask is set before setText, so the EULA's URLs and emails become links when the text
        // is set.
        text.setAutoLinkMask(Linkify.WEB_URLS|Linkify.EMAIL_ADDRESSES);
        text.setLinksClickable(true);

        // The footer is followed by " DORRONO ", the localized privacy label, ": ", then the
        // privacy URL, which autolink turns into a link.
        text.setText(getString(R.string.eula_header) + "\n\n" + getString(R.string.eula_text) + "\n\n" + getString(R.string.eula_footer) + " DORRONO " + getResources().getString(R.string.privacy) + ": " + getResources().getString(R.string.privacy_url_display));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.eula, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
