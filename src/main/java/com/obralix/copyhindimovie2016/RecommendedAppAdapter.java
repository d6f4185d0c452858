/*
 * Fills a list of recommended apps. Each row shows the app's name, loads its icon from a URL when
 * one is given, and sets a status image according to whether the package is on the device. Tapping
 * the status image launches the app if it is installed; otherwise it opens the app's URL with
 * ACTION_VIEW. Install state comes from the activity's PackageManager, which is taken once in the
 * constructor.
 */
package com.obralix.copyhindimovie2016;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.lib.images.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendedAppAdapter extends BaseAdapter
{
	ArrayList<RecommendedApp> items;
	
	private RecomendedActivity activity;
	
	public ImageLoader imageLoader; 
	
	PackageManager packageManager;
	List<ApplicationInfo> installedApps;
	
	/**
	 * Also reads the installed-application list with metadata and logs it at error level; the
	 * package manager stored here serves every later install check.
	 */
	public RecommendedAppAdapter(
			RecomendedActivity activity,
      		ArrayList<RecommendedApp> items) 
	{
		this.items = items;
		this.activity = activity;
		
		 imageLoader = new ImageLoader(activity);
		 packageManager = null;
		 installedApps = null;
		 packageManager = activity.getPackageManager();
	     installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
	     Log.e("Installed package - ",installedApps.toString());
	}

	/**
	 * NameNotFoundException means the app is not installed.
	 */
	private boolean isInstalled(String packageName) 
	{
	    try 
		{
	        packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
	        return true;
	    }
		catch (PackageManager.NameNotFoundException e) 
		{
	        return false;
	    }
	}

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
		 LayoutInflater inflater = LayoutInflater.from(activity);
         // Inflates only when no recycled row is passed in; the three views are looked up again on
         // every call.
         if(convertView == null){
             convertView = inflater.inflate(R.layout.L, null);
         }

        final RecommendedApp recommendedApp = items.get(position);
        
        final ImageView statusIcon = (ImageView) convertView.findViewById(R.id.T1);
		final TextView nameText = (TextView) convertView.findViewById(R.id.h9);
		final ImageView iconImage = (ImageView) convertView.findViewById(R.id.R1);

		// The icon is loaded only for a non-empty URL, and that URL is set as the view's tag
		// before the loader is called.
		if(!recommendedApp.getIconUrl().toString().equals(""))
		{
			iconImage.setTag(recommendedApp.getIconUrl().toString());
			imageLoader.displayImage(recommendedApp.getIconUrl().toString(),activity , iconImage);
		}
		
		nameText.setText(recommendedApp.getName());
		
		try
		{
			// Picks k2 for an installed package and M1 otherwise, using the install state at bind
			// time.
			boolean isAppInstalled =  isInstalled(recommendedApp.getPackageName());
			
			if(isAppInstalled)
			{
				statusIcon.setBackgroundResource(R.drawable.k2);
			}
			else
			{
				statusIcon.setBackgroundResource(R.drawable.M1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		statusIcon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					// Install state is checked again at tap time, so an app installed after the
					// row was bound launches instead of opening its URL.
					if(isInstalled(recommendedApp.getPackageName())) // Test if the package is installed
					{
						// Any exception from building or starting either intent is printed, and
						// the tap has no further effect.
						Intent i = packageManager.getLaunchIntentForPackage(recommendedApp.getPackageName() );
						activity.startActivity( i );
					}
					else
					{
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(recommendedApp.getUrl())));
					}
				} 
				catch (Exception e)
				{
				     e.printStackTrace();
				}
			}
		});
		return convertView;
	}
}
