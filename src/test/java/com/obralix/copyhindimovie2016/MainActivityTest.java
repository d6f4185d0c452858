/*
 * Taps each launcher entry in turn and checks that the started intent names the matching screen.
 * It then builds that screen from the intent to confirm it inflates the GridView R.id.e. Finally,
 * the ringtone grid must hold the five catalog rows.
 */
package com.obralix.copyhindimovie2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher lists the three screens and each pick opens the real one, with its grid. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachEntryOpensItsScreenWithItsGrid() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Class<?>[] screens = { RingtoneActivity.class, FavoritesActivity.class, RecomendedActivity.class };
		assertEquals(3, main.getListView().getCount());
		for (int i = 0; i < screens.length; i++) {
			shadowOf(main.getListView()).performItemClick(i);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// asSubclass turns the Class<?> into the Class<? extends Activity> that buildActivity
			// takes, and setup runs the lifecycle through resume.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
			assertNotNull((GridView) screen.findViewById(R.id.e));
		}
		RingtoneActivity ringtones = Robolectric.buildActivity(RingtoneActivity.class).setup().get();
		assertEquals(5, ringtones.gridView.getAdapter().getCount());
	}
}
