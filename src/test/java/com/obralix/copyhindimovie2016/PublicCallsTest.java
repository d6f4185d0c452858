/*
 * Calls public entry points directly rather than through screens: the ringtone list adapter,
 * PlayDetails.setAsRingtone, FavoritesRingtoneAdapter.saveRingtoneToStorage and b_2. A fake
 * provider registered under the "media" authority answers inserts with consecutive ids, so the
 * content URI stored in each system setting is predictable. Written files are checked under
 * external storage at media/audio/ringtones. A refusing ActivityManager shadow and a context with
 * no system service both drive b_2.a() to null.
 */
package com.obralix.copyhindimovie2016;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.criteo.publisher.z.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.common.database.DatabaseHelper;

/** The calls offered to other callers. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	/**
	 * The media store as a device answers these calls: a delete that matches nothing removes nothing
	 * (Robolectric's own fake refuses it), and each insert gets the next id.
	 */
	static class MediaStoreProvider extends ContentProvider {
		/**
		 * Count of inserts so far; the pre-increment makes the first insert id 1 and the second id
		 * 2.
		 */
		int inserted;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++inserted); }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Implements(ActivityManager.class)
	public static class RefusingActivityManager {
		@Implementation
		protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
			throw new SecurityException("refused");
		}
	}

	static byte[] resource(Context context, int id) throws Exception {
		InputStream in = context.getResources().openRawResource(id);
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		return bytes;
	}

	static File ringtoneFile(String name) {
		// Where the tests expect the written ringtone: external storage, then
		// media/audio/ringtones/<name>.mp3.
		return new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/" + name + ".mp3");
	}

	@Test
	public void listAdapterShowsNamesAndOpensARowsUrl() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Names and URLs are parallel arrays, so position 1 pairs "Two" with the second URL.
		RingtoneListAdapter adapter = new RingtoneListAdapter(LayoutInflater.from(activity),
				new String[] { "One", "Two" }, new String[] { "https://audio.example/one.mp3", "https://audio.example/two.mp3" });
		View row = adapter.getView(1, null, null);
		assertEquals("Two", ((TextView) row.findViewById(R.id.h9)).getText().toString());
		// The f view must open the row's own URL with ACTION_VIEW.
		row.findViewById(R.id.f).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://audio.example/two.mp3", open.getDataString());
	}

	@Test
	public void setAsRingtoneWritesTheFileAndSetsTheDefaultOfEachType() throws Exception {
		// A fresh provider per test restarts the id counter, so the first insert of this test gets
		// id 1.
		ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider());
		Intent intent = new Intent().putExtra("KEY_RingtoneName", "Tabla Beat");
		PlayDetails details = Robolectric.buildActivity(PlayDetails.class, intent).setup().get();
		String[] settings = { Settings.System.RINGTONE, Settings.System.ALARM_ALERT, Settings.System.NOTIFICATION_SOUND };
		// Types 0, 1 and 2 pair with the ringtone, alarm and notification settings in the array
		// above. Each call inserts once, so type t gets id t+1.
		for (int type = 0; type < 3; type++) {
			details.setAsRingtone(R.drawable.s1, type);
			// After every call, the file must hold exactly the s1 resource bytes.
			assertArrayEquals(resource(details, R.drawable.s1), Files.readAllBytes(ringtoneFile("Tabla Beat").toPath()));
			assertEquals("content://media/internal/audio/media/" + (type + 1),
					Settings.System.getString(details.getContentResolver(), settings[type]));
		}
	}

	@Test
	public void setAsRingtoneWithoutWriteSettingsOpensTheirScreenAndWritesNothing() {
		Intent intent = new Intent().putExtra("KEY_RingtoneName", "Rain Dance");
		PlayDetails details = Robolectric.buildActivity(PlayDetails.class, intent).setup().get();
		AppOpsManager appOps = (AppOpsManager) details.getSystemService(Context.APP_OPS_SERVICE);
		// Denies the WRITE_SETTINGS app op for this app's uid and package.
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), details.getPackageName(), AppOpsManager.MODE_ERRORED);
		details.setAsRingtone(R.drawable.s1, 0);
		Intent opened = shadowOf(details).getNextStartedActivity();
		// The app is sent to the system screen that grants that permission, addressed by a
		// package: URI, and no file appears.
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.getAction());
		assertEquals("package:com.obralix.copyhindimovie2016", opened.getDataString());
		assertFalse(ringtoneFile("Rain Dance").exists());
	}

	@Test
	public void saveRingtoneToStorageNamesTheFileAfterTheFavoriteWhoseMenuOpened() throws Exception {
		ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider());
		DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
		database.createDatabase();
		database.updateFavorite("Flute Melody", "1");
		database.updateFavorite("Rain Dance", "1");
		FavoritesActivity favorites = Robolectric.setupActivity(FavoritesActivity.class);
		FavoritesRingtoneAdapter adapter = (FavoritesRingtoneAdapter) favorites.gridView.getAdapter();
		// Opening the V1 menu on row 1 selects Rain Dance, and saveRingtoneToStorage names its
		// file after that selection.
		adapter.getView(1, null, favorites.gridView).findViewById(R.id.V1).performClick();
		// Type 2 is the notification sound. It is this provider's first insert, hence id 1.
		adapter.saveRingtoneToStorage(R.drawable.s1, 2);
		assertArrayEquals(resource(favorites, R.drawable.s1), Files.readAllBytes(ringtoneFile("Rain Dance").toPath()));
		assertEquals("content://media/internal/audio/media/1",
				Settings.System.getString(favorites.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
	}

	/**
	 * Builds a task whose top activity lives in packageName and is named packageName.Top.
	 */
	private static ActivityManager.RunningTaskInfo task(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Top");
		return task;
	}

	@Test
	public void topActivityIsTheResumedOneOnceTrackedElseTheTopTaskOfThisPackage() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		b_2 top = new b_2(app);
		shadowOf(activityManager).setTasks(Arrays.asList(task("com.obralix.copyhindimovie2016")));
		// The assertions require these results from a(): this app's package gives its top
		// component, and a package that only starts with the app's package still gives a result. A
		// foreign package or an empty task list gives null.
		assertEquals(task("com.obralix.copyhindimovie2016").topActivity, top.a());
		shadowOf(activityManager).setTasks(Arrays.asList(task("com.obralix.copyhindimovie2016.other")));
		assertNotNull(top.a());
		shadowOf(activityManager).setTasks(Arrays.asList(task("com.example.other")));
		assertNull(top.a());
		shadowOf(activityManager).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		assertNull(top.a());

		// After d is given the application, results come from activity callbacks rather than the
		// now empty task list: MainActivity while it is resumed, null once it is paused.
		top.d(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(new ComponentName(app, MainActivity.class), top.a());
		main.pause();
		assertNull(top.a());
	}

	@Test
	@Config(shadows = RefusingActivityManager.class)
	public void topActivityIsNullWhenTheActivityManagerRefusesOrIsMissing() {
		Context app = RuntimeEnvironment.getApplication();
		assertNull(new b_2(app).a());
		// The refusal must appear as the first log entry under the "Checks" tag, carrying the
		// SecurityException.
		assertEquals(SecurityException.class, ShadowLog.getLogsForTag("Checks").get(0).throwable.getClass());
		// A context whose getSystemService returns null must also give null instead of throwing.
		assertNull(new b_2(new ContextWrapper(app) {
			@Override
			public Object getSystemService(String name) {
				return null;
			}
		}).a());
	}
}
