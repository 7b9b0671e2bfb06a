package vn.lanvetra.dictionary.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import vn.lanvetra.dictionary.R;
import vn.lanvetra.dictionary.application.DictionaryApplication;

/**
 * Base of the dictionary screens: reports each screen shown, gives the slide transition between
 * them and now and then asks the user to rate the app.
 */
public class DictionaryActivity extends AppCompatActivity {
    private static final String PREFERENCES_RATE = "rate_app";
    private static final String KEY_COUNT = "count";
    private static final String KEY_RATED = "rated";
    /**
     * The dialog shows on every RATE_INTERVAL-th call.
     */
    private static final int RATE_INTERVAL = 5;

    @Override
    protected void onResume() {
        super.onResume();
        ((DictionaryApplication) getApplication()).sendActivity(getClass().getSimpleName());
    }

    public void animStartActivity() {
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    /**
     * Counts its calls and shows the dialog on every fifth one, until the user has chosen Rate.
     */
    public void rateAppDialog() {
        final SharedPreferences preferences = getSharedPreferences(PREFERENCES_RATE, MODE_PRIVATE);
        if (preferences.getBoolean(KEY_RATED, false)) return;
        int count = preferences.getInt(KEY_COUNT, 0) + 1;
        preferences.edit().putInt(KEY_COUNT, count).apply();
        if (count % RATE_INTERVAL != 0) return;

        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(KEY_RATED, true).apply();
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
