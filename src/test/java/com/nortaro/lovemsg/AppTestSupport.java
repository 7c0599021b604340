package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nortaro.util.Helper;
import com.nortaro.util.PicCollectionUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What every test needs: a device that plays the app's sounds and the database the launch copies. */
public abstract class AppTestSupport {
	/**
	 * Runs before every test, so each starts from a fresh launch with the copied database.
	 */
	@Before
	public void launchApp() throws Exception {
		// the app keeps its data in statics, which outlive a test in this JVM: start each test anew
		for (TabObjFromDb tab : Helper.getListTabDataFromDb(null)) {
			tab.data = null;
			tab.currentIndex = 0;
		}
		// Cleared by reflection, since the tests reach this field only that way.
		setStatic(Helper.class, "arTabFromFile", null);
		PicCollectionUtil.lstCategory = null;
		// The shadow player needs media info for each data source; an empty one for every source
		// lets the app's sounds be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		// The flash screen copies the database; the 300 ms idle lets its delayed start of the home
		// screen run.
		Robolectric.setupActivity(FlashActivity.class);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// Drops the home screen the launch started, so nextStarted in a test sees only what the
		// test caused.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/**
	 * Reaches private static fields too; a wrong name throws NoSuchFieldException.
	 */
	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Lets the main looper run what is due in the next 100 ms, such as a layout or a dialog's click. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Waits up to 10 s for work on other threads (Glide, timers, the promotion loader) to come back. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each round runs due main-looper tasks, then sleeps so other threads can post back; the
		// final assert fails the test on timeout.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** After a second loading cycle began: it closed the first dialog, and the screen's end closes its own. */
	static void assertOneLoadingDialogUntilDestroyed(ActivityController<?> screen, Dialog first) {
		Dialog second = ShadowDialog.getLatestDialog();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		screen.pause().stop().destroy();
		assertFalse(second.isShowing());
	}

	/** A horizontal stroke over a message, as a finger swipes. */
	static void swipe(View view, float fromX, float toX) {
		// Both events share one down time; 50 ms from down to up at y 50 makes a fast, level
		// stroke.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start and resume; idle then runs what they posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
