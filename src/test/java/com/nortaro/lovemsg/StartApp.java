package com.nortaro.lovemsg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortaro.util.InternalPrDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

import promo.PromotionServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the launcher's part under Robolectric. Opens FlashActivity, lets its 300 ms pass,
 * starts the screen it asked for (Home), prints Home's buttons and saves target/home.png.
 * Run with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Started before Flash so that Home's promotion fetch finds it.
		PromotionServer promotions = new PromotionServer(Integer.getInteger("promo.port"));
		// the host can play the app's sounds
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		Activity flash = Robolectric.setupActivity(FlashActivity.class);
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(flash).getNextStartedActivity();
		// Home is built from the intent Flash started, extras included.
		Activity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
		// Runs the work Home posted during setup before its buttons are read and drawn.
		ShadowLooper.idleMainLooper();
		System.out.println("Screen: " + home.getClass().getSimpleName());
		printButtons(home.getWindow().getDecorView());
		View root = home.getWindow().getDecorView();
		// Setup has laid the window out; a zero width or height would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, whose target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
		// Home fetches the promotion lists and their images in the background (InternalPrDialog's
		// PhotosLoader); the server stops only once that loader is done
		for (Thread loader : Thread.getAllStackTraces().keySet()) {
			if (loader.getClass().getName().endsWith("$PhotosLoader")) {
				// Waits at most 10 s per loader; a loader not yet started is missing from this
				// snapshot.
				loader.join(10000);
			}
		}
		SharedPreferences lists = home.getSharedPreferences(InternalPrDialog.SHARE_PREF_PR_APPS, 0);
		System.out.println("Promotion lists stored: " + lists.getAll().size());
		promotions.stop();
	}

	private static void printButtons(View view) {
		// Only visible Buttons print; a hidden parent is not checked, so buttons inside it still
		// print.
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
