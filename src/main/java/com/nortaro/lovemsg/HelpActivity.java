/*
 * Shows a static help page with a banner ad. The home button and the Back key both open the home
 * screen and finish this one.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.nortaro.util.Helper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity {
	private List<View> lstControl;
	private Activity parentActivity;
	private Button btnHome;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.help);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		parentActivity = this;
		lstControl = new ArrayList<View>();
		

		// The home button is the only control passed to Helper.resizeControls.
		btnHome = (Button) findViewById(R.id.btnGoHome);
		lstControl.add(btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentActivity ,HomeScreenActivity.class);
				parentActivity.startActivity(intent);
				parentActivity.finish();
			}
		});

		Helper.resizeControls(lstControl, parentActivity);
	}

	
	/**
	 * Returning true consumes the Back key, so the default Back handling does not also run after
	 * the home screen is started.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Intent intent = new Intent(this,HomeScreenActivity.class);
            this.startActivity(intent);
            this.finish();
	    	return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
}
