/*
 * Runs one update as an AsyncTask. onPreExecute shows the dialog, doInBackground saves each
 * changed place and fetches missing icons off the main thread, and finish closes the dialog and
 * rereads the database and categories into clsShared. The start date comes in as the first
 * parameter. Only a complete run moves lastUpdateCheck, so a failed or cancelled run starts from
 * the same date next time.
 */
package com.telralor.tga.shared.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.telralor.tga.shared.adapters.wsAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Downloads the places changed since the given date into the town database, with a progress dialog
 * whose Cancel button calls the listener it is given. Icons with no drawable of their name are saved
 * as PNG files in clsShared.dataPath.
 */
public class clsUpdater extends AsyncTask<String, Integer, Boolean> {
	
	private Activity _activity;
	private View.OnClickListener _cancel;
	private ProgressDialog _dlgProg;
	
	public clsUpdater(Activity activity, View.OnClickListener cancel) {
		
		_activity = activity;
		_cancel = cancel;
	}
	
	@Override
	protected void onPreExecute() {
		
		_dlgProg = new ProgressDialog(_activity);
		_dlgProg.setTitle("Updating");
		_dlgProg.setMessage("Downloading the updates.\nPlease be patient.");
		_dlgProg.setCancelable(false);
		_dlgProg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The listener receives the dialog's Cancel button as its view.
				_cancel.onClick(((AlertDialog) dialog).getButton(which));
			}
		});
		_dlgProg.show();
	}
	
	@Override
	protected Boolean doInBackground(String... dates) {
		
		// Taken before the download, so a place changed meanwhile is counted by the next check.
		String checked = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		wsAdapter ws = new wsAdapter();
		
		try {
			
			ArrayList<clsTownItem> items = ws.getUpdates(_activity, dates[0]);
			
			for (clsTownItem item : items) {
				
				// Checked between places, and places already saved stay saved.
				if (isCancelled()) {
					
					return false;
				}
				
				clsShared.TGA_DBase.saveItem(item);
				
				File icon = new File(clsShared.dataPath + item.get_categoryImageName() + ".png");
				
				// Fetched only when no drawable of that name ships with the app and no earlier
				// download exists. A failed icon download does not fail the update.
				if (clsShared.getResourceID(_activity, item.get_categoryImageName(), "drawable") == 0 && !icon.exists()) {
					
					ws.getIcon(_activity, item.get_categoryImageName(), icon);
				}
			}
			
			// commit writes the value before the task returns.
			_activity.getSharedPreferences(clsShared.SettingsID, Context.MODE_PRIVATE).edit().putString("lastUpdateCheck", checked).commit();
			return true;
		}
		catch (Exception e) {
			
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean ok) {
		
		// finish runs on both outcomes, so places saved before a failure still show up after the
		// reload.
		finish();
		
		if (ok) {
			
			clsShared.showOKMessage(_activity, "Update Complete", "The guide's information has been updated.", null);
		}
		else {
			
			clsShared.updateFailed = true;
			clsShared.showOKMessage(_activity, "Update Failed", "Sorry, the update could not be completed. Please try again later.", null);
		}
	}
	
	@Override
	protected void onCancelled() {
		
		finish();
	}
	
	/**
	 * Stops the task and closes the dialog at once instead of waiting for onCancelled. finish then
	 * runs twice, which its null check allows.
	 */
	public void cancelMe() {
		
		cancel(true);
		finish();
	}
	
	/** Closes the progress dialog and reads back what was saved. Safe to call more than once. */
	private void finish() {
		
		if (_dlgProg != null) {
			
			_dlgProg.dismiss();
			_dlgProg = null;
		}
		
		clsShared.TGA_DBase.reload();
		clsShared.Categories = clsShared.TGA_DBase.getCategories();
		clsShared.TownCategories = clsShared.Categories;
		clsShared.inUpdate = false;
	}
}
