/*
 * Intercepts each link tapped in the WebView and, instead of loading it, opens the link's word in
 * a new SearchDemo activity with a slide transition. cutText trims the URL before it is used for
 * both the log line and the word URI.
 */
package vn.lanvetra.dictionary.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.lanvetra.dictionary.R;
import vn.lanvetra.dictionary.activities.SearchDemo;
import vn.lanvetra.dictionary.providers.DictionaryProvider;

public class MyWebViewClient extends WebViewClient {
    private static final String TAG = "MyWebViewClient";
    private Activity context;

    public MyWebViewClient(Activity context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.d(TAG, "URL: " + cutText(url));
        Uri uri = Uri.withAppendedPath(DictionaryProvider.DICT_CONTENT_URI, "word/" + cutText(url));
        Intent intent = SearchDemo.newIntentWithUri(context, uri, true);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_right, R.anim.out_right);
        // Returning true stops the WebView from loading the URL itself, so the tap only starts the
        // activity.
        return true;
    }

    // Strips the 7-character scheme prefix and the trailing character from the link
    private String cutText(String url) {
        // The URL must be at least 8 characters long, or substring throws; a 12-character URL
        // keeps its characters at indexes 7 to 10.
        return url.substring(7, url.length() - 1);
    }
}
