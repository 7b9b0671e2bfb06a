package vn.lanvetra.dictionary.utils;

import android.content.Context;

public class Utils {
    /**
     * Wraps a definition, which is an HTML fragment, into a whole page for a WebView.
     */
    public static String getHTMLData(String definition) {
        return "<html><head><meta charset=\"utf-8\"><style>body{font-family:sans-serif;color:#212121}"
                + "a{color:#1976D2}</style></head><body>" + definition + "</body></html>";
    }

    /**
     * The string resource of the given name, looked up at run time.
     */
    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string",
                context.getPackageName()));
    }
}
