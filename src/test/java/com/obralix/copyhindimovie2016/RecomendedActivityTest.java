/*
 * Drives RecomendedActivity against the real database and a CatalogServer serving files from a
 * folder. Setup opens the database, which also loads the ringtone catalog. Each test seeds or
 * fetches application rows, builds the activity, then checks rows, installed marks, refresh
 * results and the intents a mark starts. Results arrive asynchronously, so the helpers sleep in
 * real time and idle the main looper until they land.
 */
package com.obralix.copyhindimovie2016;

import static com.obralix.copyhindimovie2016.RingtoneActivityTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.common.database.DatabaseHelper;
import catalog.CatalogServer;

/** The stored app list, the refresh from the catalog stand-in, and the installed mark. */
@RunWith(RobolectricTestRunner.class)
public class RecomendedActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	CatalogServer server;
	DatabaseHelper database;

	@Before
	public void startCatalog() throws Exception {
		// Serves the stubs folder, whose application list holds Notes, Weather and Clock according
		// to the refresh test.
		server = new CatalogServer(new File("stubs"));
		database = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// open runs createDatabase, so the five catalog ringtones exist before any test runs.
		database.open();
	}

	@After
	public void stopCatalog() {
		server.stop();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers only package info, with no activities, which is enough for the installed mark.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private View row(RecomendedActivity activity, int position) {
		return activity.gridView.getAdapter().getView(position, null, activity.gridView);
	}

	private void serve(String list) throws Exception {
		// Stops the running server, then replaces it with one rooted at a fresh temporary folder
		// whose ws/application_list.txt holds the given text.
		server.stop();
		File root = folder.newFolder();
		new File(root, "ws").mkdir();
		Files.write(new File(root, "ws/application_list.txt").toPath(), list.getBytes("UTF-8"));
		server = new CatalogServer(root);
	}

	private void refresh(RecomendedActivity activity) throws InterruptedException {
		activity.refreshButton.performClick();
		// Waits up to 100 rounds of 100 ms, about 10 s, for progressDialog to clear. Each round
		// idles the main looper so posted results are delivered.
		for (int i = 0; i < 100 && activity.progressDialog != null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void showsStoredAppsWithIconsAndInstalledMarks() throws Exception {
		database.insertApplication("Notes", "https://catalog.example/apps/notes", "com.example.notes", "https://catalog.example/ws/icons/notes.png");
		database.insertApplication("Clock", "https://catalog.example/apps/clock", "com.example.clock", "https://catalog.example/ws/icons/clock.png");
		install("com.example.notes");
		RecomendedActivity activity = Robolectric.setupActivity(RecomendedActivity.class);

		View notes = row(activity, 0);
		View clock = row(activity, 1);
		assertEquals("Notes", ((TextView) notes.findViewById(R.id.h9)).getText().toString());
		// The installed com.example.notes gets background k2, and the uninstalled Clock gets M1.
		assertEquals(R.drawable.k2, shadowOf(notes.findViewById(R.id.T1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.M1, shadowOf(clock.findViewById(R.id.T1).getBackground()).getCreatedFromResId());
		ImageView icon = (ImageView) clock.findViewById(R.id.R1);
		// The icon is set asynchronously, so the test polls the same way refresh does.
		for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(icon.getDrawable());
	}

	@Test
	public void refreshReplacesTheStoredListFromTheCatalog() throws Exception {
		database.insertApplication("Old", "https://catalog.example/apps/old", "com.example.old", "");
		RecomendedActivity activity = Robolectric.setupActivity(RecomendedActivity.class);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, the refresh stops at an alert and the stored list stays as
		// seeded.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.refreshButton.performClick();
		assertEquals("Internet not available, Cross check your internet connectivity and try again",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(Arrays.asList("Old"), names(database.getApplications()));

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Restoring the network lets the refresh fetch the stubs list, which replaces the seeded
		// Old row.
		refresh(activity);
		assertEquals(Arrays.asList("Notes", "Weather", "Clock"), names(database.getApplications()));
		assertEquals(3, activity.gridView.getAdapter().getCount());
		// Refreshing applications leaves the five ringtones untouched.
		assertEquals(5, names(database.getAllRingtones()).size());

		// A one-entry list with the keys RingtoneName, Link, PackageName and AppIconLink replaces
		// the three rows rather than adding to them.
		serve("[{\"RingtoneName\": \"Maps\", \"Link\": \"https://catalog.example/apps/maps\", \"PackageName\": \"com.example.maps\", \"AppIconLink\": \"\"}]");
		refresh(activity);
		assertEquals(Arrays.asList("Maps"), names(database.getApplications()));

		// A body that is not a JSON list keeps the stored rows and shows the failure toast.
		serve("<html>not a list</html>");
		refresh(activity);
		assertEquals(Arrays.asList("Maps"), names(database.getApplications()));
		assertEquals("Ringtones Application list could not be updated. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingTheMarkLaunchesAnInstalledAppElseOpensItsLink() {
		database.insertApplication("Notes", "https://catalog.example/apps/notes", "com.example.notes", "");
		database.insertApplication("Clock", "https://catalog.example/apps/clock", "com.example.clock", "");
		install("com.example.notes");
		ComponentName launcher = new ComponentName("com.example.notes", "com.example.notes.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launcher activity and its MAIN/LAUNCHER filter make com.example.notes launchable.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
		RecomendedActivity activity = Robolectric.setupActivity(RecomendedActivity.class);

		row(activity, 0).findViewById(R.id.T1).performClick();
		// The mark of an installed app starts its launcher activity, and the mark of an
		// uninstalled one opens its stored link.
		assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
		row(activity, 1).findViewById(R.id.T1).performClick();
		assertEquals("https://catalog.example/apps/clock", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
