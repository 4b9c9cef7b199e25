/*
 * Welcome step of onboarding. It blurs the screen content behind a BlurView and sets
 * "welcome_complete" when the user starts. Back always clears this flag and "eula_accepted", so
 * the router shows the terms screen again.
 */
package com.dorrono.elertssharedsdk.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dorrono.ecsdk.utils.ECPreferenceManager;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.HashMap;

public class ECWelcomeActivity extends com.dorrono.ecsdk.ui.activity.ECWelcomeActivity {
    public BlurView blurView;

    @Override
    public void onBackPressed() {
        HashMap<String, Object> keyValues = new HashMap<>();
        keyValues.put("welcome_complete", false);
        keyValues.put("eula_accepted", false);
        ECPreferenceManager.putMultiple(this, keyValues);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view must be found before setBlur runs, because setBlur configures it directly.
        blurView = findViewById(com.dorrono.elertssharedsdk.R.id.blurView);
        setBlur();
    }

    private void setBlur() {
        float radius = 20f;
        View decorView = getWindow().getDecorView();
        // Root view the blur is taken from.
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        // Drawn at the start of each blurred frame, so transparent areas
        // show the window background.
        Drawable windowBackground = decorView.getBackground();

        // The blur is taken from the activity's content root, uses RenderScript, and has a radius
        // of 20.
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(radius);

    }

    @Override
    public void startUsingAction(View v) {
        // The flag is saved before the base action runs, so the router sees this step as done when
        // it resumes.
        ECPreferenceManager.putBoolean(this, "welcome_complete", true);
        super.startUsingAction(v);
    }

}
