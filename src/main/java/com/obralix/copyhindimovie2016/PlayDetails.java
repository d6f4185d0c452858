/*
 * Plays the single ringtone named by the intent extras KEY_RingtoneName, KEY_RingtoneAddress and
 * KEY_Status, and shows its title and a SeekBar that follows the playback position. onCreate
 * prepares the MediaPlayer synchronously from the link, sets the bar's maximum to the duration and
 * starts a once-a-second updater on the Handler. onResume starts playback, and onPause pauses it,
 * stopping the updater and releasing the player only when finishing. A popup ActionMenu offers six
 * items; only positions 0 (mark as favorite in the database) and 5 (open a store page) act, both
 * gated on the storage permission. Helpers copy raw resources to external storage and register a
 * file as the default ringtone, alarm or notification.
 */
package com.obralix.copyhindimovie2016;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.common.database.DatabaseHelper;
import app.common.menu.ActionItem;
import app.common.menu.ActionMenu;

public class PlayDetails extends Activity implements View.OnClickListener
{

	private ImageView coverImage = null;
	MediaPlayer mediaPlayer;
	TextView titleView;
	ImageView licenseImage;

	ImageView shareImage;
	DatabaseHelper dbHelper;
	ImageView linkImage;
	ImageView downloadImage;
	
	String ringtoneLink;
	String ringtoneName;
	String favoriteStatus;
	
	SeekBar progressBar;
	Handler handler = new Handler();

	/**
	 * These ids are given to each ActionItem, but the click listener switches on the item's
	 * position. The order of the addActionItem calls therefore decides what each item does.
	 */
	private static final int ACTION_RINGTONE = 1;
	private static final int ACTION_ALARM = 2;
	private static final int ACTION_NOTIFICATION = 3;
	private static final int ACTION_SAVE = 4;
	private static final int ACTION_RATE = 5;
	private static final int ACTION_RESERVED = 6;
	private static final int ACTION_FAVORITE = 7;
	private static final int REQUEST_PERMISSIONS = 123;
	
	ActionMenu actionMenu;
	ActionItem favoriteItem;
	ActionItem defaultRingtoneItem;
	ActionItem defaultAlarmItem;
	ActionItem defaultNotificationItem;
	ActionItem saveItem; 
	ActionItem ratingItem; 

	/**
	 * Copies a raw resource to filePath. The toast appears only after the whole copy succeeds. The
	 * finally block closes both streams even when a read or write throws, and the IOException then
	 * reaches the caller.
	 */
	private void saveRawResource(int id, String filePath) throws IOException
	{
		InputStream is = getResources().openRawResource(id);
		FileOutputStream fos = new FileOutputStream(filePath);
		// A 1500-byte resource, for example, may arrive as 1024 and then 476 bytes before read
		// returns -1 and ends the loop.
		byte[] data = new byte[1024];
		int count = 0;
		try {
			while ((count = is.read(data)) > 0) {
				fos.write(data, 0, count);
			}
		Toast.makeText(getApplicationContext(), "Ringtone Saved in SD Card!",
				Toast.LENGTH_SHORT).show();
		} finally {
			is.close();
			fos.close();
		}
	}

	/**
	 * This list is the one that hasPermissions checks and requestStoragePermission asks for.
	 */
	String[] permissions= new String[]{
		    Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	/**
	 * One permission not granted makes the result false, and an empty array gives true.
	 */
	private boolean hasPermissions(){
		int res = 0;
		
		for (String perms : permissions){
		    res = checkCallingOrSelfPermission(perms);
		        if (res != PackageManager.PERMISSION_GRANTED){
		        	return false;
		        }
		
		}
		return true;
	}
	
	private void requestStoragePermission(){
		// Runtime permission requests exist only from API 23. Below that, permissions are granted
		// at install time, so nothing is requested.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		    requestPermissions(permissions,REQUEST_PERMISSIONS );
	}
	
	private void setupMenu(){
		
		favoriteItem = new ActionItem(ACTION_FAVORITE, "Set as Fav Ringtone", getResources().getDrawable(R.drawable.P1));
		defaultRingtoneItem = new ActionItem(ACTION_RINGTONE, "Set Default Ringtone", getResources().getDrawable(R.drawable.t2));
		defaultAlarmItem = new ActionItem(ACTION_ALARM, "Set Default Alarm", getResources().getDrawable(R.drawable.L0));
		defaultNotificationItem = new ActionItem(ACTION_NOTIFICATION, "Set Default Notification", getResources().getDrawable(R.drawable.X1));
		saveItem = new ActionItem(ACTION_SAVE, "Save Ringtone", getResources().getDrawable(R.drawable.x2));
		ratingItem = new ActionItem(ACTION_RATE, "Rating App", getResources().getDrawable(R.drawable.r2));
		
		actionMenu = new ActionMenu(this, 1);
		
		actionMenu.addActionItem(favoriteItem);	
		actionMenu.addActionItem(defaultRingtoneItem);	
		actionMenu.addActionItem(defaultAlarmItem);
		actionMenu.addActionItem(defaultNotificationItem);
		actionMenu.addActionItem(saveItem);
		actionMenu.addActionItem(ratingItem);	

		actionMenu.setOnItemClickListener(new ActionMenu.ItemClickListener() {
		    @Override
		    public void onItemClick(ActionMenu source, int pos, int actionId) {

		    	// Switches on position, not actionId: 0 is favoriteItem and 5 is ratingItem,
		    	// because of the order they were added.
		    	switch (pos) {
				case 0:
					
					if(hasPermissions()){
												
						try {
		    				// favoriteStatus comes from the intent extra. A null or non-numeric
		    				// value throws here, is caught below, and nothing is written. Only
		    				// status 0 is updated, to "1", the value FavoritesActivity loads. When
		    				// updateFavorite reports no changed rows, no toast is shown.
		    				if(Integer.parseInt(favoriteStatus)==0)
		    				{
		    					if(dbHelper.updateFavorite(ringtoneName, "1")>0){
		    						Toast.makeText(getApplicationContext(), "The Song is set as favorite!", Toast.LENGTH_LONG).show();
		    					}
		    					
		    				}
		    				else
		    				{
		    					Toast.makeText(getApplicationContext(), "The Song is already favorite!", Toast.LENGTH_LONG).show();
		    				}
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
					}else{
						requestStoragePermission();
					}
					
					break;
					
				// The rating item opens a store listing for this package; it is gated on the same
				// storage permission check as position 0.
				case 5: 
					
						if(hasPermissions()){
							try {
								startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.obralix.copyhindimovie2016")));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							requestStoragePermission();
						}
					
					
					break;
					
				default:
					break;
				}
		    	
		    	
		    	
		    }
		});


		
		// The dismiss callback does nothing.
		actionMenu
				.setOnDismissListener(new ActionMenu.DismissListener() {
					@Override
					public void onDismiss() {

					}
				});
	}
	

	private void showToast(String string) {
		
		Toast.makeText(getApplicationContext(), string , Toast.LENGTH_LONG).show();
	}
	
	public void showNoInternetDialog()
	 {
	  // The OK button only closes the dialog.
	  AlertDialog.Builder alert = new AlertDialog.Builder(PlayDetails.this);
	  alert.setTitle("Info");
	  alert.setMessage("Internet not available, Cross check your internet connectivity and try again");
	  alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

	   @Override
	   public void onClick(DialogInterface dialog, int whichButton) {
	   
	   }

	  });
	 
	  alert.show();
	 }	

	public boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// The result is false when there is no active network at all, and true only when the
		// active one reports connected.
		return activeNetworkInfo!=null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * type 0 sets the default ringtone, 1 the alarm and 2 the notification. Any other value still
	 * writes and registers the file and returns true, but changes no default. On API 23 and above
	 * without WRITE_SETTINGS permission, it opens the system screen to grant it for this package
	 * and returns false, so the caller has to try again after the user allows it.
	 */
	public boolean setAsRingtone(int ressound, int type)
	{
		
		// Below API 23 nothing is written and the method returns false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(this)) {
				InputStream inputStream = this.getResources().openRawResource(ressound);
				byte[] audio;
				try {
					// The buffer is sized from available() and filled by a single read call.
					audio = new byte[inputStream.available()];
					inputStream.read(audio);
					inputStream.close();
				} catch (IOException e) {
					return false;
				}

				// The file goes to media/audio/ringtones under external storage and is named after
				// ringtoneName plus ".mp3". Calling again with the same name overwrites it.
				String path =Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/media/audio/ringtones/";
				String name = ringtoneName + ".mp3";
				FileOutputStream fos = null;
				try {
					File folder = new File(path);  
					if (!folder.exists()) {  
					    folder.mkdirs();  
					}  
					fos = new FileOutputStream(path+name);

				} catch (FileNotFoundException e) {
					return false;
				}
				try {
					fos.write(audio);
					fos.flush();
					fos.close();
				} catch (IOException e) {
					return false;
				}

				try {
					// Asks the media scanner to index the newly written file.
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://" + path+name)));
					File file = new File(path, name);
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, "sampletitle");
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
					values.put(MediaStore.Audio.Media.ARTIST, "samplesounds");
					// These flags make the entry selectable as a ringtone, notification, alarm and
					// music track.
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					values.put(MediaStore.Audio.Media.IS_MUSIC, true);

					Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file
							.getAbsolutePath());
					// Any existing MediaStore row for this path is deleted before the insert, so
					// repeating the call for one name leaves a single row, not duplicates.
					getContentResolver().delete(contentUri,
							MediaStore.MediaColumns.DATA + "=?",
							new String[] { file.getAbsolutePath() });
					Uri newUri = getContentResolver().insert(contentUri, values);

					// Maps the type argument to a RingtoneManager category using the insert's
					// returned Uri.
					if (type == 1) {
						RingtoneManager.setActualDefaultRingtoneUri(this,
								RingtoneManager.TYPE_ALARM, newUri);
					} else if (type == 2) {
						RingtoneManager.setActualDefaultRingtoneUri(this,
								RingtoneManager.TYPE_NOTIFICATION, newUri);
					} else if (type == 0) {
						RingtoneManager.setActualDefaultRingtoneUri(this,
								RingtoneManager.TYPE_RINGTONE, newUri);
					}
					return true;

				}

				catch (Exception e)
				{

					e.printStackTrace();
					// Failures in the media store step are logged and reported as false, like
					// failures in reading or writing the file.
					return false;
				} 
			}
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		return false;

	}
	
	Runnable progressUpdater = new Runnable() {
	    @Override
	    public void run() {
	        updateProgress();
	    }
	};
	
	/**
	 * The bar's maximum is the duration in milliseconds, so the current position fills it
	 * directly. At 12000 ms of a 30000 ms track, the bar is 40% full. Each call reposts itself
	 * after 1000 ms, so the loop runs until removeCallbacks is called, which happens in
	 * onBackPressed and in onPause when finishing.
	 */
	public void updateProgress() {
		progressBar.setProgress(mediaPlayer.getCurrentPosition());
		handler.postDelayed(progressUpdater, 1000);
	}
	
	@Override
	public void onBackPressed() {
		try
		{
			// Callbacks are removed before release so that a pending updater does not read the
			// position of a released player.
			handler.removeCallbacks(progressUpdater);
			mediaPlayer.pause();
			mediaPlayer.release();
			PlayDetails.this.finish();
			super.onBackPressed();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
			// Opens the ringtone's own link in whatever app handles it.
			case R.id.E1:
			    try
			    {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(ringtoneLink));
					startActivity(intent);
			    }
			    catch (IllegalArgumentException e) 
			    {
			    	e.printStackTrace();
				}
			    catch (IllegalStateException e) 
			    {
			    	e.printStackTrace();
				}
				break;
				
			case R.id.D1:
				// Shows the action menu anchored to the tapped view. setupMenu must have run
				// before, which onCreate guarantees.
				actionMenu.show(v);
				break;

			case R.id.H1:

				// Opens a fixed license page.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.jamendo.com/legal/licenses"));
				startActivity(intent);
				
				break;
	
			// The cover and share images are registered as listeners but fall through to this
			// case.
			default:
				break;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		coverImage = ((ImageView) findViewById(R.id.C1));
		licenseImage = ((ImageView) findViewById(R.id.H1));
		shareImage = ((ImageView) findViewById(R.id.F1));
		linkImage = ((ImageView) findViewById(R.id.E1));
		downloadImage = ((ImageView) findViewById(R.id.D1));
	
		titleView = ((TextView) findViewById(R.id.j9));
		progressBar = ((SeekBar) findViewById(R.id.p3));
		
		// If the link extra is missing, the data source step below throws. It is logged, no
		// maximum is set and the updater never starts.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		ringtoneName = getIntent().getStringExtra("KEY_RingtoneName");
		ringtoneLink = getIntent().getStringExtra("KEY_RingtoneAddress");
		favoriteStatus = getIntent().getStringExtra("KEY_Status");
		
		titleView.setText(ringtoneName);

		try {
			mediaPlayer.setDataSource(this, Uri.parse(ringtoneLink));
			// prepare() is synchronous, so getDuration on the next line already has a valid value.
			// Playback itself begins in onResume, which follows onCreate.
			mediaPlayer.prepare();
			progressBar.setMax(mediaPlayer.getDuration());
			updateProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			dbHelper = new DatabaseHelper(this);
			dbHelper.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The menu is built before the click listeners are attached, because a tap on the menu
		// view calls actionMenu.show.
		setupMenu();
		licenseImage.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		linkImage.setOnClickListener(this);
		downloadImage.setOnClickListener(this);
	}

	public void freeAppClick(View v )
	{
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if(mediaPlayer!=null)
			{
				mediaPlayer.pause();
				// Only a finishing activity stops the updater and releases the player. A paused
				// one keeps the player for onResume.
				if(this.isFinishing()) {
					handler.removeCallbacks(progressUpdater);
					mediaPlayer.release();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Each resume restarts playback from the paused position. An exception, for instance
			// after release, is logged and ignored.
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

}
