/*
 * Shows a full-height exit dialog with Yes, No and Rate buttons above one promoted-app image.
 * Cancelling or pressing No closes it and restarts looped background music through SoundManager.
 * Yes closes it and opens AppRater's rate dialog, and Rate passes a fixed id to
 * Helper.viewMoreApp. The image is picked as a weighted random URL and link pair from stored
 * preferences, falling back to a bundled picture, and prLink holds the link the image's click
 * handler opens.
 */
package com.nortaro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortaro.lovemsg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InterstitialPrDialog {
	private Activity parentActivity;
	/**
	 * Set by the pick or by setDefaultImage, read by viewPromotionApp; empty until the dialog has
	 * been built.
	 */
	private String prLink = "";

	public InterstitialPrDialog(Activity activity) {
		this.parentActivity = activity;
	}

	public void ShowDialogInterstitialExit() {

		final Dialog dialog = new Dialog(parentActivity, R.style.FullHeightDialog);
		// The buttons, image and container looked up below all come from this layout, so it must
		// be set before findViewById.
		dialog.setContentView(R.layout.dialog_interstitial_exit);
		// Back or an outside tap cancels the dialog, so the music resumes here just as it does for
		// No.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog1) {
				dialog1.dismiss();
				SoundManager.playLoopedSound(parentActivity);
			}
		});

		Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				AppRater.showRateDialog(parentActivity);
			}
		});

		Button btnRateApp = (Button) dialog.findViewById(R.id.btnRateApp);
		btnRateApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Helper.viewMoreApp(parentActivity, "id=com.nortaro.lovemsg");
			}

		});

		Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.playLoopedSound(parentActivity);
				dialog.dismiss();
			}
		});
		dialog.show();

		// The display values the resize below reads are taken from Helper after this call.
		Helper.initSizeParam(parentActivity);
		List<View> lstViews = new ArrayList<View>();

		lstViews.add(btnYes);
		lstViews.add(btnNo);
		lstViews.add(btnRateApp);
		final ImageView imgPr = (ImageView) dialog.findViewById(R.id.imgPrGame);

		SharedPreferences preferences = parentActivity.getSharedPreferences(InternalPrDialog.SHARE_PREF_PR_APPS,
				Activity.MODE_PRIVATE);

		Random ran = new Random();
		String prData = preferences.getString(InternalPrDialog.PR_DATA_INTERSTITIAL, "");
		Bitmap bit = null;

		if ("".equals(prData))
			setDefaultImage(imgPr);
		else {
			try {
				// Fewer than 16 entries make one of the array reads below throw, and the catch
				// then shows the default.
				String[] arrStr = prData.split(InternalPrDialog.INSIDE_APP_SEPARATOR);
				File cacheDir = getCacheDir();

				// weighted pick of one promoted app (image url, link) pair
				int randomNumber = ran.nextInt(15);
				// Draws of 0 to 14: pair one takes 6 of 15 (0 to 5), pair two 3 of 15 (6 to 8),
				// each later pair 1 of 15; a draw of 12 uses arrStr[10] and arrStr[11].
				if (randomNumber >= 0 && randomNumber <= 5) {
					bit = Helper.getBitmapFromUrl(cacheDir, arrStr[0]);
					prLink = arrStr[1];
				} else if (randomNumber >= 6 && randomNumber <= 8) {
					bit = Helper.getBitmapFromUrl(cacheDir, arrStr[2]);
					prLink = arrStr[3];
				} else if (randomNumber == 9) {
					bit = Helper.getBitmapFromUrl(cacheDir, arrStr[4]);
					prLink = arrStr[5];
				} else if (randomNumber == 10) {
					bit = Helper.getBitmapFromUrl(cacheDir, arrStr[6]);
					prLink = arrStr[7];
				} else if (randomNumber == 11) {
					bit = Helper.getBitmapFromUrl(cacheDir, arrStr[8]);
					prLink = arrStr[9];
				} else if (randomNumber == 12) {
					bit = Helper.getBitmapFromUrl(cacheDir, arrStr[10]);
					prLink = arrStr[11];
				} else if (randomNumber == 13) {
					bit = Helper.getBitmapFromUrl(cacheDir, arrStr[12]);
					prLink = arrStr[13];
				} else {
					bit = Helper.getBitmapFromUrl(cacheDir, arrStr[14]);
					prLink = arrStr[15];
				}

				// When the download yields no bitmap, the default replaces both picture and link,
				// so they never mismatch.
				if (bit != null)
					imgPr.setImageBitmap(bit);
				else
					setDefaultImage(imgPr);
			} catch (Exception e) {
				setDefaultImage(imgPr);
			}
		}
		lstViews.add(imgPr);

		imgPr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPromotionApp();
			}
		});

		// ***************Resize****************
		LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.containerPr);
		ViewGroup.LayoutParams containerParams = layout.getLayoutParams();

		// A 640 by 960 design size mapped to the screen: height 480, screen height 1920 and scale
		// 2 give 480 * 1920 / 960 / 2 = 480.
		int newWidth = (int) (containerParams.width * Helper.displayWidth / 640 / Helper.displayScale);
		int newHeight = (int) (containerParams.height * Helper.displayHeight / 960 / Helper.displayScale);
		FrameLayout.LayoutParams newContainerParams = new FrameLayout.LayoutParams(newWidth, newHeight);
		layout.setLayoutParams(newContainerParams);

		Helper.resizeControlsInterstitial(lstViews, parentActivity);
	}

	private void setDefaultImage(ImageView imgPrGame) {
		imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
		prLink = "id=com.asqteam.jellypop";
	}

	private void viewPromotionApp() {
		Helper.viewMoreApp(parentActivity, prLink);
	}

	/**
	 * External storage folder when mounted, else the internal cache; a swallowed exception can
	 * leave the result null.
	 */
	private File getCacheDir() {
		File cacheDir = null;
		try {
			String sdState = android.os.Environment.getExternalStorageState();
			if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
				File sdDir = android.os.Environment.getExternalStorageDirectory();
				cacheDir = new File(sdDir, InternalPrDialog.CACHE_FOLDER);

			} else
				cacheDir = parentActivity.getCacheDir();
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} catch (Exception e) {

		}
		return cacheDir;
	}
}
