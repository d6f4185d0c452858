/*
 * Shows a grid of recommended apps stored in the local Applications table, and lets the user
 * rebuild that table from a remote JSON list. onCreate opens the database, makes the refresh row
 * and button visible in the shared layout, and binds whatever loadItems reads to a
 * RecommendedAppAdapter. A refresh tap with a connected network runs UpdateListTask: the download
 * and table rewrite happen in doInBackground, then onPostExecute dismisses the progress dialog,
 * reports the outcome and reloads the grid from the database. The items list is shared by onCreate
 * and the task and is cleared and refilled on every load.
 */
package com.obralix.copyhindimovie2016;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obralix.copyhindimovie2016.caramel.CaramelHelper;
import app.common.database.DatabaseHelper;

public class RecomendedActivity extends Activity {
	

	DatabaseHelper dbHelper;
	GridView gridView;
	ArrayList<RecommendedApp> items;
	ImageView refreshButton;
	Activity activity;
	TableRow row;
	LinearLayout layout;
	ProgressDialog progressDialog;
	
    public static final String SECTION_NUMBER_KEY = "section_number";

	/**
	 * Columns 1 to 4 become name, url, package name and icon url; column 0 is not read. The list
	 * is cleared first so that repeated loads do not duplicate entries.
	 */
	private void loadItems(){
		
			items.clear();
			Cursor cursor = dbHelper.getApplications();
			cursor.moveToFirst();
			if(cursor.getCount() > 0)
			{
				for(int i=0; i<cursor.getCount(); i++)
				{
					cursor.moveToPosition(i);
					RecommendedApp recommendedApp = new RecommendedApp();
					recommendedApp.setName(cursor.getString(1));
					recommendedApp.setUrl(cursor.getString(2));
					recommendedApp.setPackageName(cursor.getString(3));
					recommendedApp.setIconUrl(cursor.getString(4));
					items.add(recommendedApp);
				}
			}
			cursor.close();
	}
	
	
	public void showAlert(String title , String message)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
						
			}

		});
		alert.show();
	}
	
	/**
	 * The array is parsed before the table is cleared. Unparsable input, such as the empty string
	 * downloadText returns on failure, gives false and leaves the table untouched. Once cleared, a
	 * missing key stops the loop: if element 3 of 5 lacks "Link", only elements 0 to 2 remain in
	 * the table and false is returned.
	 */
	public boolean saveApplicationList(String jsonString)
	{
		try
		{
			JSONArray array = new JSONArray(jsonString);
			dbHelper.clearTable("Applications");
			for(int i=0; i<array.length(); i++)
			{
				String name,link,packageName,iconLink;
				JSONObject jsonObject = array.getJSONObject(i);
					name = jsonObject.getString("RingtoneName");
				link = jsonObject.getString("Link");
				packageName = jsonObject.getString("PackageName");
				iconLink = jsonObject.getString("AppIconLink");
				dbHelper.insertApplication(name, link, packageName, iconLink);	
			}
			
			return true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Each line is appended with "\n", so the body "a\nb" comes back as "a\nb\n". Any failure
	 * returns the empty string.
	 */
	public String downloadText(String liveUrl)
    {
        String newString = "";
        try
        {
            URL url = new URL(liveUrl);
            StringBuilder builder = new StringBuilder();
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
            		con.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
            {
                builder.append(line + "\n");
            }
            reader.close();
            newString = builder.toString();
            return newString;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            return newString;
        }
    }   
	
	public boolean isNetworkAvailable(RecomendedActivity recomendedActivity) 
	{ 
		// Uses the activity passed in, not this, to reach the connectivity service.
		ConnectivityManager connectivityManager = (ConnectivityManager)recomendedActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo!=null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * doInBackground runs the download and the database writes off the UI thread; onPreExecute and
	 * onPostExecute run on it and touch the dialog and grid.
	 */
	class UpdateListTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			return saveApplicationList(downloadText("https://catalog.example/ws/application_list.txt"));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The field is cleared so that the next task creates a fresh dialog.
			progressDialog = null;
			// result is false when the download or parse failed.
			showToast(result ? "Ringtones Application list updated successfully. Please restart application."
					: "Ringtones Application list could not be updated. Please try again."); 
		
			// The grid is reloaded whatever the result, because a failed update may still have
			// emptied or partly rewritten the table.
			loadItems();
			
			if (items.size() > 0) {
				gridView.setAdapter(null);
				gridView.setAdapter(new RecommendedAppAdapter(
						RecomendedActivity.this,items));
			} else {
				gridView.setAdapter(null);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(RecomendedActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("Loading...");
			progressDialog.setMessage("Updating Applications List. Please wait.");
			progressDialog.show();
		}
	}

	
	public void showToast(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the activity's own back handling.
		CaramelHelper.onScreenClosed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		dbHelper.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.A0);
		
		// This row and button exist in the shared layout, where FavoritesActivity hides the same
		// button.
		row  = (TableRow)findViewById(R.id.V3);
		row.setVisibility(View.VISIBLE);
		refreshButton = (ImageView)findViewById(R.id.G1);
		refreshButton.setVisibility(View.VISIBLE);
		
		try {
			dbHelper = new DatabaseHelper(this);
			dbHelper.open();
			// The list is created only after the database opens.
			items  = new ArrayList<RecommendedApp>();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(isNetworkAvailable(RecomendedActivity.this))
				{
					new UpdateListTask().execute();	
				}
				else
				{
					showAlert("Info", "Internet not available, Cross check your internet connectivity and try again");
				}
				
				
			}
		});
		
		gridView = (GridView) findViewById(R.id.e);
				
		// The first fill comes from whatever the table already holds; nothing is downloaded until
		// the refresh button is tapped.
		loadItems();
		
		if(items.size()>0)
		{
			gridView.setAdapter(new RecommendedAppAdapter(this,items));
		}
		else
		{
			gridView.setAdapter(null);
	
		}
	
		
	}	

}
