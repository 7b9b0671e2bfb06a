/*
 * Converts a dp value to whole pixels for the current display, e.g. 10 dp at density 1.5 gives 15;
 * any fraction is cut off.
 */
package vn.lanvetra.moreapps.utils;

import android.content.Context;
import android.util.TypedValue;

public class Utils {
    public static int dipToPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
