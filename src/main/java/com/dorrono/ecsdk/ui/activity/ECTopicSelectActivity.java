/*
 * Shows the topic selection step of onboarding, whose state is the "topics_complete" preference
 * read once in onCreate. When that flag is set, the next item reads as done, up navigates to the
 * parent, and back behaves normally. Before it is set, back or up resets both "topics_complete"
 * and "profile_complete" to false and finishes, while the next item marks topics complete and
 * finishes.
 */
package com.dorrono.ecsdk.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

import java.util.HashMap;

public class ECTopicSelectActivity extends ECBaseActivity {

    /**
     * Read once in onCreate; later preference writes do not update it while the activity lives.
     */
    private boolean onboardingComplete;

    @Override
    public void onBackPressed() {
        if( ECPreferenceManager.getBoolean(this,"topics_complete",false) ) {
            super.onBackPressed();
        }else{
            // Both flags are written in one putMultiple call, so the profile step is reset along
            // with the topics step.
            HashMap< String, Object> prefs = new HashMap<>();
            prefs.put("topics_complete",false);
            prefs.put("profile_complete",false);

            ECPreferenceManager.putMultiple(this, prefs);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_select);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.onboardingComplete = ECPreferenceManager.getBoolean(this,"topics_complete",false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ectopics, menu);

        // The next item keeps its menu title unless onboarding was already complete.
        if( this.onboardingComplete ){
            menu.findItem(R.id.action_topics_next).setTitle(R.string.text_done);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if( id == android.R.id.home ) {
            if(this.onboardingComplete ) {
                NavUtils.navigateUpFromSameTask(this);
            }else{
                onBackPressed();
            }
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == R.id.action_topics_next) {
            // The flag is stored before finish, and the method then falls through to the
            // superclass call.
            ECPreferenceManager.putBoolean(this, "topics_complete",true);
            finish();
        }


        return super.onOptionsItemSelected(item);
    }
}
