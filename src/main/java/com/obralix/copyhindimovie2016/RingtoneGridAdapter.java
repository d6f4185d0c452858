/*
 * Backs a grid of ringtones in which each cell shows a name and a menu button, and the menu offers
 * play, favorite and rating actions on that cell's ringtone. Each cell's list position is stored
 * as the view id of the cell and its buttons, and every click handler reads it back through
 * v.getId() to look up the Ringtone in the shared static list. Favorite changes are written to the
 * database first and copied into the in-memory Ringtone only when the update changed a row.
 * Tapping a cell opens PlayDetails with the ringtone's name, address and favorite flag.
 */
package com.obralix.copyhindimovie2016;

import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.obralix.copyhindimovie2016.caramel.CaramelHelper;
import app.common.database.DatabaseHelper;
import app.common.menu.ActionItem;
import app.common.menu.ActionMenu;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RingtoneGridAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		ImageView playButton;
		ImageView menuButton;
		ImageView favoriteButton;
		TextView nameText;
	}
	
	private RingtoneActivity activity;
	
	/**
	 * Static, so the last list handed to any constructor is the one every instance and handler
	 * reads; an entry is replaced in place with set when its favorite flag changes.
	 */
	public static ArrayList<Ringtone> items;
	
	DatabaseHelper database;
	
	GridView gridView;
	
	TextView ringtoneNameView;
	
	TableRow tableRow;
	
	/**
	 * Row index of the cell whose menu button was tapped last; the menu listener reads it, so it
	 * must be set before the menu is shown.
	 */
	private int selectedPosition;
	
	private String selectedName;
	
	/**
	 * Action ids given to the menu items; the click listener switches on the menu position
	 * instead, so these only label the items.
	 */
	private static final int SET_RINGTONE = 1;
	
	private static final int SET_ALARM = 2;
	
	private static final int SET_NOTIFICATION = 3;
	
	private static final int SAVE_RINGTONE = 4;

	private static final int RATING_APP = 5;
	
	private static final int PLAY_RINGTONE = 6;
	
	private static final int SET_FAVORITE = 7;
	
	ActionItem
			playItem,
			favoriteItem,
			setRingtoneItem,
			setAlarmItem,
			setNotificationItem,
			ratingItem,
	saveItem;

	ActionMenu actionMenu;

	/**
	 * Slides the text from 100 px right of its place to 1000 px left over two seconds and restarts
	 * forever; setAnimation attaches it for the view's next draw rather than starting it at once.
	 */
	public void animateText(TextView textView)
	{
		Animation animation = new TranslateAnimation(100, -1000, 0,0);

		animation.setDuration(2000);

		animation.setRepeatMode(Animation.RESTART);

		animation.setRepeatCount(Animation.INFINITE);

		Animation animation2 = new TranslateAnimation(-1000, 1000,0,0);

		animation2.setDuration(25000);

		animation2.setRepeatMode(Animation.RESTART);

		animation2.setRepeatCount(Animation.INFINITE);

		textView.setAnimation(animation);
	}
	
	public RingtoneGridAdapter(
			final GridView gridView,
			final RingtoneActivity activity,
			final ArrayList<Ringtone> items,
			final TextView ringtoneNameView,
			TableRow tblRow)
	{
		super();
		
		this.items = items;
		
		this.ringtoneNameView = ringtoneNameView;
		
		// The status line and its row stay hidden until a ringtone is played from the menu or the
		// play button.
		this.ringtoneNameView.setVisibility(View.GONE);
		
		this.gridView = gridView;
		
		this.tableRow = tblRow;
		
		this.tableRow.setVisibility(View.GONE);

		this.activity = activity;
		
		try 
		{
			// Errors from opening are printed and not rethrown, so the adapter is still built.
			database = new DatabaseHelper(this.activity); 
			database.open();
			
			RingtoneGridAdapter.items = items;
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		catch (IOException ioe) 
		{
			ioe.printStackTrace();
		}

		playItem = new ActionItem(PLAY_RINGTONE, "Play Ringtone", this.activity.getResources().getDrawable(R.drawable.S1));

		favoriteItem = new ActionItem(SET_FAVORITE, "Set as Fav Ringtone", this.activity.getResources().getDrawable(R.drawable.P1));

		setRingtoneItem = new ActionItem(SET_RINGTONE, "Set Default Ringtone",
				this.activity.getResources().getDrawable(R.drawable.t2));
		
		setAlarmItem = new ActionItem(SET_ALARM, "Set Default Alarm",
				this.activity.getResources().getDrawable(R.drawable.L0));
		
		setNotificationItem = new ActionItem(SET_NOTIFICATION, "Set Default Notification",
			this.activity.getResources().getDrawable(R.drawable.X1));


		saveItem = new ActionItem(SAVE_RINGTONE, "Save Ringtone",
				this.activity.getResources().getDrawable(R.drawable.x2));

		 ratingItem = new ActionItem(RATING_APP, "Rating App", this.activity.getResources().getDrawable(R.drawable.r2));

		// Items are added in this order, which fixes the positions the click listener switches on.
		actionMenu = new ActionMenu(activity, 1);
		
		actionMenu.addActionItem(playItem);

		actionMenu.addActionItem(favoriteItem);
		
		actionMenu.addActionItem(setRingtoneItem);
		
		actionMenu.addActionItem(setAlarmItem);
		
		actionMenu.addActionItem(setNotificationItem);
		
	    actionMenu.addActionItem(saveItem);

		actionMenu.addActionItem(ratingItem);
		
		actionMenu.setOnItemClickListener(new ActionMenu.ItemClickListener() 
		{           
			@Override
			public void onItemClick(ActionMenu source, int pos, int actionId) 
			{
				// Cases key on the menu position, not the action id; with the add order above, 0
				// is play, 1 is favorite and 6 is rating.
				switch(pos)
				{
				
				case 0://play ringtone
					try
					{
					   Ringtone ringtone =  items.get(selectedPosition);
						tableRow.setVisibility(View.VISIBLE);
						ringtoneNameView.setVisibility(View.VISIBLE);

						ringtoneNameView.setSelected(true);
						ringtoneNameView.setText(ringtone.getName().toString()
								+" is playing.\nFor more option click on Grid.");

						// Hands the ringtone's URL to whatever app handles ACTION_VIEW for it,
						// rather than playing it inside this app.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(ringtone.getUrl())); 
						activity.startActivity(intent);
					}
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e) 
				{
					e.printStackTrace();
				}
   					// Called after the play attempt, including when that attempt failed with one
   					// of the two caught exceptions.
   					CaramelHelper.show();
				break;
				
				case 1://set favorite
				try
				{
					Ringtone ringtone =  items.get(selectedPosition);
						// The menu only ever sets the flag; a ringtone already at 1 just gets a
						// toast, and clearing is left to the cell's favorite button.
						if(Integer.parseInt(ringtone.getFavorite()) == 0)
						{
							// The in-memory flag changes only if the database update reports at
							// least one changed row, which keeps the two in step.
							if(database.updateFavorite(ringtone.getName(), "1")>0)
							{
								Toast.makeText(activity, "The Song is set as favorite!", Toast.LENGTH_LONG).show();
								ringtone.setFavorite("1");
								items.set(selectedPosition, ringtone);
							}
						}
						else
						{
							Toast.makeText(activity, "The Song is already favorite!", Toast.LENGTH_LONG).show();
						}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}			
				break;

				case 6://open the store page for rating
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obralix.copyhindimovie2016")));

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				}
			}
		});
		
		actionMenu.setOnDismissListener(new ActionMenu.DismissListener()
		{
			
			@Override
			public void onDismiss()
			{
				
			}
		});		
	}
	
	/**
	 * Copies a raw resource to the given file path in 1024-byte chunks until read returns no more
	 * bytes, shows a toast once the copy completes, and closes both streams in finally.
	 */
	private void saveRawResource(int resourceId, String file) throws IOException
	{
		InputStream in = activity.getResources().openRawResource(resourceId);
		FileOutputStream out = new FileOutputStream(file);
		byte[] buff = new byte[1024];
		try 
		{
			int read = 0;
			while ((read = in.read(buff)) > 0) 
			{
				out.write(buff, 0, read);
			}
			Toast.makeText(activity, "Ringtone Saved in SD Card!", Toast.LENGTH_SHORT).show();
		} 
		finally 
		{
			in.close();
			out.close();
		}
	}
	/**
	 * The cell count follows the shared static list, so a list passed to a later constructor
	 * changes this adapter's count too.
	 */
	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return 0;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;

		// New cells are inflated once and their views cached in a ViewHolder stored as the tag;
		// recycled cells reuse that holder, so the lookups happen only on inflation.
		if (convertView == null) 
		{
			final LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.N, null);
		
			holder = new ViewHolder();
			holder.playButton = ((ImageView) convertView.findViewById(R.id.U1));
			// The play and favorite buttons are hidden when the cell is created, and nothing in
			// getView makes them visible again.
			holder.playButton.setVisibility(View.GONE);
			holder.menuButton = ((ImageView) convertView.findViewById(R.id.V1));
			holder.favoriteButton = ((ImageView) convertView.findViewById(R.id.S1));
			holder.favoriteButton.setVisibility(View.GONE);
			holder.nameText = (TextView) convertView.findViewById(R.id.h9);
			convertView.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Ringtone ringtone = items.get(position);
		
		// Ids are rewritten on every bind because a recycled view still carries its old row's
		// position; for example, a view reused for row 7 gets id 7, so its handlers look up
		// items.get(7).
		holder.playButton.setId(position);
		holder.menuButton.setId(position);
		holder.favoriteButton.setId(position);
		convertView.setId(position);
		
		// The flag is a numeric string: 1 picks P1, and any other number picks z5.
		if(Integer.parseInt(ringtone.getFavorite()) == 1)
		{
			holder.favoriteButton.setBackgroundResource(R.drawable.P1);
		}
		else
		{
			holder.favoriteButton.setBackgroundResource(R.drawable.z5);
		}
		
		// The holder belongs to the recycled view, so the listener updates the icon of whichever
		// row the view currently shows.
		final ViewHolder finalHolder = holder;
		holder.favoriteButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Ringtone ringtone = items.get(v.getId());
					
					// Toggles the flag: 0 becomes 1 and any other value becomes 0, each only after
					// the database update changes a row.
					if(Integer.parseInt(ringtone.getFavorite()) == 0)
					{
						if(database.updateFavorite(ringtone.getName(), "1")>0)
						{
							finalHolder.favoriteButton.setBackgroundResource(R.drawable.P1);
							Toast.makeText(activity, "The Song is set as favorite!", Toast.LENGTH_LONG).show();
							ringtone.setFavorite("1");
							items.set(v.getId(), ringtone);
						}
					}
					else
					{
						if(database.updateFavorite(ringtone.getName(), "0")>0)
						{
							finalHolder.favoriteButton.setBackgroundResource(R.drawable.z5);
							Toast.makeText(activity, "The Song is set as unfavorite!", Toast.LENGTH_LONG).show();
							ringtone.setFavorite("0");
							items.set(v.getId(), ringtone);
						}
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
		
		holder.menuButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				
					Ringtone ringtone = items.get(v.getId());
				
						// Stores the row for the menu listener before the menu opens; selectedName
						// is kept alongside it, but the handled menu cases read only the position.
						selectedPosition = v.getId();
						selectedName = ringtone.getName();
						
						actionMenu.show(v);				
				
			}
		});
		
		holder.playButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Ringtone ringtone = items.get(v.getId());
					tableRow.setVisibility(View.VISIBLE);
					ringtoneNameView.setVisibility(View.VISIBLE);

					ringtoneNameView.setSelected(true);
					ringtoneNameView.setText(ringtone.getName().toString()
							+ " is playing.\nFor more option click on Grid.");

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(ringtone.getUrl()));
					activity.startActivity(intent);
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e) 
				{
					e.printStackTrace();
				}

			}
		});
		
		holder.nameText.setText(items.get(position).getName().toString());

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Intent intent = new Intent();
					 
					intent.setClass(activity, PlayDetails.class);
					
					// The row comes from the cell's id, so a recycled cell opens the ringtone it
					// currently shows; name, URL and favorite string travel as extras under fixed
					// keys.
					Ringtone ringtone = items.get(v.getId());
					 
					intent.putExtra("KEY_RingtoneName", ringtone.getName());
					intent.putExtra("KEY_RingtoneAddress", ringtone.getUrl());
					intent.putExtra("KEY_Status", ringtone.getFavorite());
					activity.startActivity(intent);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			}
		});
		return convertView;
	}
	 /**
	  * Shows a short toast on the adapter's activity.
	  */
	 protected void showToast(String message) {
	        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	    }
}
