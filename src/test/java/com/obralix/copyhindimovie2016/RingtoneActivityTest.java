/*
 * Drives RingtoneActivity under Robolectric. openScreen gives each test a freshly set-up activity.
 * Grid cells are built through the grid's adapter, and the tests check the cell menu, a cell tap
 * and Back against started intents, toasts, the database and the shared media player. A menu entry
 * can only be picked after the cell's menuButton has been clicked, because pickMenuEntry reads the
 * popup that is showing.
 */
package com.obralix.copyhindimovie2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.database.DatabaseHelper;

/** The Ringtones grid on the shipped catalog, its cell menu, details and Back. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {

	static final String STORE = "https://play.google.com/store/apps/details?id=com.obralix.copyhindimovie2016";

	RingtoneActivity activity;

	/** Taps entry pos of the action menu that is showing. */
	static void pickMenuEntry(int pos) {
		// getLatestPopupWindow gives the newest popup the application has shown. The content
		// view's children are taken to be the menu entries in display order.
		ViewGroup entries = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		entries.getChildAt(pos).performClick();
	}

	static List<String> names(Cursor cursor) {
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// Reads column 1 as the ringtone name. The loop moves the cursor forward from where it
			// stands, so it consumes the cursor.
			names.add(cursor.getString(1));
		}
		return names;
	}

	@Before
	public void openScreen() {
		activity = Robolectric.setupActivity(RingtoneActivity.class);
	}

	private RingtoneGridAdapter.ViewHolder cell(int position) {
		// Passing a null convertView makes the adapter build a new cell on every call, and the
		// view holder is read from that cell's tag. For example, cell(2) is the third ringtone,
		// "Tabla Beat".
		return (RingtoneGridAdapter.ViewHolder) activity.gridView.getAdapter().getView(position, null, activity.gridView).getTag();
	}

	@Test
	public void gridListsEveryCatalogRingtone() {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < activity.gridView.getAdapter().getCount(); i++) {
			shown.add(cell(i).nameText.getText().toString());
		}
		assertEquals(Arrays.asList("Morning Bells", "Sitar Breeze", "Tabla Beat", "Flute Melody", "Rain Dance"), shown);
	}

	@Test
	public void menuPlayShowsTheNameAndHandsTheUrlToAPlayer() {
		cell(2).menuButton.performClick();
		pickMenuEntry(0);
		// startsWith lets the name view carry more text after this sentence.
		assertTrue(activity.nameView.getText().toString().startsWith("Tabla Beat is playing."));
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("https://audio.example/ringtones/tabla-beat.mp3", play.getDataString());
	}

	@Test
	public void menuSetFavoriteStoresTheFlagOnceAndSaysSo() {
		cell(1).menuButton.performClick();
		pickMenuEntry(1);
		assertEquals("The Song is set as favorite!", ShadowToast.getTextOfLatestToast());
		DatabaseHelper database = new DatabaseHelper(activity);
		// Status "1" marks a favorite. After one tap on position 1, only "Sitar Breeze" has it.
		assertEquals(Arrays.asList("Sitar Breeze"), names(database.getRingtonesByStatus("1")));
		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		assertEquals(1, favorites.gridView.getAdapter().getCount());

		// The stored flag is reset to "0" before the second tap. That tap still answers "already
		// favorite" and leaves no row at "1", so the answer does not come from the stored row
		// alone.
		database.updateFavorite("Sitar Breeze", "0");
		cell(1).menuButton.performClick();
		pickMenuEntry(1);
		assertEquals("The Song is already favorite!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, names(database.getRingtonesByStatus("1")).size());
	}

	@Test
	public void menuRatingOpensTheStorePage() {
		cell(0).menuButton.performClick();
		// Entry 6 of the cell menu is expected to be the rating entry that opens the STORE page.
		pickMenuEntry(6);
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void tappingACellOpensItsDetails() {
		// Clicks the cell view itself rather than its menu button. Position 4 is "Rain Dance".
		activity.gridView.getAdapter().getView(4, null, activity.gridView).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("Rain Dance", details.getStringExtra("KEY_RingtoneName"));
		assertEquals("https://audio.example/ringtones/rain-dance.mp3", details.getStringExtra("KEY_RingtoneAddress"));
		// "0" is the status of a ringtone that is not a favorite.
		assertEquals("0", details.getStringExtra("KEY_Status"));
	}

	@Test
	public void backReleasesThePlayerAndFinishes() {
		// The static player is read before Back so its state can still be checked afterwards. END
		// is the state a MediaPlayer reaches after release().
		MediaPlayer player = RingtoneActivity.player;
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
