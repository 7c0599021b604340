/*
 * Shows a short splash screen and prepares the bundled database on the first launch. After 300 ms
 * it opens the home screen and finishes itself. The StartApp SDK is set up in the same onCreate,
 * with its splash ad turned off for early launches.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nortaro.util.AppRater;
import com.nortaro.util.Helper;
import com.nortaro.util.SqlHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FlashActivity extends Activity {
	private List<View> lstControl;

	private static final int SPLASH_DISPLAY_TIME = 300;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.flash);
		
		AppRater.app_launched(this);
		
		SharedPreferences pref = getSharedPreferences("database", MODE_PRIVATE);
		// The stored version defaults to 0, so on the first launch it differs from 1 and
		// createDataBase runs. Saving 1 afterwards skips this block on later launches.
		int oldVersion = pref.getInt("version", 0);
		int currentVersion = 1;
		if(oldVersion != currentVersion)
		{
			SqlHelper sqlHelper = new SqlHelper(this);
			try {
				sqlHelper.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			sqlHelper.close();
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("version", currentVersion);
			editor.commit();
		}

		lstControl = new ArrayList<View>();
		ImageView imgFlash = (ImageView) findViewById(R.id.imgFlash);
		lstControl.add(imgFlash);
		Helper.resizeControls(lstControl, this);
		// postDelayed only queues the switch to the home screen, so initStartAppSdk below runs
		// before that screen opens.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(FlashActivity.this,
						HomeScreenActivity.class);
				FlashActivity.this.startActivity(intent);
				// Close the activity so the user won't able to go back this
				// activity pressing Back button
				FlashActivity.this.finish();
			}
		}, SPLASH_DISPLAY_TIME);
		initStartAppSdk();
	}

	private void initStartAppSdk() {
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		SharedPreferences apprater = getSharedPreferences("apprater",
				MODE_PRIVATE);
		// A launch count from 0 to 3 turns off the StartApp splash; from a count of 4 it is left
		// on.
		long launch_count = apprater.getLong("launch_count", 0);
		if (launch_count < 4) {
			StartAppAd.disableSplash();
		}
	}
}
