/*
 * Shows a full-height dialog that promotes one app. A stored list of image URL and link pairs is
 * split, one pair is drawn at random with uneven weights, and its image is loaded through a local
 * cache folder; tapping the image opens that pair's link. With no stored list, or on any failure,
 * a bundled drawable and a fixed link are used instead. The prLink field carries the chosen link
 * from the pick to the click handler, and the container and controls are rescaled after the dialog
 * is shown.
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

public class InterstitialInsideDialog {
	private Activity parentActivity;
	/**
	 * Written by the random pick or setDefaultImage and read only when the image is tapped, so it
	 * stays empty until ShowDialogInterstitialExit runs.
	 */
	private String prLink = "";

	public InterstitialInsideDialog(Activity activity) {
		this.parentActivity = activity;
	}

	public void ShowDialogInterstitialExit() {

		final Dialog dialog = new Dialog(parentActivity, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_interstitial_inside);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog1) {
				dialog1.dismiss();
			}
		});

		Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();

		Helper.initSizeParam(parentActivity);
		List<View> lstViews = new ArrayList<View>();

		lstViews.add(btnClose);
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
				// The split needs at least 16 entries, alternating image URL and link; a shorter
				// list throws on indexing and the catch below shows the default.
				String[] arrStr = prData.split(InternalPrDialog.INSIDE_APP_SEPARATOR);
				File cacheDir = getCacheDir();

				// weighted pick of one promoted app (image url, link) pair
				int randomNumber = ran.nextInt(15);
				// nextInt(15) gives 0 to 14, so the first pair wins 6 of 15 draws, the second 3 of
				// 15 (6 to 8), and the remaining six pairs 1 of 15 each, the last only on 14; a
				// draw of 7 loads arrStr[2] with link arrStr[3].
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

				// The fallback also overwrites prLink, so the link always matches the picture
				// shown.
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

		// Scales the declared size from a 640 by 960 layout to the screen, then divides by the
		// display scale: width 320, screen width 1280 and scale 2 give 320 * 1280 / 640 / 2 = 320.
		int newWidth = (int) (containerParams.width * Helper.displayWidth / 640 / Helper.displayScale);
		int newHeight = (int) (containerParams.height * Helper.displayHeight / 960 / Helper.displayScale);
		FrameLayout.LayoutParams newContainerParams = new FrameLayout.LayoutParams(newWidth, newHeight);
		layout.setLayoutParams(newContainerParams);

		Helper.resizeControlsInterstitial(lstViews, parentActivity);
	}

	private void setDefaultImage(ImageView imgPrGame) {
		// Sets the background rather than the bitmap and pins prLink to a fixed id, so a tap still
		// has a target.
		imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
		prLink = "id=com.asqteam.jellypop";
	}

	private void viewPromotionApp() {
		Helper.viewMoreApp(parentActivity, prLink);
	}

	/**
	 * Picks a folder on mounted external storage, else the activity's own cache, and creates it if
	 * absent; exceptions are swallowed, so null comes back if one occurs before a folder is
	 * chosen.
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
