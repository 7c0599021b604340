/*
 * Drives the picture screens under Robolectric: LovePictureList, a two-column grid filtered by a
 * category spinner, and LovePictureDetail, which pages through one category's pictures. The grid
 * starts the detail with SELECTED_CATEGORY and SELECTED_PIC_INDEX extras. When a result comes
 * back, the grid switches to the SELECTED_CATEGORY the detail returned. Favorites are checked
 * through the list FileUtils stores under FAVORITE_KEY, and saving through external storage and
 * toasts. Sharing is checked through the started intents, and the app's provider through the types
 * it reports for file headers.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.Spinner;

import com.nortaro.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest extends AppTestSupport {
	/**
	 * Favorites are stored as full asset URIs built on this prefix; index 2 of category 1 is
	 * expected as pic03.png.
	 */
	private static final String PIC = "file:///android_asset/pictures/pic";

	private static void select(Activity screen, int position) {
		((Spinner) screen.findViewById(R.id.spinnerCategory)).setSelection(position);
		settle();
	}

	/** Opens the detail as the grid does, after the grid has read the pictures. */
	private static LovePictureDetail detail(int category, int index) throws InterruptedException {
		start(LovePictureList.class, new Intent());
		LovePictureDetail detail = start(LovePictureDetail.class,
				new Intent().putExtra("SELECTED_CATEGORY", category).putExtra("SELECTED_PIC_INDEX", index));
		// Returns only once btnSave is enabled; the save, share and favorite steps in the tests
		// click right after this and rely on it.
		waitFor(() -> detail.findViewById(R.id.btnSave).isEnabled());
		return detail;
	}

	/**
	 * Sends DOWN, then MOVE at the midpoint, then UP at toX, 10 ms apart at y 200. A right-to-left
	 * swipe (300 to 100) moves the detail forward, as from 1 / 8 to 2 / 8; left-to-right moves it
	 * back.
	 */
	private static void swipe(Activity screen, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void gridShowsEachCategoryAndOpensThePicture() {
		ActivityController<LovePictureList> controller = Robolectric.buildActivity(LovePictureList.class).setup();
		LovePictureList grid = controller.get();
		GridView pictures = grid.findViewById(R.id.rv_images);
		// The column count is the span count that the grid's layout manager set through
		// RecyclerView.setLayoutManager.
		assertEquals(2, pictures.getNumColumns());
		assertEquals(7, ((Spinner) grid.findViewById(R.id.spinnerCategory)).getAdapter().getCount());
		assertEquals("All", text(grid, R.id.txtCategory));
		assertEquals(98, pictures.getAdapter().getCount());
		select(grid, 4);
		assertEquals("Good Night", text(grid, R.id.txtCategory));
		assertEquals(30, pictures.getAdapter().getCount());

		// With a null convertView, getView creates and binds a fresh item view for position 3; the
		// click goes to that view, which is expected to open the detail for the fourth picture of
		// the filtered list.
		pictures.getAdapter().getView(3, null, pictures).performClick();
		Intent open = nextStarted();
		assertEquals(LovePictureDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(4, open.getIntExtra("SELECTED_CATEGORY", -1));
		assertEquals(3, open.getIntExtra("SELECTED_PIC_INDEX", -1));

		controller.pause();
		// Delivered while the grid is paused, as when the detail finishes; resuming then applies
		// SELECTED_CATEGORY 5 to the spinner and the grid.
		shadowOf(grid).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("SELECTED_CATEGORY", 5));
		controller.resume();
		settle();
		assertEquals("Miss You", text(grid, R.id.txtCategory));
		assertEquals(8, pictures.getAdapter().getCount());

		grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void gridKeepsOneLoadingDialogAndClosesItWithTheScreen() throws Exception {
		ActivityController<LovePictureList> controller = Robolectric.buildActivity(LovePictureList.class).setup();
		// the grid's ad checks are random, so its loading dialog is opened the way they open it
		Method loading = LovePictureList.class.getDeclaredMethod("showInterstialByLoading");
		loading.setAccessible(true);
		loading.invoke(controller.get());
		Dialog first = ShadowDialog.getLatestDialog();
		// a second check soon after, as on coming back from a picture, replaces the first cycle
		loading.invoke(controller.get());
		assertOneLoadingDialogUntilDestroyed(controller, first);
	}

	@Test
	public void detailWrapsByButtonAndSwipeAndSwitchesCategory() throws Exception {
		// Category 5 holds 8 pictures, so from index 0 Back wraps to the last picture and Next
		// from the last wraps to the first.
		LovePictureDetail detail = detail(5, 0);
		assertEquals("1 / 8", text(detail, R.id.txtCurrentIndex));
		detail.findViewById(R.id.btnBack).performClick();
		assertEquals("8 / 8", text(detail, R.id.txtCurrentIndex));
		detail.findViewById(R.id.btnNext).performClick();
		assertEquals("1 / 8", text(detail, R.id.txtCurrentIndex));
		swipe(detail, 300, 100);
		assertEquals("2 / 8", text(detail, R.id.txtCurrentIndex));
		swipe(detail, 100, 300);
		swipe(detail, 100, 300);
		assertEquals("8 / 8", text(detail, R.id.txtCurrentIndex));

		// Changing category in the detail's own spinner restarts at that category's first picture,
		// and back then hands the new category to the grid with RESULT_OK.
		select(detail, 2);
		assertEquals("Happy Valentine's Day", text(detail, R.id.txtCategory));
		assertEquals("1 / 14", text(detail, R.id.txtCurrentIndex));
		detail.onBackPressed();
		assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra("SELECTED_CATEGORY", -1));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void favoritesAreKeptAcrossScreensAndRemovedAgain() throws Exception {
		LovePictureDetail detail = detail(1, 2);
		detail.findViewById(R.id.btnFavor).performClick();
		assertEquals(Arrays.asList(PIC + "03.png"), FileUtils.LoadUserData(detail, "FAVORITE_KEY"));
		detail.onBackPressed();

		LovePictureList grid = start(LovePictureList.class, new Intent());
		select(grid, 6);
		GridView pictures = grid.findViewById(R.id.rv_images);
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.getAdapter().getView(0, null, pictures).performClick();
		Intent open = nextStarted();
		assertEquals(6, open.getIntExtra("SELECTED_CATEGORY", -1));

		// The index is taken from the grid's intent, as the grid would pass it, so the detail
		// shows the single favorite with the FAVORITE tag.
		detail = detail(6, open.getIntExtra("SELECTED_PIC_INDEX", -1));
		assertEquals("1 / 1", text(detail, R.id.txtCurrentIndex));
		assertEquals("FAVORITE", detail.findViewById(R.id.btnFavor).getTag());
		detail.findViewById(R.id.btnFavor).performClick();
		// Unfavoring the only favorite empties the list and leaves the favorites category with
		// nothing to show; the detail then falls back to "All" at the first of its 98 pictures.
		settle();
		assertTrue(FileUtils.LoadUserData(detail, "FAVORITE_KEY").isEmpty());
		assertEquals("All", text(detail, R.id.txtCategory));
		assertEquals("1 / 98", text(detail, R.id.txtCurrentIndex));
	}

	@Test
	public void favoritesRemovedElsewhereLeaveTheFavoritePositionInRange() throws Exception {
		LovePictureDetail detail = detail(1, 0);
		// Favors the first three pictures of category 1, stepping forward after each, so it ends
		// on the fourth.
		for (int i = 0; i < 3; i++) {
			detail.findViewById(R.id.btnFavor).performClick();
			detail.findViewById(R.id.btnNext).performClick();
		}
		select(detail, 6);
		detail.findViewById(R.id.btnBack).performClick();
		assertEquals("3 / 3", text(detail, R.id.txtCurrentIndex));
		// back in "I Love You" at its fourth picture, the two before it are removed from favorites
		select(detail, 1);
		for (int i = 0; i < 2; i++) {
			detail.findViewById(R.id.btnBack).performClick();
			detail.findViewById(R.id.btnFavor).performClick();
		}
		// Only the first picture is still a favorite, while the favorites screen was last left at
		// index 2; that position has to be brought back inside the one-item list.
		select(detail, 6);
		assertEquals("1 / 1", text(detail, R.id.txtCurrentIndex));
	}

	@Test
	public void saveWritesThePictureOrSaysItFailed() throws Exception {
		LovePictureDetail detail = detail(3, 1);
		detail.findViewById(R.id.btnSave).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "LoveMsgNortaRo/pic47.png");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Your picture has been saved at: " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);

		// Each step must succeed: the file and its folder are removed and a plain file takes the
		// folder's name, so the second save cannot create its directory and has to report failure.
		assertTrue(saved.delete() && saved.getParentFile().delete() && saved.getParentFile().createNewFile());
		ShadowToast.reset();
		detail.findViewById(R.id.btnSave).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Save image fail", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsAContentUriAndFacebookGetsItsPackage() throws Exception {
		LovePictureDetail detail = detail(2, 0);
		detail.findViewById(R.id.btnShare).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent as EXTRA_INTENT; its EXTRA_STREAM must be a content
		// URI under the app's package authority, typed image/png by the app's own provider.
		Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(ContentResolver.SCHEME_CONTENT, shared.getScheme());
		assertEquals("com.nortaro.lovemsg", shared.getAuthority());
		assertEquals("image/png", app().getContentResolver().getType(shared));

		detail.findViewById(R.id.btnShareFb).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent facebook = nextStarted();
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertEquals(shared, facebook.getParcelableExtra(Intent.EXTRA_STREAM));

		// without that app, the picture goes to the chooser instead
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
		// nothing resolves. Only the chooser is made resolvable, so the direct Facebook intent
		// fails and the app has to fall back to the chooser.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new ResolveInfo());
		detail.findViewById(R.id.btnShareFb).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
	}

	/**
	 * Writes the given header bytes plus 16 zero bytes to a cache file and returns its content
	 * URI, with the package name as authority, as in the share check.
	 */
	private static Uri fileStartingWith(String name, int... header) throws Exception {
		File file = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int b : header) {
				out.write(b);
			}
			out.write(new byte[16]);
		}
		return FileProvider.getUriForFile(app(), app().getPackageName(), file);
	}

	@Test
	public void providerReadsTheTypeFromThePictureHeader() throws Exception {
		ContentResolver resolver = app().getContentResolver();
		// Names and contents disagree on purpose, such as a JPEG header in photo.png, so passing
		// checks show that the type comes from the bytes; an unknown header gives an empty string.
		assertEquals("image/jpeg", resolver.getType(fileStartingWith("photo.png", 0xFF, 0xD8, 0xFF, 0xE0)));
		assertEquals("image/png", resolver.getType(fileStartingWith("photo.jpg", 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)));
		assertEquals("image/gif", resolver.getType(fileStartingWith("photo", 'G', 'I', 'F', '8', '9', 'a')));
		assertEquals("", resolver.getType(fileStartingWith("notes.txt", 'h', 'i')));

		// each read of the type closes the file again
		Uri photo = fileStartingWith("again.gif", 'G', 'I', 'F', '8', '9', 'a');
		// Counts the process's open file descriptors as Linux lists them; 50 reads that each
		// leaked one would raise the count by about 50, far past the slack of 10.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			resolver.getType(photo);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}
}
