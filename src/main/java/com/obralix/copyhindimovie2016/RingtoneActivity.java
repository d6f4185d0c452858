/*
 * Shows every ringtone stored in the database in a grid and manages a static MediaPlayer across
 * the screen's lifecycle. onCreate opens the database, fills the grid through refreshGrid and then
 * replaces any earlier player with a new one. onPause pauses the player and releases it only when
 * the activity is finishing. onResume calls start(), and any exception it throws is caught.
 */
package com.obralix.copyhindimovie2016;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obralix.copyhindimovie2016.caramel.CaramelHelper;
import app.common.database.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class RingtoneActivity extends Activity {
	GridView gridView;
	DatabaseHelper database;
	Activity activity;
	LinearLayout layout;
	TextView nameView;
	TableRow tableRow;
	public static MediaPlayer player;

	// Read database table values
	private ArrayList<Ringtone> readRingtones(Cursor c) {
		ArrayList<Ringtone> rings = new ArrayList<Ringtone>();

		for (c.moveToFirst(); !c.isAfterLast();) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				Ringtone ring = new Ringtone();
				ring.setName(c.getString(1));
				ring.setFavorite(c.getString(3));
				ring.setUrl(c.getString(2));
				rings.add(ring);
			}
			break;
		}
		c.close();
		return rings;
	}

	public void refreshGrid() {
		// Clearing the adapter first makes the grid drop its current rows before it gets a new
		// adapter built from a fresh query.
		gridView.setAdapter(null);
		gridView.setAdapter(new RingtoneGridAdapter(gridView, this, readRingtones(database
				.getAllRingtones()), nameView, tableRow));

	}

	@Override
	public void onBackPressed() {
		try {
			// Pause and release run before finish. If either one throws, the catch skips the rest
			// of the block, including super.onBackPressed.
			player.pause();
			player.release();
			finish();
			super.onBackPressed();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		CaramelHelper.onUserAction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.A0);

		try {
			database = new DatabaseHelper(this);
			database.createDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		tableRow=(TableRow)findViewById(R.id.V3);
		gridView = (GridView) findViewById(R.id.e);
		nameView = (TextView) findViewById(R.id.Y2);

		refreshGrid();


		// The player is static and created after the grid. Nothing in this class gives it a data
		// source, so start() in onResume may throw; that exception is caught. A player left by an
		// earlier instance is released first.
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (player != null) {
				player.pause();
				// Release happens only when the activity is leaving for good, so a paused but kept
				// screen can call start() again in onResume.
				if (this.isFinishing()) {
					player.release();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onRestart() {

		super.onRestart();

	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
