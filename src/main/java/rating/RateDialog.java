/*
 * setStrings is meant to run before show(), which passes the five resource ids to
 * AlertDialog.Builder unchanged. show() reads the "done" flag from the private preferences named
 * "rate_dialog" and returns without building a dialog once that flag is true. Only the positive
 * and negative button listeners ever set it.
 */
package rating;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to rate the app in the store. "Rate now" and "never" end the asking for good,
 * which SharedPreferences remembers; "later" only closes the dialog, so show() asks again on a
 * later start.
 */
public class RateDialog {
    private static final String PREFERENCES = "rate_dialog";
    private static final String DONE = "done";

    private final Context context;
    private int title;
    private int explanation;
    private int rateNow;
    private int later;
    private int never;

    public RateDialog(Context context) {
        this.context = context;
    }

    // Each argument is a string resource.
    public void setStrings(int title, int explanation, int rateNow, int later, int never) {
        this.title = title;
        this.explanation = explanation;
        this.rateNow = rateNow;
        this.later = later;
        this.never = never;
    }

    public void show() {
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // A missing flag reads as false, so the first start always reaches the dialog.
        if (preferences.getBoolean(DONE, false)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(explanation)
                .setPositiveButton(rateNow, (dialog, which) -> {
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    preferences.edit().putBoolean(DONE, true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                })
                .setNeutralButton(later, null)
                .setNegativeButton(never, (dialog, which) -> preferences.edit().putBoolean(DONE, true).apply())
                .show();
    }
}
