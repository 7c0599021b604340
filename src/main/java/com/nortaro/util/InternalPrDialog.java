/*
 * Shows an exit confirmation dialog, and in the background refreshes three promotion feeds and
 * caches their images. initConfirmDialog chooses cacheDir and only then starts PhotosLoader, which
 * reads it. Each feed string is kept in one SharedPreferences file and fetched through
 * WSConsumeHelper when it is empty or when a random draw asks for it. Each string is then split on
 * @__@, and its even-indexed entries are passed to Helper.getBitmapFromUrl. ShowDialogConfirmExit
 * does not depend on the loader and needs only parentActivity.
 */
package com.nortaro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nortaro.lovemsg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InternalPrDialog {
	/**
	 * Name of the preferences file that holds all three feed strings; the public keys below are
	 * entries in it.
	 */
	public static String SHARE_PREF_PR_APPS = "PrApps_LoveMsg";
	public static String PR_DATA_INTERSTITIAL = "PrInterstitial_LoveMsg";
	public static String PR_DATA_LOGOGAMES = "PrLogoGames_LoveMsg";
	/**
	 * Ids passed to WSConsumeHelper.callInternalPr to choose which feed is fetched.
	 */
	final private String LOVE_MESSAGE_APP_ID = "3";
	final private String PR_DATA = "PrAppsData_LoveMsg";
	final private String INTERSTITIAL_ID = "1000";
	final private String LOGOGAMES_ID = "1001";
	public static String CACHE_FOLDER = "LoveMessageCache";
	public static String INSIDE_APP_SEPARATOR = "@__@";
	private File cacheDir;
	private int indexImg = 0;
	private Activity parentActivity;

	public InternalPrDialog(Activity act) {
		parentActivity = act;
	}

	/**
	 * External storage is used only when it is mounted; otherwise the app cache directory. Any
	 * exception is ignored, which can leave cacheDir unset when the loader starts.
	 */
	public void initConfirmDialog() {
		try {
			String sdState = Environment.getExternalStorageState();
			if (sdState.equals(Environment.MEDIA_MOUNTED)) {
				File sdDir = Environment.getExternalStorageDirectory();
				cacheDir = new File(sdDir, CACHE_FOLDER);
			} else
				cacheDir = parentActivity.getCacheDir();
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		} catch (Exception ex) {
		}
		new PhotosLoader().start();
	}

	public void ShowDialogConfirmExit() {
		final Dialog dialog = new Dialog(parentActivity,
				R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_confirm_exit);

		// Cancelling closes the dialog and resumes the looped sound, the same as No.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialogInterface.dismiss();
				SoundManager.playLoopedSound(parentActivity);
			}
		});

		Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Yes closes this dialog and opens the rating dialog.
				AppRater.showRateDialog(parentActivity);
			}
		});

		Button btnRateApp = (Button) dialog.findViewById(R.id.btnRateApp);
		btnRateApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Helper.viewMoreApp(parentActivity, "id=com.nortaro.lovemsg");
			}
		});

		Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SoundManager.playLoopedSound(parentActivity);
			}
		});

		dialog.show();

		// Runs before the Helper size fields are read below.
		Helper.initSizeParam(parentActivity);
		List<View> children = new ArrayList<View>();
		children.add(btnYes);
		children.add(btnNo);
		children.add(btnRateApp);

		LinearLayout frLayout = (LinearLayout) dialog
				.findViewById(R.id.containerPr);
		ViewGroup.LayoutParams params = frLayout.getLayoutParams();
		// Scales by display size over 640 and 960, then divides by displayScale. For example,
		// width 320 with displayWidth 1080 and scale 3 gives 320*1080/640 = 540, then 180.
		int w = (int) ((params.width * Helper.displayWidth / 640) / Helper.displayScale);
		int h = (int) ((params.height * Helper.displayHeight / 960) / Helper.displayScale);
		// The new FrameLayout params replace the inflated ones entirely, so only width and height
		// carry over.
		frLayout.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		Helper.resizeControls(children, parentActivity);
	}

	/**
	 * Runs on its own thread and does nothing without a network connection. Any exception ends the
	 * whole run, so a failure in one feed leaves the later feeds unrefreshed.
	 */
	class PhotosLoader extends Thread {
		@Override
		public void run() {
			try {
				if (Helper.isNetworkAvailable(parentActivity)) {
					// check appsData
					SharedPreferences pref = parentActivity
							.getSharedPreferences(SHARE_PREF_PR_APPS, 0);
					String appsPrData = pref.getString(PR_DATA, "");

					// nextInt(5) is 0 one time in five, so a cached feed is refetched on about 20%
					// of runs; an empty cache always triggers a fetch.
					int ranPrAppsData = new Random().nextInt(5);
					if ("".equals(appsPrData) || ranPrAppsData == 0) {// get
																		// more
																		// data
																		// for
																		// App
																		// promotions
						appsPrData = WSConsumeHelper.callInternalPr(
								parentActivity, LOVE_MESSAGE_APP_ID);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString(PR_DATA, appsPrData);
						// commit blocks until written, which happens here on the loader thread.
						editor.commit();
					}
					String[] appsPrDataArr = appsPrData
							.split(INSIDE_APP_SEPARATOR);
					// cache images
					for (int i = 0; i < 4; i++) {
						// Takes entries 0, 2, 4 and 6; a feed with fewer than 7 entries throws
						// here and ends the run.
						Helper.getBitmapFromUrl(cacheDir, appsPrDataArr[i * 2]);
					}

					// Interstitial Ad
					String interstitialPrData = pref.getString(
							PR_DATA_INTERSTITIAL, "");

					// nextInt(4) gives a one-in-four chance of a refetch.
					int ranInterstitialPrData = new Random().nextInt(4);
					if ("".equals(interstitialPrData)
							|| ranInterstitialPrData == 0) {// get more data for
															// App promotions
						interstitialPrData = WSConsumeHelper.callInternalPr(
								parentActivity, INTERSTITIAL_ID);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString(PR_DATA_INTERSTITIAL,
								interstitialPrData);
						editor.commit();
					}
					String[] interstitialPrDataArr = interstitialPrData
							.split(INSIDE_APP_SEPARATOR);
					// cache images
					for (int i = 0; i < 8; i++) {
						// Entries 0 to 14 in steps of two, so this feed needs at least 15 entries.
						Helper.getBitmapFromUrl(cacheDir,
								interstitialPrDataArr[i * 2]);
					}

					// LogoGames Ad
					String logoGamesPrData = pref.getString(PR_DATA_LOGOGAMES,
							"");

					int ranLogoGamesPrData = new Random().nextInt(4);
					if ("".equals(logoGamesPrData) || ranLogoGamesPrData == 0) {// get
																				// more
																				// data
																				// for
																				// App
																				// promotions
						logoGamesPrData = WSConsumeHelper.callInternalPr(
								parentActivity, LOGOGAMES_ID);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString(PR_DATA_LOGOGAMES, logoGamesPrData);
						editor.commit();
					}
					String[] logoGamesDataArr = logoGamesPrData
							.split(INSIDE_APP_SEPARATOR);
					// cache images
					for (int i = 0; i < logoGamesDataArr.length / 2; i++) {
						Helper.getBitmapFromUrl(cacheDir,
								logoGamesDataArr[i * 2]);
					}
				}
			} catch (Exception ex) {
			}
		}
	}
}
