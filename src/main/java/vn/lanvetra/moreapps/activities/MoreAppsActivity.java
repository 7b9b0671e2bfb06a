/*
 * Shows the "more apps" screen. It reads an API address and an exit-button flag from this
 * activity's manifest meta-data, falls back to a built-in endpoint when the address is null or
 * empty, and passes the activity and the chosen address to InitLib.initLab.
 */
package vn.lanvetra.moreapps.activities;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import vn.lanvetra.moreapps.R;
import vn.lanvetra.moreapps.callLib.InitLib;

public class MoreAppsActivity extends AppCompatActivity {

	/**
	 * Keys of the meta-data entries read from this activity's manifest declaration.
	 */
	public String API = "API";
	public String DISPLAY_EXIT = "DISPLAY_EXIT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_app);
		initView();
	}

	public void initView() {
		// Get String YOUR_API from Manifest
		String yourAPI = null;
		boolean isDisplayExit = false;
		String urlApi;
		try {
			ActivityInfo ai = getPackageManager()
					.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			yourAPI = bundle.getString(API);
			isDisplayExit = bundle.getBoolean(DISPLAY_EXIT, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isDisplayExit && getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(isDisplayExit);
		}
		if (yourAPI == null || (yourAPI != null && yourAPI.equals(""))) {
			urlApi = "http://apps.example/more_app/api.php";
		} else {
			urlApi = yourAPI;
		}
		// Initialize the library
		InitLib.getInstance().initLab(MoreAppsActivity.this, urlApi);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow is shown only when DISPLAY_EXIT is true, and it closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
