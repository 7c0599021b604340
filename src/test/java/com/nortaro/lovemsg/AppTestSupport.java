package com.nortaro.lovemsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What every test needs: a device that plays the app's sounds and the database the launch copies. */
public abstract class AppTestSupport {
	@Before
	public void launchApp() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		Robolectric.setupActivity(FlashActivity.class);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Starts the activity that the given one asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T next = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return next;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
