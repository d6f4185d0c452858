/*
 * Shows ringtone names in a list. Tapping a row's plus area opens that row's URL with an
 * ACTION_VIEW intent, started from the inflater's context. Names and URLs come in as parallel
 * arrays that are matched by position.
 */
package com.obralix.copyhindimovie2016;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List of ringtones with a per-row link. ringtoneNames and ringtoneUrls are parallel arrays,
 * held by each adapter for its own list.
 */
public class RingtoneListAdapter extends BaseAdapter {

	public String[] ringtoneNames,ringtoneUrls;
	private LayoutInflater inflater;

	public RingtoneListAdapter(LayoutInflater inflater,String[] rn,String[] ru) {
		
		ringtoneNames=rn;
		ringtoneUrls=ru;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {

		return ringtoneNames.length;
	}

	@Override
	public Object getItem(int position) {

		return 0;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// Reuses a recycled row when one is given and inflates a new one only when it is not.
		if (view == null) {
			view = inflater.inflate(R.layout.K, null);
		}
		ImageView playbutton = (ImageView) view.findViewById(R.id.U1);
		playbutton.setBackgroundResource(R.drawable.S1);
		TextView name = (TextView) view.findViewById(R.id.h9);
		LinearLayout plus=(LinearLayout)view.findViewById(R.id.f);	


		name.setText(ringtoneNames[position]);
		
		
		// Set again on each bind so that a recycled row opens its current position's URL. A
		// failure to start the intent is logged and not passed on.
		plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					// Assumes the inflater's context can start activities. ringtoneUrls must have
					// an entry at every position counted from ringtoneNames.
					inflater.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW,
									Uri.parse(ringtoneUrls[position])));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});

		return view;
	}

}
