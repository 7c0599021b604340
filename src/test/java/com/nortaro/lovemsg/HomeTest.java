/*
 * Robolectric tests of the home, help and options screens: each test starts a screen on the fresh
 * app the shared setup prepares, clicks its views and then checks the intent started, the toast
 * shown, the dialog on top or the preferences written. Store links are checked by registering
 * handlers in the shadow package manager, so a test decides whether the market, the web or neither
 * can open them. Launch counts are written to the "apprater" preferences before a screen starts,
 * so that screen sees them.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortaro.util.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {
	/**
	 * Toast text expected when neither a market nor a web handler resolves the store intent.
	 */
	private static final String MARKET_FAIL = "Could not open Android market, please install the market app.";

	/**
	 * Each call builds, sets up and idles a new home screen, so a test whose click leads away
	 * calls it again instead of reusing the old screen.
	 */
	private HomeScreenActivity home() {
		return start(HomeScreenActivity.class, new Intent());
	}

	/**
	 * Reads the started intent from the activity's shadow straight after the click; it is null
	 * when the click started nothing.
	 */
	private static Intent clickAndFollowIntent(Activity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		Intent intent = clickAndFollowIntent(home(), R.id.btnLoveMessage);
		assertEquals(ListMessageActivity.class.getName(), intent.getComponent().getClassName());
		// Messages opens the list for category 1; favorites opens the same list screen for
		// category 35.
		assertEquals(1, intent.getIntExtra("CATEGORY_ID", 0));
		intent = clickAndFollowIntent(home(), R.id.btnFavorite);
		assertEquals(35, intent.getIntExtra("CATEGORY_ID", 0));
		assertEquals(LovePictureList.class.getName(),
				clickAndFollowIntent(home(), R.id.btnLovePicture).getComponent().getClassName());
		assertEquals(SignatureActivity.class.getName(),
				clickAndFollowIntent(home(), R.id.btnOption).getComponent().getClassName());
		HomeScreenActivity home = home();
		assertEquals(HelpActivity.class.getName(), clickAndFollowIntent(home, R.id.btnHelp).getComponent().getClassName());
		// Help is the only button here whose check also expects the home screen to finish.
		assertTrue(home.isFinishing());
	}

	/** Lets the store's market or web page be opened, as an installed store app or browser would. */
	private static void installHandler(String scheme) {
		// With activity checking on, starting an intent that no registered activity handles fails,
		// which is how the fallback chain gets exercised.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The component is made up; only its filter matters: ACTION_VIEW, the DEFAULT category and
		// the given scheme, which an implicit view intent needs in order to resolve.
		ComponentName handler = new ComponentName("store.example", "store.example.View");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		// The activity is added only once, but each call adds a filter, so after "https" and then
		// "market" both schemes resolve to the same handler.
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(handler);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(handler, filter);
	}

	@Test
	public void moreAppsFallsBackFromMarketToWebToToast() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		HomeScreenActivity home = home();
		home.findViewById(R.id.btnMoreApp).performClick();
		// Without handlers nothing starts and the toast is the only result.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(MARKET_FAIL, ShadowToast.getTextOfLatestToast());

		// Only the web scheme resolves, so the market attempt fails and the https page opens.
		installHandler("https");
		home.findViewById(R.id.btnMoreApp).performClick();
		assertEquals("https://play.google.com/store/apps/developer?id=SampleStudio",
				shadowOf(home).getNextStartedActivity().getDataString());

		// With both schemes now resolvable, the market link wins over the web page.
		installHandler("market");
		home.findViewById(R.id.btnMoreApp).performClick();
		assertEquals("market://developer?id=SampleStudio", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void homeCoverIsHiddenForTheFirstFourLaunches() {
		SharedPreferences rater = app().getSharedPreferences("apprater", 0);
		// A stored count of 3 leaves the cover gone and 4 makes it visible, so the switch lies
		// between those values.
		rater.edit().putLong("launch_count", 3).commit();
		assertEquals(View.GONE, home().findViewById(R.id.containerHomeCover).getVisibility());
		rater.edit().putLong("launch_count", 4).commit();
		assertEquals(View.VISIBLE, home().findViewById(R.id.containerHomeCover).getVisibility());
	}

	@Test
	public void soundEffectsLoadIntoThePoolAndStop() {
		SoundManager.initSounds(app());
		SoundManager.addSound(1, R.raw.background_0);
		SoundManager.stopSound(1);
		SoundManager.cleanup();
	}

	private static boolean musicPlaying() throws Exception {
		// Reads the private static looping player by reflection and reports whether its shadow is
		// in the STARTED state.
		Field loop = SoundManager.class.getDeclaredField("mediaPlayerLoop");
		loop.setAccessible(true);
		return shadowOf((MediaPlayer) loop.get(null)).getState() == ShadowMediaPlayer.State.STARTED;
	}

	private static Dialog backToExitDialog(HomeScreenActivity home) {
		// Calls onKeyDown directly rather than dispatching through the window, then takes the
		// newest dialog as the exit dialog.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void exitDialogNoStaysAndRateAppOpensTheStorePage() throws Exception {
		HomeScreenActivity home = home();
		Dialog dialog = backToExitDialog(home);
		// Music is stopped while the exit dialog shows and plays again after No.
		assertFalse(musicPlaying());
		dialog.findViewById(R.id.btnNo).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
		assertTrue(musicPlaying());

		installHandler("market");
		home.findViewById(R.id.btnExit).performClick();
		// The exit button opens the same dialog; its rate button asks the market for the app's
		// details page.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnRateApp).performClick();
		assertEquals("market://details?id=com.nortaro.lovemsg", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitYesFinishesBeforeThreeLaunches() {
		HomeScreenActivity home = home();
		backToExitDialog(home).findViewById(R.id.btnYes).performClick();
		assertTrue(home.isFinishing());
	}

	/**
	 * Depth-first search of the view tree for the first Button whose label matches the text
	 * exactly; returns null when none matches, so the rate dialog's buttons can be found by label.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void rateDialogAfterThreeLaunchesAndNoThanksNeverAsksAgain() {
		SharedPreferences rater = app().getSharedPreferences("apprater", 0);
		// At a count of 3, Yes opens a second dialog instead of finishing.
		rater.edit().putLong("launch_count", 3).commit();
		HomeScreenActivity home = home();
		Dialog exit = backToExitDialog(home);
		exit.findViewById(R.id.btnYes).performClick();
		Dialog rate = ShadowDialog.getLatestDialog();
		// Compares object identity, proving the newest dialog is a new one and not the exit
		// dialog.
		assertTrue(rate != exit && rate.isShowing());
		assertFalse(home.isFinishing());
		assertNotNull(button(rate.getWindow().getDecorView(), "Rate Love Messages"));
		assertNotNull(button(rate.getWindow().getDecorView(), "More apps"));
		button(rate.getWindow().getDecorView(), "No, thanks").performClick();
		// No thanks stores the never-again flag and only then lets home finish.
		assertTrue(rater.getBoolean("dontshowagain", false));
		assertTrue(home.isFinishing());

		// With the flag set, a new home finishes straight on Yes and the newest dialog is the
		// closed exit dialog, not a fresh rate dialog.
		HomeScreenActivity again = home();
		backToExitDialog(again).findViewById(R.id.btnYes).performClick();
		assertTrue(again.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void helpShowsItsPageAndGoesHome() {
		HelpActivity help = start(HelpActivity.class, new Intent());
		help.findViewById(R.id.btnGoHome).performClick();
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		help = start(HelpActivity.class, new Intent());
		// Back returns true, meaning the key was consumed; help then opens home and finishes
		// itself.
		assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void optionsLoadAndSaveTheSignature() {
		SharedPreferences signature = app().getSharedPreferences("Signature", 0);
		// Seeds a stored signature with use switched off, which the options screen loads at start.
		signature.edit().putString("Signature", " -- Anna").putBoolean("IsUse", false).commit();
		SignatureActivity options = start(SignatureActivity.class, new Intent());
		TextView text = options.findViewById(R.id.txtSignature);
		CheckBox use = options.findViewById(R.id.chkIsUseSignature);
		assertEquals(" -- Anna", text.getText().toString());
		assertFalse(use.isChecked());
		// The text field follows the checkbox: disabled while unchecked, enabled after one click.
		assertFalse(text.isEnabled());
		use.performClick();
		assertTrue(text.isEnabled());
		text.setText(" -- Bo");

		// Cancel leaves the stored signature untouched but still returns home.
		options.findViewById(R.id.btnCancel).performClick();
		assertEquals(" -- Anna", signature.getString("Signature", ""));
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());

		// The same screen still takes clicks after Cancel; OK then writes both the text and the
		// checked state.
		options.findViewById(R.id.btnOk).performClick();
		assertEquals(" -- Bo", signature.getString("Signature", ""));
		assertTrue(signature.getBoolean("IsUse", false));
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionsRateAndMoreAppsFallBackFromMarketToWebToToast() {
		// Uses the same fallback chain as home, but rate asks for the app's details page and more
		// apps uses a different developer id from home's.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SignatureActivity options = start(SignatureActivity.class, new Intent());
		options.findViewById(R.id.btnPleaseRate).performClick();
		assertEquals(MARKET_FAIL, ShadowToast.getTextOfLatestToast());
		installHandler("https");
		options.findViewById(R.id.btnPleaseRate).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.nortaro.lovemsg",
				shadowOf(options).getNextStartedActivity().getDataString());
		installHandler("market");
		options.findViewById(R.id.btnMoreApps).performClick();
		assertEquals("market://developer?id=NortaRo", shadowOf(options).getNextStartedActivity().getDataString());
	}
}
