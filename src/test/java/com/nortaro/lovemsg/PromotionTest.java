/*
 * Tests the in-app promotions. HomeScreenActivity fetches lists and images from a local
 * PromotionServer into the SHARE_PREF_PR_APPS preferences and the cache folder. The interstitial
 * dialog shows a cached promotion or, without a usable list, the built-in Jelly Pop one. Tests
 * that need the server start it themselves, and stopServer shuts it after each test. The last two
 * tests cover sampled decoding of a cached picture and the timing of a loading dialog.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nortaro.util.InternalPrDialog;
import com.nortaro.util.InterstitialInsideDialog;
import com.nortaro.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import promo.PromotionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest extends AppTestSupport {
	/**
	 * Left null by tests that want no server, which then have nothing to reach.
	 */
	private PromotionServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private static SharedPreferences promotions() {
		return app().getSharedPreferences(InternalPrDialog.SHARE_PREF_PR_APPS, 0);
	}

	/**
	 * Builds the exit interstitial on the given screen and returns the dialog it just showed.
	 */
	private static Dialog showPromotion(Activity activity) {
		new InterstitialInsideDialog(activity).ShowDialogInterstitialExit();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void homeFetchesAndCachesThePromotionsThatTheDialogShows() throws Exception {
		// Listens on the port named by the promo.port system property.
		server = new PromotionServer(Integer.getInteger("promo.port"));
		HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
		File cache = Utils.getCacheDir(home);
		// 4 apps in list 3, 8 in list 1000 and 6 in list 1001, one image each
		waitFor(() -> cache.list() != null && cache.list().length == 18);
		String interstitials = promotions().getString(InternalPrDialog.PR_DATA_INTERSTITIAL, "");
		// Fields alternate image URL and store id, so the 8 apps of list 1000 give 16 fields.
		String[] fields = interstitials.split(InternalPrDialog.INSIDE_APP_SEPARATOR);
		assertEquals(16, fields.length);
		assertTrue(fields[0].startsWith("http://127.0.0.1:"));
		assertEquals("id=com.example.promo1000_0", fields[1]);
		assertEquals(8, promotions().getString("PrAppsData_LoveMsg", "").split("@__@").length);
		assertEquals(12, promotions().getString(InternalPrDialog.PR_DATA_LOGOGAMES, "").split("@__@").length);

		Dialog dialog = showPromotion(home);
		ImageView picture = dialog.findViewById(R.id.imgPrGame);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		// The regex accepts any of list 1000's eight apps, so the check does not depend on which
		// one the dialog picked.
		picture.performClick();
		String store = shadowOf(home).getNextStartedActivity().getDataString();
		assertTrue(store, store.matches("market://details\\?id=com\\.example\\.promo1000_[0-7]"));
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void builtInPromotionWithoutAUsableList() {
		// No server runs here, so there is no cached list: the dialog shows the built-in image and
		// links to its store page.
		HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
		Dialog dialog = showPromotion(home);
		ImageView picture = dialog.findViewById(R.id.imgPrGame);
		assertNull(picture.getDrawable());
		// The built-in promotion is set as a background, so getDrawable is null while the
		// background's resource id is pr_jelly_pop.
		assertEquals(R.drawable.pr_jelly_pop, shadowOf(picture.getBackground()).getCreatedFromResId());
		picture.performClick();
		assertEquals("market://details?id=com.asqteam.jellypop", shadowOf(home).getNextStartedActivity().getDataString());

		// a list shorter than 16 fields falls back to the built-in promotion too
		promotions().edit().putString(InternalPrDialog.PR_DATA_INTERSTITIAL, "http://127.0.0.1:1/a.png@__@id=a").commit();
		picture = showPromotion(home).findViewById(R.id.imgPrGame);
		assertNull(picture.getDrawable());
		assertEquals(R.drawable.pr_jelly_pop, shadowOf(picture.getBackground()).getCreatedFromResId());
	}

	@Test
	public void unreachableServerLeavesTheBuiltInPromotion() throws Exception {
		HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
		// the failed call is kept as an error, not as a list, and the loader stops there
		waitFor(() -> "Error".equals(promotions().getString("PrAppsData_LoveMsg", "")));
		ImageView picture = showPromotion(home).findViewById(R.id.imgPrGame);
		assertEquals(R.drawable.pr_jelly_pop, shadowOf(picture.getBackground()).getCreatedFromResId());
	}

	@Test
	public void largeCachedPictureIsDecodedSampledDown() throws Exception {
		File cached = new File(app().getCacheDir(), "large");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// halved while both sides stay at least 70: 400x300 to 100x75
		assertEquals(100, Utils.decodeFile(cached).getWidth());
	}

	@Test
	public void loadingDialogClosesOnItsLastTick() throws Exception {
		// Preset so that this start of the viewer is the one that shows the loading dialog watched
		// below.
		setStatic(SendSearchMessageActivity.class, "countForShowInterstitial", 24);
		long opened = System.currentTimeMillis();
		start(SendSearchMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 0).putExtra("SEARCH_KEY", "kiss").putExtra("TAB_INDEX", 0));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !loading.isShowing());
		// the timer ticks at 0, 1 and 2 seconds; the third tick closes the dialog
		assertTrue(System.currentTimeMillis() - opened >= 1900);
	}
}
