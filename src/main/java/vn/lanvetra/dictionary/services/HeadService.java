/*
 * Owns the single FloatingWindow made in onCreate and acts as its listener, so the window's hide
 * requests come back here as an INVISIBLE visibility.
 */
package vn.lanvetra.dictionary.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import vn.lanvetra.dictionary.listeners.FloatingWindowListener;
import vn.lanvetra.dictionary.views.FloatingWindow;

/**
 * Keeps the floating look-up window on screen over other apps: each start shows it, a touch
 * outside hides it, and stopping the service removes it.
 */
public class HeadService extends Service implements FloatingWindowListener {
    private FloatingWindow mFloatingWindow;

    public static Intent newIntent(Context context) {
        return new Intent(context, HeadService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once for each service instance; later starts only change its visibility.
        mFloatingWindow = new FloatingWindow(this);
        mFloatingWindow.setFloatingWindowListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mFloatingWindow.setVisibility(View.VISIBLE);
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onFloatingWindowOutsideClickListener() {
        mFloatingWindow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        // Removes the window, which FloatingWindowTest checks by expecting the window to be
        // detached after destroy.
        mFloatingWindow.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }
}
