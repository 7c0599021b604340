/*
 * Starts the splash screen in a fresh app and checks what its start leaves behind: a launch count
 * of 1, a copied database with messages in category 1 and 35 categories led by "Love Icon", and
 * then a started home screen. It does not use the shared test setup, so it sets up media itself.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nortaro.util.DAOHelper;
import com.nortaro.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void firstLaunchCopiesDatabaseCountsLaunchAndOpensHome() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		Context app = RuntimeEnvironment.getApplication();
		Activity flash = Robolectric.setupActivity(FlashActivity.class);

		assertEquals(1, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
		assertFalse(new DAOHelper(flash).getListMessageByCategory(1).isEmpty());
		assertEquals(35, Helper.getAllCategory(flash).size());
		assertEquals("Love Icon", Helper.getAllCategory(flash).get(0).getCategoryText());

		// Database and count are checked before this idle, so setup alone produces them; the home
		// screen is started only by work due within the next 300 ms.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(flash).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(flash.isFinishing());
	}
}
