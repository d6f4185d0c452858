/*
 * Shows three labels in a list and starts the screen at the same position when one is tapped.
 */
package com.obralix.copyhindimovie2016;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the three screens, and picking one starts it.
 */
public class MainActivity extends ListActivity
{
	/**
	 * The order must match the label array below, because a tapped position indexes this array
	 * directly.
	 */
	private static final Class<?>[] SCREENS = { RingtoneActivity.class, FavoritesActivity.class, RecomendedActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { "Ringtones", "Favorites", "Recommended Apps" }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Position 0, "Ringtones", starts RingtoneActivity.
		startActivity(new Intent(this, SCREENS[position]));
	}
}
