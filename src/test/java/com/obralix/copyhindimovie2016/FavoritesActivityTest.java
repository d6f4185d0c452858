/*
 * Exercises the favorites screen against the real database. Setup loads the catalog and flags two
 * ringtones. Each test opens FavoritesActivity, drives its rows through adapter views, then checks
 * the grid, the stored flags, started intents and the shared media player. Menu picks and
 * favorite-name lists come from RingtoneActivityTest's helpers.
 */
package com.obralix.copyhindimovie2016;

import static com.obralix.copyhindimovie2016.RingtoneActivityTest.STORE;
import static com.obralix.copyhindimovie2016.RingtoneActivityTest.names;
import static com.obralix.copyhindimovie2016.RingtoneActivityTest.pickMenuEntry;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import app.common.database.DatabaseHelper;

/** The Favorites grid, its unfavorite button, its row menu and details. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	DatabaseHelper database;

	@Before
	public void markTwoFavorites() throws Exception {
		// The helper needs a Context, which a Robolectric-built activity supplies. createDatabase
		// fills the catalog before the flags are set.
		database = new DatabaseHelper(Robolectric.setupActivity(MainActivity.class));
		database.createDatabase();
		database.updateFavorite("Sitar Breeze", "1");
		database.updateFavorite("Rain Dance", "1");
	}

	private View row(FavoritesActivity favorites, int position) {
		// A null convertView makes the adapter inflate a fresh row each time.
		return favorites.gridView.getAdapter().getView(position, null, favorites.gridView);
	}

	@Test
	public void listsOnlyFavoritesElseSaysThereAreNone() {
		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		assertEquals(2, favorites.gridView.getAdapter().getCount());
		// Rows follow _id order, so Sitar Breeze, loaded earlier from the catalog, is row 0 and
		// Rain Dance is row 1.
		assertEquals("Rain Dance", ((TextView) row(favorites, 1).findViewById(R.id.h9)).getText().toString());

		database.updateFavorite("Sitar Breeze", "0");
		database.updateFavorite("Rain Dance", "0");
		// A fresh activity is built after the flags change, so it loads the now empty favorite
		// list.
		favorites = Robolectric.setupActivity(FavoritesActivity.class);
		assertEquals(View.INVISIBLE, favorites.gridView.getVisibility());
		assertEquals("No favorite list found!!!", favorites.emptyView.getText().toString());
	}

	@Test
	public void unfavoriteButtonClearsTheFlagAndReloads() {
		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		// Row 0 is Sitar Breeze. Its Q1 button must clear that flag and reload the grid down to
		// one row.
		row(favorites, 0).findViewById(R.id.Q1).performClick();
		assertEquals(Arrays.asList("Rain Dance"), names(database.getRingtonesByStatus("1")));
		assertEquals(1, favorites.gridView.getAdapter().getCount());
	}

	@Test
	public void rowMenuPlaysUnfavoritesAndRates() {
		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		Uri url = Uri.parse("https://audio.example/ringtones/rain-dance.mp3");
		// Registering a 5000 ms duration for this data source lets the shadow player prepare and
		// start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(favorites, url), new ShadowMediaPlayer.MediaInfo(5000, 0));

		row(favorites, 1).findViewById(R.id.V1).performClick();
		// Entry 0 plays the row's ringtone through the static FavoritesActivity.mediaPlayer and
		// reports it in emptyView.
		pickMenuEntry(0);
		ShadowMediaPlayer player = shadowOf(FavoritesActivity.mediaPlayer);
		assertEquals(DataSource.toDataSource(favorites, url), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals("Rain Dance is playing.", favorites.emptyView.getText().toString());

		row(favorites, 1).findViewById(R.id.V1).performClick();
		// Entry 6 starts an activity whose data is the STORE address from RingtoneActivityTest.
		pickMenuEntry(6);
		assertEquals(STORE, shadowOf(favorites).getNextStartedActivity().getDataString());

		row(favorites, 0).findViewById(R.id.V1).performClick();
		// Entry 1 on row 0 unfavorites Sitar Breeze, just as the Q1 button does.
		pickMenuEntry(1);
		assertEquals(Arrays.asList("Rain Dance"), names(database.getRingtonesByStatus("1")));
		assertEquals(1, favorites.gridView.getAdapter().getCount());
	}

	@Test
	public void tappingARowOpensItsDetailsAsFavorite() {
		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		row(favorites, 0).performClick();
		Intent details = shadowOf(favorites).getNextStartedActivity();
		assertEquals(PlayDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("Sitar Breeze", details.getStringExtra("KEY_RingtoneName"));
		assertEquals("https://audio.example/ringtones/sitar-breeze.mp3", details.getStringExtra("KEY_RingtoneAddress"));
		// The details screen gets the name, URL and status "1" as extras under these keys.
		assertEquals("1", details.getStringExtra("KEY_Status"));
	}
}
