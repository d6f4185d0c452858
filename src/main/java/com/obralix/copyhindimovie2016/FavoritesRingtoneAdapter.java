/*
 * Shows favorite ringtones in a grid and offers a popup menu of actions for each one. Each row has
 * a name, a hidden play button, an unfavorite button and a menu button. The menu button stores the
 * row's index and name in selectedIndex and fileName, and the menu handler then reads those
 * fields. Playback goes through the static FavoritesActivity.mediaPlayer, which all rows share, so
 * starting one ringtone replaces the one already playing. Unfavoriting writes "0" to the database
 * and calls activity.showFavorites() to rebuild the list.
 */
package com.obralix.copyhindimovie2016;

import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obralix.copyhindimovie2016.caramel.CaramelHelper;
import app.common.database.DatabaseHelper;
import app.common.menu.ActionItem;
import app.common.menu.ActionMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Grid of favorite ringtones. ringtoneNames and ringtoneUris are parallel arrays indexed by the
 * same position, held by each adapter for its own list.
 */
public class FavoritesRingtoneAdapter extends BaseAdapter {

	public String[] ringtoneNames, ringtoneUris;
	TextView nameView;
	ActionItem setRingtoneAction, setAlarmAction, setNotificationAction,
			saveAction, ratingAction, unfavoriteAction;
	/**
	 * Only ID_PLAY and ID_UNFAVORITE are read elsewhere. The menu handler switches on the item's
	 * position, not on these ids.
	 */
	private static final int ID_SET_RINGTONE = 1, ID_SET_ALARM = 2,
			ID_SET_NOTIFICATION = 3, ID_SAVE = 4, ID_RATING = 5,
			ID_PLAY = 6, ID_UNFAVORITE = 7;

	/**
	 * Set from the menu button's click in getView before the popup opens. It stays valid while
	 * that popup is showing.
	 */
	private int selectedIndex;// Used to get the which ringtone has been selected
								// for more opition

	GridView gridView;
	DatabaseHelper database;
	/**
	 * Holds the ringtone name chosen from the menu. saveRingtoneToStorage uses it as the base of
	 * the output file name.
	 */
	private String fileName;
	FavoritesActivity activity;

	public FavoritesRingtoneAdapter(GridView gv, String[] rn, String[] ru,
			TextView nameView, final FavoritesActivity activity) {

		this.activity = activity;
		this.nameView = nameView;
		// Hidden until a ringtone starts playing, at which point a play action makes it visible
		// and writes "<name> is playing." into it.
		nameView.setVisibility(View.INVISIBLE);
		this.gridView = gv;
		ringtoneNames = rn;
		ringtoneUris = ru;
		
		try {
			// The helper is assigned before createDatabase runs, so a failure in that call is
			// logged and the field stays set.
			database = new DatabaseHelper(activity);
			database.createDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		playAction = new ActionItem(ID_PLAY, "Play Ringtone", activity
				.getResources().getDrawable(R.drawable.S1));

		unfavoriteAction = new ActionItem(ID_UNFAVORITE, "Unfavorite Ringtone", activity
				.getResources().getDrawable(R.drawable.K1));
		setRingtoneAction = new ActionItem(ID_SET_RINGTONE,
				"Set Default Ringtone", activity.getResources().getDrawable(
						R.drawable.t2));
		setAlarmAction = new ActionItem(ID_SET_ALARM, "Set Default Alarm",
				activity.getResources().getDrawable(R.drawable.L0));
		setNotificationAction = new ActionItem(ID_SET_NOTIFICATION,
				"Set Default Notification", activity.getResources()
						.getDrawable(R.drawable.X1));
		saveAction = new ActionItem(ID_SAVE, "Save Ringtone", activity
				.getResources().getDrawable(R.drawable.x2));

		ratingAction = new ActionItem(ID_RATING, "Rating App", activity
				.getResources().getDrawable(R.drawable.r2));

		// The popup reports a clicked item's position, which follows the order of the
		// addActionItem calls below. Changing that order changes which case in the handler runs.
		actionPopup = new ActionMenu(activity, 1);
		
		actionPopup.addActionItem(playAction);
		actionPopup.addActionItem(unfavoriteAction);
		actionPopup.addActionItem(setRingtoneAction);
		actionPopup.addActionItem(setAlarmAction);
		actionPopup.addActionItem(setNotificationAction);
		actionPopup.addActionItem(saveAction);
		actionPopup.addActionItem(ratingAction);

		actionPopup.setOnItemClickListener(new ActionMenu.ItemClickListener() {

			@Override
			public void onItemClick(ActionMenu source, int pos, int actionId) {

				// Play is position 0, Unfavorite is position 1 and Rating App is position 6,
				// matching their order of addition.
				switch (pos) {
				case 0:// Play Ringtone

					try {

						nameView.setVisibility(View.VISIBLE);
						nameView.setSelected(true);
						nameView.setText(ringtoneNames[selectedIndex].toString()
								+ " is playing.");
						
						// Reads the same index from the parallel URI array, so both arrays must
						// have at least selectedIndex + 1 entries.
						Uri myUri = Uri.parse(ringtoneUris[selectedIndex]);

						try {
				            // The order reset, setDataSource, prepare, start is required.
				            // MediaPlayer accepts a data source only in its idle state and starts
				            // only once prepared, so reset first lets a player that is already
				            // playing switch tracks.
				            FavoritesActivity.mediaPlayer.reset();
				            FavoritesActivity.mediaPlayer.setDataSource(activity, myUri);
				            FavoritesActivity.mediaPlayer.prepare();
				            FavoritesActivity.mediaPlayer.start();

				        } catch (IllegalStateException e) {
				            e.printStackTrace();
				        }
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					CaramelHelper.onUserAction();

					break;
					
				case 1://Unfavorite Ringtone
					try {
						// Marks this name as not a favorite. showFavorites then reloads the screen
						// so the row disappears.
						database.updateFavorite(ringtoneNames[selectedIndex], "0");
						activity.showFavorites();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;

				case 6:// Rating App
					try {
						activity.startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.obralix.copyhindimovie2016")));
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;


				default:
					break;
				}

			}
		});

		actionPopup.setOnDismissListener(new ActionMenu.DismissListener() {

			@Override
			public void onDismiss() {

			}
		});

	}
	
	
	/**
	 * Copies a raw resource to path in 1024-byte chunks. The loop ends when read returns 0 or -1.
	 * The toast appears only after the whole copy succeeds, and the finally block closes both
	 * streams on success or on a copy error.
	 */
	private void saveRawResource(int resourceId,String path) throws IOException {
		
		InputStream inputStream = activity.getResources().openRawResource(resourceId);

		FileOutputStream out = new FileOutputStream(path);
		byte buf[] = new byte[1024];
		int len;
try{
		while((len=inputStream.read(buf))>0)
		{
		    out.write(buf,0,len);
		}
		Toast.makeText(activity, "Ringtone Saved in SD Card!", Toast.LENGTH_SHORT).show();
}
finally
{
    inputStream.close();
    out.close();
}
}
	
	/**
	 * Copies a raw resource to <external storage>/media/audio/ringtones/<fileName>.mp3 and
	 * registers it with MediaStore. type 0 sets the ringtone, 1 the alarm and 2 the
	 * notification sound; any other value only saves and registers the file. Returns false only
	 * when reading or writing fails. Registration errors are logged and it still returns true.
	 */
	public boolean saveRingtoneToStorage(int resourceId,
			int type){
		
		InputStream inputStream = activity.getResources().openRawResource(
				resourceId);

		byte[] buffer = null;
		try {
			// Sizes the buffer from available() and fills it with a single read call. The file
			// written later is exactly this many bytes.
			buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();
		} catch (IOException e2) {
			return false;
		}

		String pathSDCard = Environment.getExternalStorageDirectory()
				.getAbsolutePath().toString() + "/media/audio/ringtones/";

		// fileName comes from the last menu-button click. Choosing "Theme" writes
		// .../media/audio/ringtones/Theme.mp3.
		String fileName_ = fileName + ".mp3";

		File folder = new File(pathSDCard);
		// mkdirs creates any missing parent folders. An existing folder is left as it is.
		if (!folder.exists()) {
			folder.mkdirs();
		}

		FileOutputStream fileOutput = null;
		try {
			fileOutput = new FileOutputStream(pathSDCard + fileName_);
		} catch (FileNotFoundException e2) {
			return false;
		}

		try {
			fileOutput.write(buffer);
			fileOutput.flush();
			fileOutput.close();
		} catch (IOException ex) {
			return false;
		}

		try {
			activity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ pathSDCard + fileName_)));
			File file = new File(pathSDCard, fileName_);
			ContentValues values = new ContentValues();
			values.put("_data", file.getAbsolutePath());
			values.put("title", "demotitle");
			values.put("mime_type", "audio/*");
			values.put("artist", "demoartist");
			values.put("is_ringtone", true);
			values.put("is_notification", true);
			values.put("is_alarm", true);
			values.put("is_music", true);
			Uri uri = MediaStore.Audio.Media
					.getContentUriForPath(file.getAbsolutePath());
			// Removes any MediaStore row for the same file path before inserting. Saving the same
			// name twice therefore leaves one entry, not two.
			activity.getContentResolver().delete(
					uri,
					"_data=?",
					new String[] { file.getAbsolutePath() });
			Uri newUri = activity.getContentResolver().insert(uri, values);
			// newUri is the row just inserted. The chosen default then points at the newly saved
			// file.
			if (type == 1)
				RingtoneManager.setActualDefaultRingtoneUri(activity,
						RingtoneManager.TYPE_ALARM, newUri);
			else if (type == 2)
				RingtoneManager.setActualDefaultRingtoneUri(activity,
						RingtoneManager.TYPE_NOTIFICATION, newUri);
			else if (type == 0)
				RingtoneManager.setActualDefaultRingtoneUri(activity,
						RingtoneManager.TYPE_RINGTONE, newUri);

		} catch (Exception exc) {
			exc.printStackTrace();
		}

		return true;

	}


	public void startMarquee(TextView tv) {
		// Moves the text horizontally from +100 to -1000 pixels every 2000 ms and restarts
		// endlessly.
		Animation mAnimation = new TranslateAnimation(100.0f, -1000f, 0f, 0f);
		mAnimation.setDuration(2000);
		mAnimation.setRepeatMode(Animation.RESTART);
		mAnimation.setRepeatCount(Animation.INFINITE);
		Animation mAnimation2 = new TranslateAnimation(-1000f, 1000f, 0f, 0f);
		mAnimation2.setDuration(25000);
		mAnimation2.setRepeatMode(Animation.RESTART);
		mAnimation2.setRepeatCount(Animation.INFINITE);
		tv.setAnimation(mAnimation);
	}

	protected void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int getCount() {

		// Only the name array sets the count, so each position must also exist in ringtoneUris.
		return ringtoneNames.length;
	}

	@Override
	public Object getItem(int position) {

		// Rows read the arrays directly by position; both methods return 0 for every
		// position.
		return 0;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	ActionMenu actionPopup;
	ActionItem playAction;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = convertView;
		// Reuses a recycled row when one is given and inflates a new one only when it is not.
		if (view == null) {
			view = inflater.inflate(R.layout.M, null);
		}
		ImageView playbutton = (ImageView) view.findViewById(R.id.U1);
		// The play button is hidden on every row. Playing from this screen goes through the menu.
		playbutton.setVisibility(View.INVISIBLE);
		ImageView menuButton = (ImageView) view.findViewById(R.id.V1);
		// Listeners are set again on every getView call so that a recycled row acts on its current
		// position and not on the one it showed before.
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recorded before the menu shows, for its handler and saveRingtoneToStorage.
				selectedIndex = position;
				fileName = ringtoneNames[position];
				actionPopup.show(v);
			}
		});
		
		ImageView favoriteButton = (ImageView) view.findViewById(R.id.Q1);
		
		TextView nameTextview = (TextView) view.findViewById(R.id.h9);
		nameTextview.setText(ringtoneNames[position]);

		favoriteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Does the same as the menu's Unfavorite item, but uses this row's position
					// directly and not selectedIndex.
					database.updateFavorite(ringtoneNames[position], "0");
					activity.showFavorites();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

		});

		playbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					nameView.setVisibility(View.VISIBLE);
					nameView.setSelected(true);
					// Same playback sequence as the menu's Play item, with an added hint line in
					// the status text.
					nameView.setText(ringtoneNames[position].toString()
							+ " is playing.\nFor more option click on Grid.");
					
					Uri myUri = Uri.parse(ringtoneUris[position]);

					try {
			            FavoritesActivity.mediaPlayer.reset();
			            FavoritesActivity.mediaPlayer.setDataSource(activity, myUri);
			            FavoritesActivity.mediaPlayer.prepare();
			            FavoritesActivity.mediaPlayer.start();

			        } catch (IllegalStateException e) {
			            e.printStackTrace();
			        }
					
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}

		});

		// Tapping the row opens PlayDetails and passes the name, the URI and a status of "1" as
		// extras.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(activity, PlayDetails.class);
					intent.putExtra("KEY_RingtoneName",
							ringtoneNames[position].toString());
					
					intent.putExtra("KEY_RingtoneAddress",ringtoneUris[position]);
					intent.putExtra("KEY_Status", "1");
					
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		return view;
	}

}
