/*
 * Tests message search across its three screens: the search dialog on HomeScreenActivity, the
 * result list ListSearchMessageActivity and the one-message viewer SendSearchMessageActivity. Each
 * screen is started with CATEGORY_ID and SEARCH_KEY extras. The viewer also gets TAB_INDEX as its
 * position in the results. The messages come from the app's database, read and changed through
 * DAOHelper. The checks cover match counts, wrapping navigation, the signature added to sent and
 * copied text, the way back to the same results, and favorite toggling.
 */
package com.nortaro.lovemsg;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.nortaro.util.DAOHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {
	/**
	 * Category 0 searches all categories.
	 */
	private static ListSearchMessageActivity results(int category, String key) {
		return start(ListSearchMessageActivity.class, new Intent().putExtra("CATEGORY_ID", category).putExtra("SEARCH_KEY", key));
	}

	private static SendSearchMessageActivity viewer(int category, String key, int index) {
		return start(SendSearchMessageActivity.class,
				new Intent().putExtra("CATEGORY_ID", category).putExtra("SEARCH_KEY", key).putExtra("TAB_INDEX", index));
	}

	@Test
	public void homeSearchDialogRefusesAnEmptyKeyAndOpensTheResults() {
		HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
		home.findViewById(R.id.btnSearchMessage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner category = dialog.findViewById(R.id.spinnerCategory);
		// 36 entries: "All" first, then the message categories, starting with "Love Icon".
		assertEquals(36, category.getAdapter().getCount());
		assertEquals("All", ((Map<?, ?>) category.getAdapter().getItem(0)).get("categoryText"));
		assertEquals("Love Icon", ((Map<?, ?>) category.getAdapter().getItem(1)).get("categoryText"));

		dialog.findViewById(R.id.btnSearchMsg).performClick();
		assertEquals("Please input your search key!", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.txtSearchKey)).setText("kiss");
		// Spinner position 2 is sent as CATEGORY_ID 2, and home finishes once the results start.
		category.setSelection(2);
		dialog.findViewById(R.id.btnSearchMsg).performClick();
		Intent search = nextStarted();
		assertEquals(ListSearchMessageActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("kiss", search.getStringExtra("SEARCH_KEY"));
		assertEquals(2, search.getIntExtra("CATEGORY_ID", -1));
		assertTrue(home.isFinishing());
	}

	@Test
	public void resultsMatchTheKeyAnywhereWithinTheCategoryOrAll() {
		// An uppercase key still finds 3 messages, so matching ignores case.
		ListSearchMessageActivity all = results(0, "KISS");
		assertEquals("3 message(s) found", text(all.getWindow().getDecorView(), R.id.txtNumOfMsg));
		ListView rows = all.findViewById(R.id.lstMsg);
		assertEquals("1", text(rows.getAdapter().getView(0, null, rows), R.id.text1));
		assertEquals("1 message(s) found", text(results(1, "kiss").getWindow().getDecorView(), R.id.txtNumOfMsg));
		assertEquals("0 message(s) found", text(results(3, "kiss").getWindow().getDecorView(), R.id.txtNumOfMsg));

		// Message 4 is one of the three matches, so deleting it leaves 2; the row clicked next is
		// passed on by its position as TAB_INDEX.
		new DAOHelper(app()).deleteMessage(4);
		all = results(0, "kiss");
		assertEquals("2 message(s) found", text(all.getWindow().getDecorView(), R.id.txtNumOfMsg));
		rows = all.findViewById(R.id.lstMsg);
		shadowOf(rows).performItemClick(1);
		Intent open = nextStarted();
		assertEquals(SendSearchMessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("TAB_INDEX", -1));
		assertEquals(0, open.getIntExtra("CATEGORY_ID", -1));
		assertEquals("kiss", open.getStringExtra("SEARCH_KEY"));

		all = results(0, "kiss");
		all.findViewById(R.id.btnListHome).performClick();
		assertEquals(HomeScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void searchViewerMovesSendsAndGoesBackToTheSameResults() {
		// A signature of " -- Bo" with IsUse on is appended to the text that is sent by SMS and
		// copied.
		app().getSharedPreferences("Signature", 0).edit().putString("Signature", " -- Bo").putBoolean("IsUse", true).commit();
		SendSearchMessageActivity viewer = viewer(2, "kiss", 0);
		View screen = viewer.getWindow().getDecorView();
		// Positions are shown one-based and zero-padded; category 2 has 2 matches and all
		// categories together have 3.
		assertEquals("01 / 02", text(screen, R.id.txtCurrentIndex));
		viewer = viewer(0, "kiss", 2);
		screen = viewer.getWindow().getDecorView();
		assertEquals("03 / 03", text(screen, R.id.txtCurrentIndex));
		// From the last of 3, Next wraps to the first and Back wraps to the last again; a
		// right-to-left swipe on the message also moves forward.
		viewer.findViewById(R.id.btnNext).performClick();
		assertEquals("01 / 03", text(screen, R.id.txtCurrentIndex));
		viewer.findViewById(R.id.btnBack).performClick();
		assertEquals("03 / 03", text(screen, R.id.txtCurrentIndex));
		swipe(viewer.findViewById(R.id.txtMsg), 200, 100);
		assertEquals("01 / 03", text(screen, R.id.txtCurrentIndex));
		assertEquals(":-* A little kiss for a big heart.", text(screen, R.id.txtMsg));

		// The SMS button is tested with the device reporting telephony.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		viewer.findViewById(R.id.btnSMS).performClick();
		assertEquals(":-* A little kiss for a big heart. -- Bo", nextStarted().getStringExtra("sms_body"));
		viewer.findViewById(R.id.btnCopy).performClick();
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(":-* A little kiss for a big heart. -- Bo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Back from the viewer starts the result list again with the same key and category instead
		// of only closing.
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = nextStarted();
		assertEquals(ListSearchMessageActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("kiss", back.getStringExtra("SEARCH_KEY"));
		assertEquals(0, back.getIntExtra("CATEGORY_ID", -1));
	}

	@Test
	public void searchViewerTogglesTheFavorite() {
		SendSearchMessageActivity viewer = viewer(0, "kiss", 0);
		View favor = viewer.findViewById(R.id.btnFavor);
		// Each click flips the database favorite and the button's tag between FAVORITE and
		// UN_FAVORITE; the third click adds it back.
		favor.performClick();
		assertEquals(1, new DAOHelper(app()).getAlFavariteMessages().size());
		assertEquals("FAVORITE", favor.getTag());
		favor.performClick();
		assertTrue(new DAOHelper(app()).getAlFavariteMessages().isEmpty());
		assertEquals("UN_FAVORITE", favor.getTag());
		favor.performClick();
		assertEquals(1, new DAOHelper(app()).getAlFavariteMessages().size());
	}
}
