/*
 * Robolectric tests of the message list, viewer and editor against the database copied at launch.
 * Each test starts a screen with the extras it reads (category id, tab name and index, return
 * target), acts on buttons, tabs, spinners, swipes and dialogs, then checks the shown text,
 * started intents, toasts and rows read back through DAOHelper. Expected texts and counts come
 * from the seeded data; category 34 holds own messages and 35 the favorites list. Static flags and
 * counters of the screens are set by reflection where a test depends on them.
 */
package com.nortaro.lovemsg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.nortaro.util.DAOHelper;
import com.nortaro.util.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestSupport {
	/**
	 * A new DAOHelper on the application context for each call; tests read the database again
	 * after each action rather than keep rows.
	 */
	private static DAOHelper db() {
		return new DAOHelper(app());
	}

	/**
	 * The tab is given as the category id in string form, as the list passes it, and the index is
	 * zero-based.
	 */
	private static SendMessageActivity viewer(String tab, int index) {
		return start(SendMessageActivity.class, new Intent().putExtra("TAB_NAME", tab).putExtra("TAB_INDEX", index));
	}

	/**
	 * The first argument is the CREATE_MSG_RETURN target; tests pass index -1 when no tab position
	 * applies.
	 */
	private static CreateMessageActivity create(String back, int index) {
		return start(CreateMessageActivity.class,
				new Intent().putExtra("CREATE_MSG_RETURN", back).putExtra("TAB_INDEX", index));
	}

	private static long ownMessage(String text) {
		// Takes the id one past the total count, so it relies on ids running from 1 without gaps:
		// with 40 rows the new message gets id 41.
		int id = db().getCountAllMsg() + 1;
		return db().insertNewMsg(new MsgDao(id, text, 0, 34, "", ""));
	}

	@Test
	public void listShowsNumberedRowsAndSwitchesCategory() {
		ListMessageActivity list = start(ListMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 1));
		View screen = list.getWindow().getDecorView();
		// Title shows the category name with its row count; rows are numbered from 1, so position
		// 1 shows "2".
		assertEquals("Love Icon (5)", text(screen, R.id.txtNumOfMsg));
		ListView rows = list.findViewById(R.id.lstMsg);
		assertEquals(5, rows.getAdapter().getCount());
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("2", text(second, R.id.text1));
		assertEquals(":-* A little kiss for a big heart.", text(second, R.id.text2));

		((TabHost) list.findViewById(R.id.tabHostListView)).setCurrentTab(1);
		assertEquals("Heart Kiss (3)", text(screen, R.id.txtNumOfMsg));
		((Spinner) list.findViewById(R.id.spinnerCategory)).setSelection(2);
		// The spinner's selection callback is posted to the main looper, so it runs only after
		// settle.
		settle();
		assertEquals("Romantic (2)", text(screen, R.id.txtNumOfMsg));

		// Clicking position 1 in category 3 passes the category as the string "3" and the row
		// position as the index.
		shadowOf(rows).performItemClick(1);
		Intent open = nextStarted();
		assertEquals(SendMessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("TAB_NAME"));
		assertEquals(1, open.getIntExtra("TAB_INDEX", -1));
	}

	@Test
	public void listAddHomeAndBack() {
		ListMessageActivity list = start(ListMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 2));
		// Each navigation check starts a new list, since a click can leave the previous screen
		// finishing.
		list.findViewById(R.id.btnAddMessage).performClick();
		Intent add = nextStarted();
		assertEquals(CreateMessageActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("CREATE_MSG_RETURN_LISTMSG", add.getStringExtra("CREATE_MSG_RETURN"));
		list = start(ListMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 2));
		list.findViewById(R.id.btnListHome).performClick();
		assertEquals(HomeScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
		list = start(ListMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 2));
		// Back also returns home, and the list finishes.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	@Test
	public void emptyFavoritesAndOwnMessagesAreToldOnce() throws Exception {
		// Both flags are static and outlive a test, so they are reset before the first start.
		setStatic(ListMessageActivity.class, "isAlreadyShow", false);
		setStatic(ListMessageActivity.class, "isShowUserData", false);
		start(ListMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 35));
		assertEquals(app().getString(R.string.no_favorite), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A second start of the same empty list stays silent, but each list has its own flag:
		// category 34 still toasts after 35 did.
		start(ListMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 35));
		assertNull(ShadowToast.getLatestToast());
		start(ListMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 34));
		assertEquals(app().getString(R.string.no_user_data), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		start(ListMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 34));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void oldFavoritesAndOwnMessagesMoveIntoTheDatabaseOnce() {
		// The help screen serves only as a Context for writing the two old files.
		HelpActivity list = start(HelpActivity.class, new Intent());
		// old favorites kept the message at characters 4 to 14 of each entry
		FileReader.SaveUserData(new ArrayList<>(Arrays.asList("001|Walking with you is my favourite road.")), list, "YeuThich");
		FileReader.SaveUserData(new ArrayList<>(Arrays.asList("An old message of mine")), list, "TuTao");
		// own messages are stored as favorites: the Favorites list shows both moved messages at once
		ListMessageActivity favorites = start(ListMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 35));
		// Opening a list triggers the move; both the old favorite and the old own message appear
		// among favorites.
		assertEquals(2, ((ListView) favorites.findViewById(R.id.lstMsg)).getAdapter().getCount());
		// The moved favorite is flagged 1 in the database.
		assertEquals(1, db().searchMessage("Walking with you", 3).get(0).getIsFavorite());
		List<MsgDao> own = db().getListMessageByCategory(34);
		assertEquals(1, own.size());
		assertEquals("An old message of mine", own.get(0).getMessage());

		// Opening own messages again does not import the old file a second time: the count stays
		// at one.
		start(ListMessageActivity.class, new Intent().putExtra("CATEGORY_ID", 34));
		assertEquals(1, db().getListMessageByCategory(34).size());
	}

	@Test
	public void viewerIndexWrapsByButtonAndSwipe() {
		SendMessageActivity viewer = viewer("1", 0);
		View screen = viewer.getWindow().getDecorView();
		// Position and total are shown 1-based as two-digit numbers.
		assertEquals("01 / 05", text(screen, R.id.txtCurrentIndex));
		assertEquals("(*_*) Every smile of mine has your name on it.", text(screen, R.id.txtMsg));
		// Back from the first message wraps to the last, and next from the last wraps to the
		// first.
		viewer.findViewById(R.id.btnBack).performClick();
		assertEquals("05 / 05", text(screen, R.id.txtCurrentIndex));
		assertEquals("~~ Sending you a basket of hugs ~~", text(screen, R.id.txtMsg));
		viewer.findViewById(R.id.btnNext).performClick();
		assertEquals("01 / 05", text(screen, R.id.txtCurrentIndex));
		// A leftward stroke advances; the two rightward strokes go from 02 back to 01 and then
		// wrap to 05.
		swipe(viewer.findViewById(R.id.txtMsg), 200, 100);
		assertEquals("02 / 05", text(screen, R.id.txtCurrentIndex));
		swipe(viewer.findViewById(R.id.txtMsg), 100, 200);
		swipe(viewer.findViewById(R.id.txtMsg), 100, 200);
		assertEquals("05 / 05", text(screen, R.id.txtCurrentIndex));
	}

	@Test
	public void viewerSendsSharesAndCopiesWithTheSignature() {
		// With use switched on, the stored signature is appended to the text sent, shared and
		// copied.
		app().getSharedPreferences("Signature", 0).edit().putString("Signature", " -- Anna").putBoolean("IsUse", true).commit();
		String message = "Walking with you is my favourite road. -- Anna";
		// Telephony is switched on so the SMS intent can start.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		SendMessageActivity viewer = viewer("3", 1);
		viewer.findViewById(R.id.btnSMS).performClick();
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(message, sms.getStringExtra("sms_body"));

		// Sharing also puts the text on the clipboard, so the clipboard is cleared before copy is
		// checked.
		viewer.findViewById(R.id.btnShare).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(message, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		clipboard.setText("");
		viewer.findViewById(R.id.btnCopy).performClick();
		assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app().getString(R.string.copy_clipboard), ShadowToast.getTextOfLatestToast());

		// Without telephony, SMS starts nothing and only shows a toast.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		viewer.findViewById(R.id.btnSMS).performClick();
		assertNull(nextStarted());
		assertEquals(app().getString(R.string.sms_not_support), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewerAddsAndRemovesFavorites() {
		SendMessageActivity viewer = viewer("2", 0);
		View favor = viewer.findViewById(R.id.btnFavor);
		// The tag tracks favorite state, "UN_FAVORITE" before and "FAVORITE" after, and the
		// favorite keeps its category 2.
		assertEquals("UN_FAVORITE", favor.getTag());
		favor.performClick();
		List<MsgDao> favorites = db().getAlFavariteMessages();
		assertEquals(1, favorites.size());
		assertEquals(2, favorites.get(0).getCategory());
		assertEquals("FAVORITE", favor.getTag());

		// The favorites tab holds just this one message; removing it leaves 00 / 00 and hides the
		// toolbar.
		viewer = viewer("35", 0);
		assertEquals("01 / 01", text(viewer.getWindow().getDecorView(), R.id.txtCurrentIndex));
		viewer.findViewById(R.id.btnFavor).performClick();
		assertTrue(db().getAlFavariteMessages().isEmpty());
		assertEquals("00 / 00", text(viewer.getWindow().getDecorView(), R.id.txtCurrentIndex));
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.toolbar).getVisibility());
	}

	@Test
	public void viewerDeletesAfterConfirmingAndHidesTheMessage() {
		SendMessageActivity viewer = viewer("3", 0);
		viewer.findViewById(R.id.btnDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the message; settle lets the dialog's click handler run before
		// the count is read.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(2, db().getListMessageByCategory(3).size());

		viewer.findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		List<MsgDao> left = db().getListMessageByCategory(3);
		assertEquals(1, left.size());
		assertEquals("Walking with you is my favourite road.", left.get(0).getMessage());
		// Row 10 is still readable by id with field1 set to "1", while the category listing
		// returns one message fewer.
		assertEquals("1", db().getMessageById(10).getField1());
		assertEquals("01 / 01", text(viewer.getWindow().getDecorView(), R.id.txtCurrentIndex));
	}

	@Test
	public void viewerKeepsOneLoadingDialogAndClosesItWithTheScreen() throws Exception {
		// every 25th message shown comes with the loading dialog
		setStatic(SendMessageActivity.class, "countForShowInterstitial", 24);
		// With the counter at 24 the first message shown brings up the loading dialog.
		ActivityController<SendMessageActivity> controller = Robolectric.buildActivity(SendMessageActivity.class,
				new Intent().putExtra("TAB_NAME", "1").putExtra("TAB_INDEX", 0)).setup();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		// Setup has already moved the counter, so it is set back to 24 for the next click to open
		// a second dialog.
		setStatic(SendMessageActivity.class, "countForShowInterstitial", 24);
		controller.get().findViewById(R.id.btnNext).performClick();
		// The second dialog must close the first, and destroying the screen must close the second.
		assertOneLoadingDialogUntilDestroyed(controller, first);
	}

	@Test
	public void viewerEditsOnlyOwnMessagesAndGoesBackToItsCategory() throws Exception {
		SendMessageActivity viewer = viewer("1", 0);
		// Edit stays hidden for a seeded category.
		assertEquals(View.GONE, viewer.findViewById(R.id.btnEdit).getVisibility());
		// The counter is read before the spinner change; shown plus one afterwards proves the
		// category was displayed once.
		int shown = (int) getStatic(SendMessageActivity.class, "countForShowInterstitial");
		((Spinner) viewer.findViewById(R.id.spinnerCategory)).setSelection(1);
		settle();
		assertEquals("01 / 03", text(viewer.getWindow().getDecorView(), R.id.txtCurrentIndex));
		// the category is shown once, not once by the tab and again by the spinner
		assertEquals(shown + 1, getStatic(SendMessageActivity.class, "countForShowInterstitial"));
		((TabHost) viewer.findViewById(R.id.tabHostListView)).setCurrentTab(4);
		// Tab 4 shows category 5, and back opens the list of the category now shown, not the one
		// the viewer began with.
		assertEquals("Close your eyes, I am holding your hand in my dreams.", text(viewer.getWindow().getDecorView(), R.id.txtMsg));
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = nextStarted();
		assertEquals(ListMessageActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(5, back.getIntExtra("CATEGORY_ID", 0));

		// With an own message, the viewer on category 34 offers edit, which opens the editor
		// returning to the viewer at index 0.
		ownMessage("Mine");
		viewer = viewer("34", 0);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.btnEdit).getVisibility());
		viewer.findViewById(R.id.btnEdit).performClick();
		Intent edit = nextStarted();
		assertEquals(CreateMessageActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("CREATE_MSG_RETURN_SENDMSG", edit.getStringExtra("CREATE_MSG_RETURN"));
		assertEquals(0, edit.getIntExtra("TAB_INDEX", -1));
	}

	@Test
	public void createSavesANewMessageUnderYourMessages() {
		int count = db().getCountAllMsg();
		CreateMessageActivity create = create("CREATE_MSG_RETURN_LISTMSG", -1);
		// An empty save only toasts and starts nothing.
		create.findViewById(R.id.btnSave).performClick();
		assertEquals(app().getString(R.string.user_text_require), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		((EditText) create.findViewById(R.id.txtMsg)).setText("You are my sunshine");
		create.findViewById(R.id.btnSave).performClick();
		// The new message gets id count plus one and lands in category 34.
		MsgDao saved = db().getMessageById(count + 1);
		assertEquals("You are my sunshine", saved.getMessage());
		assertEquals(34, saved.getCategory());
		assertEquals(app().getString(R.string.save_create_message_success), ShadowToast.getTextOfLatestToast());
		Intent back = nextStarted();
		assertEquals(ListMessageActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(34, back.getIntExtra("CATEGORY_ID", 0));
		// Exactly one screen was started.
		assertNull(nextStarted());
	}

	@Test
	public void createEditsAnOwnMessageAndReturnsToTheViewer() {
		ownMessage("Moonlight on the lake");
		ownMessage("Sunrise with you");
		// After two inserts the first own message has the total minus one as its id.
		int id = db().getCountAllMsg() - 1;
		SendMessageActivity viewer = viewer("34", 0);
		viewer.findViewById(R.id.btnEdit).performClick();
		// Edit finishes the viewer, whose started intent then builds the editor.
		assertTrue(viewer.isFinishing());
		CreateMessageActivity edit = start(CreateMessageActivity.class, nextStarted());
		EditText text = edit.findViewById(R.id.txtMsg);
		assertEquals("Moonlight on the lake", text.getText().toString());
		// the edited text sorts after the other own message
		text.setText("Velvet evening together");
		edit.findViewById(R.id.btnSave).performClick();
		// Saving updates the same id: the total still equals id plus one, so no row was added.
		assertEquals("Velvet evening together", db().getMessageById(id).getMessage());
		assertEquals(id + 1, db().getCountAllMsg());
		assertEquals(app().getString(R.string.update_message_success), ShadowToast.getTextOfLatestToast());
		Intent back = nextStarted();
		assertEquals(SendMessageActivity.class.getName(), back.getComponent().getClassName());
		viewer = start(SendMessageActivity.class, back);
		assertEquals("Velvet evening together", text(viewer, R.id.txtMsg));
		// The viewer rebuilt from the returned intent lands on the edited message at position 2 of
		// 2.
		assertEquals("02 / 02", text(viewer, R.id.txtCurrentIndex));
	}

	private static void answer(CreateMessageActivity create, int button, int which) {
		((EditText) create.findViewById(R.id.txtMsg)).setText("Unsaved words");
		create.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		settle();
	}

	@Test
	public void cancelAndHomeAskBeforeDroppingTextAndOpenOneScreen() {
		int count = db().getCountAllMsg();
		CreateMessageActivity create = create("CREATE_MSG_RETURN_LISTMSG", -1);
		// The negative answer drops the text: the count is unchanged and the list opens.
		answer(create, R.id.btnCancel, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(count, db().getCountAllMsg());
		assertEquals(ListMessageActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(nextStarted());

		create = create("CREATE_MSG_RETURN_LISTMSG", -1);
		// The positive answer saves the text as row count plus one before the list opens.
		answer(create, R.id.btnCancel, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Unsaved words", db().getMessageById(count + 1).getMessage());
		assertEquals(ListMessageActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(nextStarted());

		create = create("CREATE_MSG_RETURN_LISTMSG", -1);
		((EditText) create.findViewById(R.id.txtMsg)).setText("Unsaved words");
		// The home handler is called directly with a null view; the positive answer saves a second
		// row, opens home once and closes the dialog.
		create.OnGoHome_Click(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(count + 2, db().getCountAllMsg());
		assertEquals(HomeScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(nextStarted());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
