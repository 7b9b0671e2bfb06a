/*
 * Checks rateAppDialog's count: opening SearchDemo is call one, calls two to four show nothing,
 * and the fifth shows the dialog. After Rate is pressed, no later call shows it.
 */
package vn.lanvetra.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import vn.lanvetra.dictionary.activities.SearchDemo;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
    @Test
    public void rateDialogShowsOnEveryFifthCallUntilRateOpensTheStore() {
        // SearchDemo asks once when it opens
        SearchDemo activity = SearchDemoTest.view("hello");
        // The first log under the Tracker tag carries the class name that onResume reported.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("SearchDemo"));
        for (int call = 2; call <= 4; call++) activity.rateAppDialog();
        assertNull(ShadowDialog.getLatestDialog());

        activity.rateAppDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Forgets the earlier dialog, so the null check below sees only dialogs from the next ten
        // calls. Those ten calls include two multiples of five, and both would have shown the
        // dialog without the rated flag.
        ShadowDialog.reset();
        for (int call = 1; call <= 10; call++) activity.rateAppDialog();
        assertNull(ShadowDialog.getLatestDialog());
        // Pressing Rate also closed the dialog.
        assertFalse(dialog.isShowing());
    }
}
