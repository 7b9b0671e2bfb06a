/*
 * Robolectric tests of the more-apps screen against `CatalogueServer`. Before each test a server
 * starts on a free loopback port and the screen's "API" meta-data is pointed at it; after each
 * test the server stops. The load finishes off the test thread and reports through an `InitLib`
 * subscription; the tests subscribe before building the screen, then poll while idling the main
 * looper. The tests check the list fragment's rows, a failed load, and a load that is answered
 * only after its screen was destroyed.
 */
package vn.lanvetra.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.CatalogueServer;
import vn.lanvetra.moreapps.activities.MoreAppsActivity;
import vn.lanvetra.moreapps.callLib.CallBackHandleView;
import vn.lanvetra.moreapps.callLib.InitLib;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {
    private CatalogueServer server;
    /**
     * -1 while a load is awaited, then the callback's value: 0 after a successful load and 1 after
     * a failed one, as asserted.
     */
    private int loaded;

    /**
     * Points the API meta-data at the server, as the app's host would.
     */
    public static void pointApiAt(String url) throws PackageManager.NameNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // `GET_META_DATA` is needed so that `metaData` is filled in.
        ActivityInfo info = pm.getActivityInfo(new ComponentName(context, MoreAppsActivity.class), PackageManager.GET_META_DATA);
        info.metaData.putString("API", url);
        // Re-registering the changed info makes later lookups by the screen see the new URL.
        shadowOf(pm).addOrUpdateActivity(info);
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so runs do not clash.
        server = new CatalogueServer(0);
        pointApiAt(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void subscribe() {
        // Resetting to -1 before subscribing keeps `awaitLoad` from returning on an earlier test's
        // result.
        loaded = -1;
        InitLib.getInstance().subscribeUpdateView(new CallBackHandleView() {
            @Override
            public void onFinishLoadServer(int isError) {
                loaded = isError;
            }
        });
    }

    private void awaitLoad() throws InterruptedException {
        // The wait is at most 200 rounds of 25 ms, about 5 seconds, and stops early once the
        // callback has set a value; on timeout `loaded` stays -1 and the assertions fail.
        for (int i = 0; i < 200 && loaded < 0; i++) {
            Thread.sleep(25);
            // Idling the main looper runs any work the load posted to the main thread, which would
            // otherwise never run under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens the screen and waits until its load has finished.
     */
    private ListView open() throws InterruptedException {
        subscribe();
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        awaitLoad();
        return listView(activity);
    }

    private static ListView listView(MoreAppsActivity activity) {
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag("apps").getView();
    }

    private static View row(ListView list, int position) {
        // The row is built outside any window, so it is measured at an exact width of 480 with an
        // unspecified height and then laid out; without this, its nested lists have no child
        // views.
        View row = list.getAdapter().getView(position, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return row;
    }

    @Test
    public void showsCategoriesByTypeMarksInstalledAppsAndOpensLinks() throws Exception {
        ListView list = open();
        assertEquals(0, loaded);
        // The English catalogue has three categories, one per row.
        assertEquals(3, list.getAdapter().getCount());

        ViewFlipper feature = row(list, 0).findViewById(R.id.vp_view_feature);
        assertEquals(View.VISIBLE, feature.getVisibility());
        assertEquals(2, feature.getChildCount());
        // The second feature's click opens that app's market page.
        feature.getChildAt(1).performClick();
        assertEquals("market://details?id=vn.lanvetra.koreanphrasebook",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        RecyclerView grid = row(list, 1).findViewById(R.id.rv_view_grid);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) grid.getLayoutManager()).getOrientation());
        assertEquals(3, grid.getAdapter().getItemCount());
        View installed = grid.getChildAt(0);
        // Index 0 is the left drawable, which marks an installed app; the second app has none.
        assertNotNull(((TextView) installed.findViewById(R.id.txtIsInstall)).getCompoundDrawables()[0]);
        assertNull(((TextView) grid.getChildAt(1).findViewById(R.id.txtIsInstall)).getCompoundDrawables()[0]);
        installed.performClick();
        assertEquals("market://details?id=vn.lanvetra.englishkorean",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        RecyclerView vertical = row(list, 2).findViewById(R.id.rv_view_grid);
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) vertical.getLayoutManager()).getOrientation());
        assertEquals("Everyday Korean phrases with sound",
                ((TextView) vertical.getChildAt(0).findViewById(R.id.tvDescription)).getText().toString());
    }

    @Test
    public void keepsCatalogueLoadedAfterTheScreenClosedAndFailedLoadLeavesScreenEmpty() throws Exception {
        // With the server stopped, the load fails, `loaded` becomes 1 and no adapter is set.
        server.stop();
        ListView list = open();
        assertEquals(1, loaded);
        assertNull(list.getAdapter());

        // a slow server answers only after the screen is closed
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            pointApiAt("http://127.0.0.1:" + slow.getLocalPort() + "/more_app/api.php");
            subscribe();
            // The screen is paused, stopped and destroyed before any answer is sent.
            Robolectric.buildActivity(MoreAppsActivity.class).setup().pause().stop().destroy();
            try (Socket call = slow.accept()) {
                byte[] body = Files.readAllBytes(Paths.get("stubs", "catalogue", "en.json"));
                // The hand-written response gives `Content-Length` so the client reads exactly the
                // body that follows.
                call.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("US-ASCII"));
                call.getOutputStream().write(body);
                // Waiting inside the block keeps the connection open until the load has finished
                // reading.
                awaitLoad();
            }
        }
        // A late answer still completes the load and reports success after the screen is gone.
        assertEquals(0, loaded);
        MoreAppsActivity again = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // The slow socket is closed by now, so these three rows can only come from the catalogue
        // kept from the late load; no wait is made before reading them.
        assertEquals(3, listView(again).getAdapter().getCount());
    }
}
