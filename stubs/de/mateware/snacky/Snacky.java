package de.mateware.snacky;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

/** Stand-in for Snacky (not served): on Material's Snackbar. */
public class Snacky {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Snackbar snackbar;

        public Builder setActivity(Activity activity) {
            // Creates the snackbar here, so setActivity must precede the other setters, unlike
            // Snacky, which builds it in build().
            snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);
            return this;
        }

        public Builder setBackgroundColor(int color) {
            snackbar.getView().setBackgroundColor(color);
            return this;
        }

        public Builder setText(CharSequence text) {
            snackbar.setText(text);
            return this;
        }

        public Builder setDuration(int duration) {
            snackbar.setDuration(duration);
            return this;
        }

        public Builder setIcon(int icon) {
            TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
            text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            return this;
        }

        public Snackbar build() {
            return snackbar;
        }
    }
}
