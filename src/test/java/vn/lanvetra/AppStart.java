/*
 * Builds the app under Robolectric with native graphics and points the more-apps client at a local
 * stub before any screen exists. Results go to standard output and to a PNG file, and on a normal
 * run the stub is stopped at the end.
 */
package vn.lanvetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.CatalogueServer;
import vn.lanvetra.dictionary.R;
import vn.lanvetra.dictionary.activities.MainActivity;
import vn.lanvetra.dictionary.activities.SearchDemo;
import vn.lanvetra.moreapps.MoreAppsActivityTest;

/**
 * The start, not a test (the test run leaves it out): Robolectric hosts the app, this class does
 * the host's part. It serves the catalogue stub on 127.0.0.1, opens the launcher, prints its
 * screen and saves it as target/main-activity.png; given -Dword=..., it then looks the word up as
 * the search box does and prints what SearchDemo shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The stub is created with port 0, and its actual address is read back with getUrl.
        CatalogueServer server = new CatalogueServer(0);
        // Runs before the activity is built, so any catalogue request the app makes reaches the
        // stub.
        MoreAppsActivityTest.pointApiAt(server.getUrl());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted to the main looper, such as loaded-data callbacks, before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + ((Toolbar) main.findViewById(R.id.main_tool_bar)).getTitle());
        RecyclerView list = main.findViewById(R.id.main_recycler_view);
        // Prints only the rows the RecyclerView has laid out, not every item in its adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.item_recycle_word)).getText());
        }
        ListView drawer = main.findViewById(R.id.main_nav_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Entries come straight from the adapter's getView, so every drawer entry is printed
            // whether or not the drawer is open.
            View entry = drawer.getAdapter().getView(i, null, drawer);
            System.out.println("  [drawer] " + ((TextView) entry.findViewById(R.id.nav_title)).getText());
        }
        View screen = main.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; createBitmap throws if either side is zero,
        // so layout from setup must have happened.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening it fails if target is
        // missing.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screen saved to target/main-activity.png)");

        // The empty default means no lookup is made.
        String word = System.getProperty("word", "");
        if (!word.isEmpty()) {
            // The same intent the search box sends: ACTION_SEARCH with the word in the QUERY
            // extra.
            Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word);
            SearchDemo searchDemo = Robolectric.buildActivity(SearchDemo.class, search).setup().get();
            String page = shadowOf((WebView) searchDemo.findViewById(R.id.activity_detail_webView)).getLastLoadDataWithBaseURL().data;
            System.out.println("== " + searchDemo.getSupportActionBar().getTitle());
            // The regex drops everything up to <body> and from </body> on, leaving the definition
            // fragment that Utils.getHTMLData wrapped; (?s) lets '.' cross line breaks.
            // Html.fromHtml turns the fragment into plain text.
            System.out.println("  " + Html.fromHtml(page.replaceAll("(?s).*<body>|</body>.*", "")));
        }
        server.stop();
    }
}
