/*
 * Searches stored messages by a key within a category and lists the matches, with a count of how
 * many were found. Tapping a match opens SendSearchMessageActivity with the tapped position, the
 * category and the key, then closes this screen. A banner ad loads at once, and an AdMob
 * interstitial is loaded up front and reloaded after every close. In about one launch out of
 * sixteen, a fullscreen loading dialog and a one-second timer show that interstitial (or a
 * StartApp ad) and then close the dialog. The looped sound follows resume and pause, and both the
 * back key and the home button return to HomeScreenActivity.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaro.util.DAOHelper;
import com.nortaro.util.Helper;
import com.nortaro.util.InterstitialInsideDialog;
import com.nortaro.util.SoundManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ListSearchMessageActivity extends Activity {
	private TextView txtNumOfMsg;
	private List<View> lstControl;
	private Activity parentActivity;
	private int categoryId;
	private String searchKey;
	private Timer timer = null;

	private Dialog dialogLoading;
	private InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listsearch_message);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Prepare an interstitial ad before show Timer
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Reloading on close means the next loading cycle can find a fresh ad already
				// loaded.
				loadIntertitialAds();
			}
		});
		loadIntertitialAds();
		// End prepare Ads

		parentActivity = this;
		SoundManager.playLoopedSound(parentActivity);

		txtNumOfMsg = (TextView) findViewById(R.id.txtNumOfMsg);

		initButtons();

		// The category is -1 when the extra is absent, and that value goes unchanged to the search
		// and to the next screen.
		categoryId = parentActivity.getIntent().getIntExtra("CATEGORY_ID", -1);
		searchKey = parentActivity.getIntent().getStringExtra("SEARCH_KEY");

		ListView listViewMsg = (ListView) findViewById(R.id.lstMsg);
		listViewMsg.setDivider(null);
		listViewMsg.setDividerHeight(0);
		listViewMsg.setCacheColorHint(0);
		listViewMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long arg3) {
				Intent intent = new Intent(parentActivity,
						SendSearchMessageActivity.class);
				intent.putExtra("TAB_INDEX", position);
				intent.putExtra("CATEGORY_ID", categoryId);
				intent.putExtra("SEARCH_KEY", searchKey);
				parentActivity.startActivity(intent);
				// Finishing here means this list is not kept beneath the message screen.
				parentActivity.finish();
			}
		});

		List<SmsMessage> lstMessage = Helper.convertDaoToSmsMessage(new DAOHelper(
				parentActivity).searchMessage(searchKey, categoryId));

		txtNumOfMsg.setText(lstMessage.size() + " message(s) found");
		listViewMsg.setAdapter(new MessageListAdapter(this, lstMessage));

		// Show admob
		Random ran = new Random();
		// nextInt(16) returns 0 to 15, so the loading cycle runs with chance 1/16. Otherwise
		// nextInt(300) == 2 gives the dialog interstitial a chance of 1/300 out of the remaining
		// 15/16.
		int adType = ran.nextInt(16);
		if (adType == 2) {
			showAdmobWithLoading();
		} else if (ran.nextInt(300) == 2) {
			new InterstitialInsideDialog(this).ShowDialogInterstitialExit();
		}
	}

	// Show Admob with Loading dialog
	private void showAdmobWithLoading() {
		// Load dialog before start timer show fullscreen ads
		dialogLoading = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialogLoading.setContentView(R.layout.dialog_loading);
		dialogLoading.show();

		// Start Timer, 1 second in every tick
		timer = new Timer();
		// With delay 0 and a period of 1000 ms, the ticks fire at about 0 s, 1 s and 2 s. The ad
		// therefore appears about one second after the dialog, and the dialog closes about a
		// second later.
		timer.schedule(new TimerTask() {
			public void run() {
				TimerShowAdmob();
			}
		}, 0, 1000);
	}

	/**
	 * Counts the ticks of the current cycle. It is reset on the third tick so a later cycle starts
	 * again from zero.
	 */
	private int countTimerTick = 0;

	// Display Fullscreen ads
	private void TimerShowAdmob() {
		// Must use runOnUiThread() because of visible only in the original
		// thread that created this view hierarchy
		runOnUiThread(TimerAdmob_Tick);
	}

	private Runnable TimerAdmob_Tick = new Runnable() {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			countTimerTick++;
			// The StartApp ad is the fallback when the AdMob interstitial has not finished
			// loading.
			if (countTimerTick == 2) {// Second tick
				if (interstitial.isLoaded()) {
					interstitial.show();
				} else {
					StartAppAd.showAd(ListSearchMessageActivity.this);
				}
			}

			if (countTimerTick == 3) { // Third tick
				timer.cancel();
				// Clearing the field marks that no cycle is running, which is what onDestroy
				// checks.
				timer = null;
				countTimerTick = 0;
				// Hide loading dialog
				dialogLoading.dismiss();
			}
		}
	};

	private void loadIntertitialAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	public void initButtons() {
		lstControl = new ArrayList<View>();

		Button button = (Button) findViewById(R.id.btnListHome);
		lstControl.add(button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(parentActivity,
						HomeScreenActivity.class);
				parentActivity.startActivity(intent);
				parentActivity.finish();
			}
		});

		// Only the controls collected in lstControl are resized, which here is just the home
		// button.
		Helper.resizeControls(lstControl, parentActivity);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_send_message, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back Button
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The looped sound is stopped before HomeScreenActivity is started and this screen is
			// finished.
			SoundManager.endLoopSound();
			Intent intent = new Intent(ListSearchMessageActivity.this,
					HomeScreenActivity.class);
			startActivity(intent);
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		SoundManager.playLoopedSound(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SoundManager.endLoopSound();
	}

	@Override
	protected void onDestroy() {
		// A loading cycle that is still running ends with the screen.
		if (timer != null) {
			timer.cancel();
			dialogLoading.dismiss();
		}
		super.onDestroy();
	}
}
