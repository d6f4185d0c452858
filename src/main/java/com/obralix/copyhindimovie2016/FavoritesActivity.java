/*
 * Shows the ringtones whose status is "1" in the local database as a grid, or a text message when
 * there are none. onCreate opens the DatabaseHelper, fills the parallel titles and links arrays
 * through loadFavorites and hands them to a FavoritesRingtoneAdapter; showFavorites repeats that
 * load and bind later. One static MediaPlayer is shared by every instance: it is started in
 * onResume, paused in onPause, and released on back press or when the activity is finishing.
 */
package com.obralix.copyhindimovie2016;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obralix.copyhindimovie2016.caramel.CaramelHelper;
import app.common.database.DatabaseHelper;

@SuppressLint("ValidFragment")
public class FavoritesActivity extends Activity
{
	DatabaseHelper dbHelper;
	GridView gridView;

	String[] titles;
	String[] links;
	TextView emptyView;
	public static MediaPlayer mediaPlayer;

	ImageView imageView;
	Activity activity;
	
	LinearLayout layout;
	
    public static final String SECTION_NUMBER_KEY = "section_number";
	
	/**
	 * Takes column 1 as the title and column 3 as the link of each row, so titles[i] and links[i]
	 * always describe the same row. Zero rows give two empty arrays, not null. Both fields are
	 * cleared first, so if an exception escapes they stay null.
	 */
	private void loadFavorites(String statusString){
		try
		{
			titles = null;
			links = null;
			Cursor cursor = dbHelper.getRingtonesByStatus(statusString);
			cursor.moveToFirst();
			if(cursor.getCount() > 0)
			{
				titles = new String[cursor.getCount()];
				links = new String[cursor.getCount()];
				for(int i=0; i<cursor.getCount(); i++)
				{
					cursor.moveToPosition(i);
					titles[i] = cursor.getString(1);
					links[i] = cursor.getString(3);
				}
			}
			else
			{
				titles = new String[0];
				links = new String[0];
			}
			cursor.close();
			
		}
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void showFavorites()
	{
		try {
			// "1" is the favorite status, the same value PlayDetails writes through updateFavorite.
			loadFavorites("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A zero count shows the empty-state text instead of the grid. INVISIBLE, unlike GONE,
		// keeps the grid's layout space.
		if(titles.length>0)
		{	
			gridView.setAdapter(null);
			gridView.setAdapter(new FavoritesRingtoneAdapter(gridView, titles, links, emptyView, this));
		}
		else
		{	
			gridView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("No favorite list found!!!");
		}
	}
	
	@Override
	public void onBackPressed() {
		try
		{
			// If pause or release throws, for example because the player is in a state that does
			// not allow it, finish and super.onBackPressed are skipped.
			// CaramelHelper.onScreenClosed below still runs.
			mediaPlayer.pause();
			mediaPlayer.release();
			FavoritesActivity.this.finish();
			super.onBackPressed();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		CaramelHelper.onScreenClosed();
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.A0);
		
		try {
			dbHelper = new DatabaseHelper(this);
			dbHelper.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	

		try {
			loadFavorites("1");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		

		gridView = (GridView) findViewById(R.id.e);
		emptyView = (TextView) findViewById(R.id.Y2);
		imageView = (ImageView)findViewById(R.id.G1);
		// RecomendedActivity uses the same layout and shows this view as its refresh button, so it
		// is hidden here.
		imageView.setVisibility(View.GONE);
		
		if(titles.length>0)
		{	
			
			gridView.setAdapter(new FavoritesRingtoneAdapter(gridView, titles, links, emptyView, this));
		}
		else
		{	
			gridView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("No favorite list found!!!");
		}
		
		// Being static, this replaces any player created by an earlier instance, which is
		// released first.
		if(mediaPlayer!=null)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the database opened in onCreate.
		dbHelper.close();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		try {
			if(mediaPlayer!=null)
			{
				// Playback pauses on every pause. The player is released only when the activity is
				// finishing, so an activity that is merely paused can resume it in onResume.
				mediaPlayer.pause();
				if(this.isFinishing())
					mediaPlayer.release();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onResume()
	{
	    super.onResume();
	    try {
			// Each resume restarts playback. Any exception, such as one from a released player, is
			// logged and ignored.
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}

	
}
