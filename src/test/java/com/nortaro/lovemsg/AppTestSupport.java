package com.nortaro.lovemsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nortaro.util.Helper;
import com.nortaro.util.PicCollectionUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What every test needs: a device that plays the app's sounds and the database the launch copies. */
public abstract class AppTestSupport {
	@Before
	public void launchApp() throws Exception {
		// the app keeps its data in statics, which outlive a test in this JVM: start each test anew
		for (TabObjFromDb tab : Helper.getListTabDataFromDb(null)) {
			tab.data = null;
			tab.currentIndex = 0;
		}
		setStatic(Helper.class, "arTabFromFile", null);
		PicCollectionUtil.lstCategory = null;
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		Robolectric.setupActivity(FlashActivity.class);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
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
