/*
 * Builds PlayDetails from an intent carrying a name, a URL and status "0", with the shadow media
 * player told that the URL lasts 5000 ms. The tests check the title, playback and progress bar,
 * and the two link buttons. They also check the favorite entry of the D1 menu under the storage
 * permission, and the teardown on back.
 */
package com.obralix.copyhindimovie2016;

import static com.obralix.copyhindimovie2016.RingtoneActivityTest.names;
import static com.obralix.copyhindimovie2016.RingtoneActivityTest.pickMenuEntry;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import app.common.database.DatabaseHelper;

/** The details screen plays the ringtone, opens its links and offers its menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayDetailsTest {

	static final String URL = "https://audio.example/ringtones/flute-melody.mp3";

	PlayDetails details;

	@Before
	public void openDetails() {
		// Media info must be registered before setup, because the player is already started once
		// setup returns. The second MediaInfo argument is the preparation delay, 0 here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URL)),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetails.class)
				.putExtra("KEY_RingtoneName", "Flute Melody")
				.putExtra("KEY_RingtoneAddress", URL)
				.putExtra("KEY_Status", "0");
		details = Robolectric.buildActivity(PlayDetails.class, intent).setup().get();
	}

	@Test
	public void showsTheNameAndPlaysTheUrlWithTheBarFollowing() {
		assertEquals("Flute Melody", details.titleView.getText().toString());
		ShadowMediaPlayer player = shadowOf(details.mediaPlayer);
		assertEquals(DataSource.toDataSource(details, Uri.parse(URL)), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// The bar's maximum is the track duration registered above.
		assertEquals(5000, details.progressBar.getMax());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(2000, details.progressBar.getProgress());
	}

	@Test
	public void linkAndLicenceButtonsOpenTheirPages() {
		details.findViewById(R.id.E1).performClick();
		// E1 opens the ringtone's own URL, and H1 below opens a fixed licence page.
		assertEquals(URL, shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.H1).performClick();
		assertEquals("https://www.jamendo.com/legal/licenses", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void downloadMenuSetsFavoriteOnlyWithTheStoragePermission() {
		DatabaseHelper database = new DatabaseHelper(details);
		details.findViewById(R.id.D1).performClick();
		// Without the permission, entry 0 only requests WRITE_EXTERNAL_STORAGE and leaves every
		// favorite flag at "0".
		pickMenuEntry(0);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(details).getLastRequestedPermission().requestedPermissions);
		assertEquals(0, names(database.getRingtonesByStatus("1")).size());

		// Once the permission is granted, the same pick must flag Flute Melody and show the
		// confirmation toast.
		shadowOf(details).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		details.findViewById(R.id.D1).performClick();
		pickMenuEntry(0);
		assertEquals(Arrays.asList("Flute Melody"), names(database.getRingtonesByStatus("1")));
		assertEquals("The Song is set as favorite!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backReleasesThePlayerAndStopsTheBar() {
		// ASSERT makes any player call made in a state that forbids it throw. A later progress
		// update that touches the released player would therefore fail the test.
		shadowOf(details.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		details.onBackPressed();
		assertTrue(details.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(details.mediaPlayer).getState());
		// Running 3 s of queued main-looper work after back would hit the player if anything still
		// polled it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
