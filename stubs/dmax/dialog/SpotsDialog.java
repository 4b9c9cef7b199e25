/*
 * Stand-in for the SpotsDialog library (dmax.dialog, Builder API), which the Maven registry used
 * by this build does not serve. Own code written from the app's calls: a progress dialog with an
 * indeterminate spinner and a message.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class SpotsDialog {

    private SpotsDialog() {
    }

    public static class Builder {

        private Context context;
        private String message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds (does not show) the progress dialog.
         */
        public AlertDialog build() {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    context.getResources().getDisplayMetrics());

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);

            // A platform spinner takes the place of the library's animated row of dots.
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            layout.addView(progressBar);

            if (message != null && !message.trim().isEmpty()) {
                TextView text = new TextView(context);
                text.setText(message);
                text.setPadding(padding, 0, 0, 0);
                layout.addView(text);
            }

            AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
