/*
 * Settings screen where the user picks distance units (miles or kilometres), picks temperature
 * units (C or F) and starts a content update. onCreate reads the current clsShared unit flags into
 * two segmented groups. updateSettings writes the chosen values back to those flags and to shared
 * preferences when the done button or back closes the screen. The update button runs its checks on
 * the UI thread, then a background thread asks wsAdapter how many items changed and posts the
 * answer back to the UI thread, where the user may start clsUpdater. clsShared.inUpdate marks a
 * running update, and _dlgProg is shared across these steps.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.telralor.tga.shared.R;
import com.telralor.tga.shared.adapters.wsAdapter;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsUpdater;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Preferences Activity
 */
public class Preferences extends Activity
{
    private CheckBoxPreference _chkSounds;
    private CheckBoxPreference _chkPush;
    private CheckBoxPreference _chkNearestMe;
    private CheckBoxPreference _chkWeb;
    private CheckBoxPreference _chkAutoUpdate;
    
    private ListPreference _lstDistances;
    private ListPreference _lstDirections;
    
    /**
     * Created on the main thread. It is dismissed and nulled only inside runOnUiThread runnables
     * or endUpdate, so the background thread never touches it directly.
     */
    private ProgressDialog _dlgProg;
    
    /**
     * Static so the static cancelUpdate_Click listener can reach it. It holds the most recently
     * started updater.
     */
    private static clsUpdater _updater;
    
    private Button _cmdUpdate;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name through getResourceID instead of an R constant.
        setContentView(clsShared.getResourceID(this, "settings", "layout"));
                
        //update top title text
        TextView lblTitle = (TextView)findViewById(clsShared.getResourceID(this, "top_title", "id"));
        if(lblTitle != null)
        {
            lblTitle.setText("Updates/Settings");
        }
        
        //set global click events to exit
        ImageButton cmd_Close = (ImageButton)findViewById(R.id.btnDone);
        if(cmd_Close != null)
            cmd_Close.setOnClickListener(closeWindow);
        
        //initialize global toolbar
        clsShared.initGlobalToolbar(this, 4);
        
        //check correct radio buttons
        SegmentedGroup segDist = (SegmentedGroup)findViewById(R.id.segDist);
        // Pre-selecting from the global flags means closing without touching the groups writes the
        // same values back.
        if(clsShared.UseMiles)
            segDist.check(R.id.btnMiles);
        else
            segDist.check(R.id.btnKms);
        
        SegmentedGroup segTemp = (SegmentedGroup)findViewById(R.id.segTemp);
        if(clsShared.UseDegreesC)
            segTemp.check(R.id.btnC);
        else
            segTemp.check(R.id.btnF);
        
        _cmdUpdate = (Button)findViewById(clsShared.getResourceID(this, "cmdUpdate", "id"));
        _cmdUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// inUpdate is set before the checks. Every failing check clears it again, so only
				// the path that reaches the background thread leaves it set.
				clsShared.inUpdate = true;
				clsShared.updateFailed = false;
				
				clsShared.Vib.vibrate(40);
				
				// Any external storage state other than MEDIA_MOUNTED, for example removed or
				// read-only, stops the update here.
				final String SDCard = Environment.getExternalStorageState();
				
				if(!SDCard.equals(Environment.MEDIA_MOUNTED))
				{
					clsShared.showOKMessage(Preferences.this, 
							"NO SD Card", 
							"Unfortunately, this app will not update if your phone does not have an installed SD card. Please contact support@helpdesk.example for further information.", 
							null);
					clsShared.inUpdate = false;
				}
				else if(!clsShared.amIOnline(Preferences.this))
				{
					clsShared.requestNetwork(Preferences.this, true);
					clsShared.inUpdate = false;
				}
				else if(!clsShared.isWiFi(Preferences.this))
				{
					clsShared.showOKMessage(Preferences.this, 
							"No WiFi Connection", 
							"Sorry but due to the fact that this process can potentially involve the download of large ammounts of data, the update process requires you to have a working WiFi connection.\nPlease try again once you have a WiFi connection.\nIf this problem persists, please contact support@helpdesk.example for assistance.", 
							null);
					clsShared.inUpdate = false;
				}
				else
				{
					// This dialog stays up until the background thread posts its result.
					_dlgProg = ProgressDialog.show(Preferences.this, "Checking for Updates", "One moment please...\nChecking for updates.\nPlease be patient.");
					
					Thread thread =   new Thread(new Runnable(){
						@Override
			            public void run() {
							try {
							      // A fixed 2000 ms pause comes before the check. An interruption
							      // is ignored and the check still runs.
							      Thread.sleep(2000);
							} catch (InterruptedException e) { }
							
							//get last updated date
							SharedPreferences settings = getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE);
							// When no earlier check was stored, the database creation date is used
							// as the starting point.
							final String dateLastChecked = settings.getString("lastUpdateCheck", clsShared.TGA_DBase.getDateCreated());
							
							wsAdapter ws = new wsAdapter();
							// This blocking call runs off the main thread. The count is final so
							// the UI runnables below can capture it.
							final int num = ws.checkForUpdates(Preferences.this, dateLastChecked);
							
							// A count of zero or less takes the "No Updates" branch.
							if(num > 0)
							{
								Preferences.this.runOnUiThread(new Runnable() {
						            public void run() {
						            	String strMsg = "";
						            	// With num 1 the message is singular. With num 3 it reads
						            	// "There are 3 items that can be updated…".
						            	if(num == 1)
						            		strMsg = "There is 1 item that can be updated at this time.\n\nDo you want to proceed with the update?";
						            	else
						            		strMsg = "There are " + num + " items that can be updated at this time.\n\nDo you want to proceed with the update?";
						            	
						            	_dlgProg.dismiss();
						            	_dlgProg = null;
						            	clsShared.showYesNoMessage(Preferences.this, 
						            			"Updates Available", 
						            			strMsg, 
						            			new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															@SuppressWarnings("unused") DialogInterface dialog,
															@SuppressWarnings("unused") int which) {
														// Choosing yes passes the static cancel listener and
														// the same date to the updater, and inUpdate stays
														// true.
														_updater = new clsUpdater(Preferences.this, cancelUpdate_Click);
														_updater.execute(dateLastChecked);
													}
						            			},
						            			new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															@SuppressWarnings("unused") DialogInterface dialog,
															@SuppressWarnings("unused") int which) {
														// Choosing no clears the in-update flag so the back
														// button works again.
														clsShared.inUpdate = false;
														endUpdate();
													}
						            			});
						            }
								});
							}
							else
							{
								Preferences.this.runOnUiThread(new Runnable() {
						            public void run() {
						            	clsShared.inUpdate = false;
						            	_dlgProg.dismiss();
						            	_dlgProg = null;
						            	clsShared.showOKMessage(Preferences.this, "No Updates", "There are no updates at this time.", null);
						            	endUpdate();
						            }
								});
							}
			            }
			        });
					thread.start();
				}
			}
        });
    }
    
    /**
     * Static, like _updater. It cancels only if an updater has been started.
     */
    private static View.OnClickListener cancelUpdate_Click = new View.OnClickListener() {
		@Override
		public void onClick(
				@SuppressWarnings("unused") View v) {
			clsShared.Vib.vibrate(40);
			if(_updater != null)
				_updater.cancelMe();
		}
	};
	
	/**
	 * Saves the unit choices and finishes. Unlike onBackPressed it does not look at inUpdate.
	 */
	private View.OnClickListener closeWindow = new View.OnClickListener() {
		@Override
		public void onClick(
				@SuppressWarnings("unused") View v) {
			if(clsShared.Sounds)
				clsShared.Vib.vibrate(40);
			
			//update settings
			updateSettings();
			Preferences.this.finish();
		}
	};
    
    @Override
    public void onBackPressed()
    {
    	//update settings
    	updateSettings();
    	
    	// While an update runs, super is not called, so back leaves the screen open. The unit
    	// choices have still been saved above.
    	if(!clsShared.inUpdate)
    	{
	    	//re-initialize settings
	    	SharedPreferences settings = getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = settings.edit();
			
			prefEditor.putBoolean("Sounds", true);
			prefEditor.putBoolean("EnablePush", true);
			prefEditor.putBoolean("NearestMe", true);
			prefEditor.putBoolean("AutoUpdate", true);
			
			// commit writes synchronously before the activity closes.
			prefEditor.commit();
			
	    	super.onBackPressed();
    	}
    }
    
    /**
     * Reads the two segmented groups, mirrors them into clsShared flags and stores "M"/"K" under
     * Distances and "C"/"F" under Temperatures.
     */
    public void updateSettings()
    {
    	SharedPreferences settings = getSharedPreferences(clsShared.SettingsID, MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		
		//set distances/temperatures
		SegmentedGroup segDist = (SegmentedGroup)findViewById(R.id.segDist);
        // Any checked id other than btnMiles, including no selection, stores "K".
        if(segDist.getCheckedRadioButtonId() == R.id.btnMiles)
        {
        	clsShared.UseMiles = true;
        	prefEditor.putString("Distances", "M");
        }
        else
        {
        	clsShared.UseMiles = false;
        	prefEditor.putString("Distances", "K");
        }
        
        SegmentedGroup segTemp = (SegmentedGroup)findViewById(R.id.segTemp);
        if(segTemp.getCheckedRadioButtonId() == R.id.btnC)
        {
        	clsShared.UseDegreesC = true;
        	prefEditor.putString("Temperatures", "C");
        }
        else
        {
        	clsShared.UseDegreesC = false;
        	prefEditor.putString("Temperatures", "F");
        }
        
        prefEditor.commit();
    }

    @Override
 	public void onStart()
    {
    	super.onStart();

    	// The session key comes from a string resource named flurryKey. This call is paired with
    	// onEndSession in onStop.
    	FlurryAgent.onStartSession(this, getString(clsShared.getResourceID(this, "flurryKey", "string")));
 	}
    
    @Override
 	public void onStop()
    {
    	super.onStop();
 		
    	FlurryAgent.onEndSession(this);
 	}

    /**
     * The null check lets this run after the dialog has already been dismissed and cleared.
     */
    private void endUpdate()
    {
    	if(_dlgProg != null)
		{
			_dlgProg.dismiss();
			_dlgProg = null;
		}
    }
}
