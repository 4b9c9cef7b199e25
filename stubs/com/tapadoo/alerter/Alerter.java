/*
 * Stand-in for the Alerter library (com.tapadoo.alerter), which the Maven registry used by this
 * build does not serve. Own code written from the app's calls: a banner with an icon and a text,
 * added at the top of the activity's window, that hides itself after a duration, can be tapped
 * and (when enabled) swiped away.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

public final class Alerter {

    private static final long DEFAULT_DURATION = 3000;
    private static final long ANIMATION_TIME = 250;

    /** The banner on screen, if any. */
    private static WeakReference<Alerter> current;

    private final WeakReference<Activity> activityRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = this::dismiss;

    private String text;
    private int backgroundColorRes;
    private int iconRes;
    private long duration = DEFAULT_DURATION;
    private boolean swipeToDismiss;
    private View.OnClickListener onClickListener;
    private View bannerView;

    private Alerter(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    /**
     * Hides the banner that is showing, if any.
     */
    public static void hide() {
        Alerter alerter = current != null ? current.get() : null;
        if (alerter != null) {
            alerter.dismiss();
        }
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Alerter setIcon(int drawableRes) {
        this.iconRes = drawableRes;
        return this;
    }

    /** Time in milliseconds the banner stays up. */
    public Alerter setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        this.swipeToDismiss = true;
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    /**
     * Shows the banner at the top of the activity's window, replacing one already showing.
     */
    public Alerter show() {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        hide();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        bannerView = buildView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        decor.addView(bannerView, params);
        current = new WeakReference<>(this);

        bannerView.setTranslationY(-dp(activity, 200));
        bannerView.animate().translationY(0).setDuration(ANIMATION_TIME).start();
        handler.postDelayed(hideRunnable, duration);
        return this;
    }

    private View buildView(Activity activity) {
        int padding = dp(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Keep the text clear of the status bar.
        layout.setPadding(padding, padding + statusBarHeight(activity), padding, padding);
        layout.setBackgroundColor(backgroundColorRes != 0
                ? ContextCompat.getColor(activity, backgroundColorRes) : Color.DKGRAY);
        layout.setElevation(dp(activity, 8));
        layout.setClickable(true);

        if (iconRes != 0) {
            // The icon in this stub stays still, unlike Alerter, whose icon pulses by default
            // until the pulse is turned off with enableIconPulse(false), a setting this stub does
            // not offer.
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            icon.setColorFilter(Color.WHITE);
            int size = dp(activity, 32);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.setMarginEnd(padding);
            layout.addView(icon, iconParams);
        }

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        layout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        layout.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });
        if (swipeToDismiss) {
            layout.setOnTouchListener(new SwipeListener(ViewConfiguration.get(activity).getScaledTouchSlop()));
        }
        return layout;
    }

    private void dismiss() {
        handler.removeCallbacks(hideRunnable);
        final View view = bannerView;
        bannerView = null;
        if (current != null && current.get() == this) {
            current = null;
        }
        if (view == null) {
            return;
        }
        view.animate().translationY(-view.getHeight() - view.getTranslationY()).alpha(0f)
                .setDuration(ANIMATION_TIME).withEndAction(() -> removeView(view)).start();
    }

    private static void removeView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static int dp(Activity activity, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Drags the banner sideways; released past a third of its width it is dismissed. */
    private class SwipeListener implements View.OnTouchListener {

        private final int slop;
        private float downX;
        private boolean dragging;

        SwipeListener(int slop) {
            this.slop = slop;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    if (!dragging && Math.abs(dx) > slop) {
                        dragging = true;
                        handler.removeCallbacks(hideRunnable);
                    }
                    if (dragging) {
                        view.setTranslationX(dx);
                        view.setAlpha(1f - Math.min(1f, Math.abs(dx) / Math.max(1, view.getWidth())));
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        return false;
                    }
                    dragging = false;
                    float distance = event.getRawX() - downX;
                    if (Math.abs(distance) > view.getWidth() / 3f) {
                        handler.removeCallbacks(hideRunnable);
                        bannerView = null;
                        if (current != null && current.get() == Alerter.this) {
                            current = null;
                        }
                        view.animate().translationX(Math.signum(distance) * view.getWidth()).alpha(0f)
                                .setDuration(ANIMATION_TIME).withEndAction(() -> removeView(view)).start();
                    } else {
                        view.animate().translationX(0).alpha(1f).setDuration(ANIMATION_TIME).start();
                        handler.postDelayed(hideRunnable, duration);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
