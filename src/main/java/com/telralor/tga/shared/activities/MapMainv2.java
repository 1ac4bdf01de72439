package com.telralor.tga.shared.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsGeoStuff;
import com.telralor.tga.shared.classes.clsGeoStuffv2;
import com.telralor.tga.shared.classes.clsLocListener;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsSimpleCategory;
import com.telralor.tga.shared.classes.clsTownItem;
import com.telralor.tga.shared.misc.GetDirectionsAsyncTask;
import com.telralor.tga.shared.misc.MapClickListener;
import com.telralor.tga.shared.misc.MapWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MapMainv2 extends FragmentActivity {
	
	private SharedPreferences prefs;
	/**
	 * Static, so it outlives one activity instance; set true only by the "info" branch, and it
	 * makes markerGetDirections use clsShared.CurrentTownItem instead of searching shownItems by
	 * marker title.
	 */
	public static Boolean fromItem = false;
	private ViewGroup infoWindow;
	private TextView infoTitle;
	private TextView infoSnippet;
	private ImageButton infoButton_dir;
	private ImageButton infoButton_info;
	private MapClickListener infoButtonListener;
	private MapClickListener dirButtonListener;
	/**
	 * Static; set by getInfoContents whenever an info window is built, so the two info-window
	 * buttons act on the marker whose window was shown last.
	 */
	private static Marker currentMarker;
	/**
	 * Overwritten in onCreate from the "town" extra; a value above 0 makes the layers dialog list
	 * clsShared.TownCategories, and it is passed to every refreshLayers call.
	 */
	private int townID = -1;
	/**
	 * Lower-cased names of the categories to draw; stays null until the layers dialog, the "main"
	 * restore from resumeCats or the "allInCat" branch fills it.
	 */
	private ArrayList<String> checkedCats;
	/**
	 * Together with _lastIndex, lets repeated searches for the same text step through successive
	 * matches in clsGeoStuffv2.shownItems.
	 */
	private String _lastSearch = "";
	private int _lastIndex = 0;
	/**
	 * Static and filled lazily, the first time a directions call finds no current location.
	 */
	private static LocationManager _locMan;
	/**
	 * Destination used by the getDirections listener when clsShared.currentTrail is 1.
	 */
	private double castle_lat = 53.4230842;
	private double castle_lon  =-7.9449167;
	/**
	 * True for the two trail types; it makes markerGetDirections take the destination from the
	 * marker title table instead of from shownItems.
	 */
	private boolean trail = false;
	
	/**
	 * Vibrates whether or not clsShared.Sounds is set, unlike the search and layers handlers, then
	 * closes this activity.
	 */
	private View.OnClickListener home_click = new View.OnClickListener() {
		

		@Override
		public void onClick(View v) {
			
			clsShared.Vib.vibrate(40);
			MapMainv2.this.finish();
		}
	};
	
	
	/**
	 * Turns the keyboard's action key into a click on cmdSearch, so both paths run search_click;
	 * returning false reports the action as not consumed.
	 */
	private TextView.OnEditorActionListener txtSearch_OEAL = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdSearch", "id"));
            cmdSearch.performClick();            

			
			return false;
		}
		
		
	};
	
	
	
	/**
	 * The vibration depends on clsShared.Sounds; the search itself runs in doSearch.
	 */
	private View.OnClickListener search_click = new View.OnClickListener() {
		

		@Override
		public void onClick(View v) {
			
			if (clsShared.Sounds) {
			
				clsShared.Vib.vibrate(40);
			}
			
			MapMainv2.this.doSearch(v);
		}
	};
	
	/**
	 * Builds the layers dialog on each click: three map-type radio buttons plus one checkbox per
	 * category. It saves the choices and redraws the layers only when OK is pressed.
	 */
	private View.OnClickListener layers_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (clsShared.Sounds) {
			
			clsShared.Vib.vibrate(40);
			}
			
			Dialog idg;
			SharedPreferences pref;
			LinearLayout.LayoutParams lp1;
			TextView lblName;
			SpannableString uStr;
			CheckBox cbs;
			Button cmdOK;
			Button cmdCancel;
			Button cmdClear;
			LinearLayout llTownItems;
			RadioButton optRoads;
			RadioButton optHybrid;
			RadioButton optSatellite;
			
			
			Context parent = v.getContext();
			// The layer choices live in this settings file, not in the default preferences held in
			// prefs.
			pref = MapMainv2.this.getSharedPreferences(clsShared.SettingsID, Context.MODE_PRIVATE);
			
			// The dialog is sized to 90% of the screen width and 85% of its height; on a 1080 x
			// 1920 screen, iPadding is 108, so the dialog is 972 wide and 1920 - 288 = 1632 high.
			idg = new Dialog(parent, clsShared.getResourceID(parent, "sc_dialog", "style"));
			idg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			int iPadding = (int) (clsShared.ScreenWidth * 0.10);
			
			
			LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(clsShared.getResourceID(parent, "dlg_layers", "layout"),
			                               (ViewGroup) findViewById(clsShared.getResourceID(parent, "lbRoot", "id")));

			
			lp1 = new LinearLayout.LayoutParams(clsShared.ScreenWidth -iPadding , clsShared.ScreenHeight - (int)(clsShared.ScreenHeight*0.15));
			idg.setContentView(layout, lp1);
			
			lblName = (TextView) idg.findViewById(clsShared.getResourceID(parent, "lblName", "id"));
			uStr = new SpannableString("Choose Map Layers");
			uStr.setSpan(new UnderlineSpan(), 0, uStr.length(), 0);
			lblName.setText(uStr);
			
			
			
			optRoads = (RadioButton) idg.findViewById(clsShared.getResourceID(parent, "optRoads", "id"));
			// Roads and satellite default to off and hybrid to on when nothing has been saved yet.
			optRoads.setChecked(pref.getBoolean("roads", false));
			
			optSatellite = (RadioButton) idg.findViewById(clsShared.getResourceID(parent, "optSatellite", "id"));
			optSatellite.setChecked(pref.getBoolean("satellite", false));
			
			optHybrid = (RadioButton) idg.findViewById(clsShared.getResourceID(parent, "optHybrid", "id"));
			optHybrid.setChecked(pref.getBoolean("hybrid", true));
			
			
			
			llTownItems = (LinearLayout) idg.findViewById(clsShared.getResourceID(parent, "llTownItems", "id"));
			
			ArrayList<clsSimpleCategory> categoryList;
			
			boolean first = true;
			
			// A town-specific map (townID above 0) offers the town's categories; otherwise the
			// general category list is used.
			if (MapMainv2.this.townID > 0) {
				
				categoryList = clsShared.TownCategories;
			}
			else {
				
				categoryList = clsShared.Categories;
			}
			
			for (clsSimpleCategory ci : categoryList) {
				
				cbs = new CheckBox(parent);
				cbs.setText(ci.get_name());
				
				// The lower-cased name is used as the checkbox tag, as the preference key and as
				// the entry added to checkedCats, so all three must agree.
				String strName = ci.get_name().toLowerCase();
				
				//convert pixel to dp
				int px = 150;
				
				
				DisplayMetrics displayMetrics = MapMainv2.this.getResources().getDisplayMetrics();
				// Scales 150 by the screen's horizontal physical dpi against the 160 baseline: at
				// xdpi 320, 150 / (320 / 160) = 75.
				int dp1 = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
				
				
				cbs.setPadding(dp1, 0, dp1, 0);
				
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// Negative top margins pull the rows together: -5 for the first checkbox and -15
				// for the rest.
				if (! first) {
					lp2.topMargin = -15;
				}
				else {
					
					lp2.topMargin = -5;	
				}
				
				cbs.setLayoutParams(lp2);
				
				
				
				
				
				cbs.setTag(strName);
				cbs.setChecked(pref.getBoolean(strName, false));
				llTownItems.addView(cbs);
				
				first = false;	
			}
			
			cmdClear = (Button) idg.findViewById(clsShared.getResourceID(parent, "cmdLayersClear", "id"));
			cmdOK = (Button) idg.findViewById(clsShared.getResourceID(parent, "cmdLayersOK", "id"));
			cmdCancel = (Button) idg.findViewById(clsShared.getResourceID(parent, "cmdLayersCancel", "id"));
			
			
			
			
			cmdClear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					// Unchecks the boxes only; nothing is saved until OK writes the preferences.
					for (int iCount = 0; iCount < llTownItems.getChildCount(); iCount++) {
						
						if (llTownItems.getChildAt(iCount) instanceof CheckBox) {
							
							((CheckBox) llTownItems.getChildAt(iCount)).setChecked(false);
						}
					}
				}
			});
			
			
			cmdOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					//save settings, refresh layers
					
					SharedPreferences.Editor editor = pref.edit();
					
					editor.putBoolean("roads", optRoads.isChecked());
					editor.putBoolean("hybrid", optHybrid.isChecked());
					editor.putBoolean("satellite", optSatellite.isChecked());
					// A fresh list on each OK, so categories unchecked in this dialog drop out of
					// checkedCats.
					checkedCats = new ArrayList<String>();
					
					
					for(int cCount = 0; cCount < llTownItems.getChildCount(); cCount++) {
						
						// The cast relies on llTownItems holding only the checkboxes added above.
						CheckBox cb = (CheckBox) llTownItems.getChildAt(cCount);
						String strName = (String) cb.getTag();
						editor.putBoolean(strName, cb.isChecked());
						
						if (cb.isChecked() == true) {
							
							checkedCats.add(strName);

						}
						
						
					}
					
					
					// Written synchronously before the redraw, so the saved layer choices match
					// what is drawn.
					editor.commit();
					
					// With no category checked, the map is cleared first so markers from earlier
					// layers disappear; refreshLayers still runs with the empty list.
					if (checkedCats.size() == 0) {
						
						clsGeoStuffv2.gmap.clear();
						
					}
					
					idg.dismiss();
					
					clsGeoStuffv2.refreshLayers(townID, checkedCats);
					
				}
			});
			
			
			cmdCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					idg.dismiss();
				}
			});
		
			
			idg.show();
		}
	};
	
	
	
	
	@Override
	   public void onCreate(Bundle savedInstanceState) {
		
	      super.onCreate(savedInstanceState);
	      
	      /*****Location Manager and GMap initialization****/
	      try {
	      
	    	  // A failure to inflate the layout is only logged; the later findViewById calls
	    	  // depend on it.
	    	  setContentView(R.layout.mapfragment);
	    	  	      
	      }
	      catch (Exception e) {
	    	  
	    	  Log.d("ERROR", "ContentView");
	      }
	      	      
	      // The listener is created here if missing because onPause and onStop call removeUpdates
	      // on it.
	      if (clsShared.LocListener == null) {
	    	  
	    	  clsShared.LocListener = new clsLocListener();
	      }
	      
	      //lock screen orientation.
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		  
		  //Auto-open keyboard/disable.
	      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	      
	      prefs = PreferenceManager.getDefaultSharedPreferences(this);
	      
		  // Wires the home, search and layers handlers up front; the mode branches below then hide
		  // the controls their mode doesn't use.
		  setupHomeAndSearch(true, true, false);

		  
		  SupportMapFragment mapfrag;
		  mapfrag = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);		  
	      final MapWrapper mapwrapper = (MapWrapper) findViewById(R.id.map_relative_layout);
	      
	      
	      // clsGeoStuffv2.gmap is read straight after this call, by mapwrapper.init and
	      // setInfoWindowAdapter.
	      clsGeoStuffv2.createNewMapView(this, mapfrag);
	  	      
	      //populate infoWindow UI
	      infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.map_info, null);
	      // infoWindow is inflated once and the same view is reused for every marker's info
	      // window.
	      infoTitle = (TextView) infoWindow.findViewById(R.id.title);
	      infoSnippet = (TextView) infoWindow.findViewById(R.id.snippet);
	      infoButton_info = (ImageButton) infoWindow.findViewById(R.id.btn_info);
	      
	      
	      // 59 dp passed as pixels, e.g. 59 * 2.0 + 0.5 = 118 at density 2.0.
	      mapwrapper.init(clsGeoStuffv2.gmap, getPixelsFromDp(this, 59));
	      
	      
	      // The listener is handed the touched marker but acts on currentMarker, the one set when
	      // the info window was last built.
	      infoButtonListener = new MapClickListener(infoButton_info) {
	            @Override
	            protected void onClickConfirmed(View v, Marker marker) {
	            // Here we can perform some action triggered after clicking the button
	            	
	            	clsGeoStuffv2.getInfo(currentMarker);
	            	
	            }
	        };
	      
	      infoButton_info.setOnTouchListener (infoButtonListener);
	        
	      
	      infoButton_dir = (ImageButton)infoWindow.findViewById(R.id.btn_directions);
	      dirButtonListener = new MapClickListener(infoButton_dir) {
	            @Override
	            protected void onClickConfirmed(View v, Marker marker) {
	            // Here we can perform some action triggered after clicking the button
	            	
	            	
	            	markerGetDirections(currentMarker);
	            	
	            	
	            	
	            }
	        };	        
	        infoButton_dir.setOnTouchListener(dirButtonListener);        
	        
	        
	        
	        
	        // Returning null from getInfoWindow makes the map keep its default frame and ask
	        // getInfoContents for the inner view.
	        clsGeoStuffv2.gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				
				@Override
				public View getInfoWindow(Marker marker) {
					
					return null;
				}
				
				@Override
				public View getInfoContents(Marker marker) {
					
					infoTitle.setText(marker.getTitle());
					infoSnippet.setText(marker.getSnippet());
					// Storing the marker here is what lets the info and directions buttons know
					// which marker they belong to.
					currentMarker = marker;
					mapwrapper.setMarkerWithInfoWindow(marker, infoWindow);
					
					
					return infoWindow;
				}
			});
	        
	        // Centres on the shared centre coordinates before the mode branches run; several
	        // branches zoom again with their own target.
	        clsGeoStuffv2.zoomTo(clsShared.CenterLatitude, clsShared.CenterLongitude, "null");
	      
	        Button cmdGetDir = (Button) findViewById(clsShared.getResourceID(this, "cmdGetDir", "id"));
	        cmdGetDir.setOnClickListener (getDirections);
	        
	      // The starting intent must carry a "type" string, since which is compared without a null
	      // check.
	      Bundle bundle = getIntent().getExtras();
	      String which = bundle.getString("type");
	      
	      if (which.equals("connaught trails") || which.equals("leinster trails")) {
	    	  trail = true;
	    	  
	      }
	      else {
	    	  
	    	  trail = false;
	      }
	      
	      // Bundle.getInt returns 0 for a missing "town" extra, which counts as no town in the
	      // townID > 0 checks.
	      townID = bundle.getInt("town");
	      
	      // Each of the five branches below schedules a timer whose message to mapProgressHandler
	      // dismisses this dialog.
	      _dlgProg = ProgressDialog.show(this, "", "One moment please...\nLoading the map can sometimes take time.\nPlease be patient.", true);

	     
	      if (which.equals("main")) {
	    	  
	    	  	     
	    	  
	    	  EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(MapMainv2.this, "txtSearch", "id"));
		      txtSearch.setVisibility(View.VISIBLE);
		      
		      ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdSearch", "id"));
		      cmdSearch.setVisibility(View.VISIBLE);
		      
		      ImageButton cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdLayers", "id"));
		      cmdLayers.setVisibility(View.VISIBLE);
		      
		      // The layers chosen before, kept by onPause, are drawn again by the timer.
		      checkedCats = clsGeoStuffv2.resumeCats;
	    	  
	        // Both paths schedule the layer redraw; without a known location the info window's
	        // directions button is hidden, and with one the separate cmdGetDir button is hidden.
	        if (clsGeoStuff.MyLocation == null) {
	        	
	        	infoButton_dir.setVisibility(View.GONE);
	        	fromItem = false;
	        	
	        	//the timer also dismisses the progress dialog
	        	Timer tmrMap = new Timer();
	        	tmrMap.schedule(new refLayers(),  1000);
	        	
	        }
	        else {

	        	cmdGetDir.setTag(null);
	        	cmdGetDir.setVisibility(View.GONE);
	        	fromItem = false;
	        	Timer tmrMap = new Timer();
	        	tmrMap.schedule(new refLayers(),  1000);

	        }
	        
	        // Zooms again, passing the mode name, after the layer timer has been scheduled.
	        clsGeoStuffv2.zoomTo(clsShared.CenterLatitude, clsShared.CenterLongitude, which);
	         
	      }
	      else if (which.equals("connaught trails")) {
	    	  
	    	  //trail markers
	    	   
	    	  clsGeoStuffv2.gmap.addMarker(new
				   MarkerOptions().position(new
				   LatLng(53.423277,-7.9429811)).title
				   ("Athlone Castle").icon(BitmapDescriptorFactory.fromResource(R.drawable.one)));
				   
				   // The trail marker titles must match the titles in markerGetDirections, which
				   // maps a title back to these coordinates; a title not listed there leaves lat
				   // and lon at 0.
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.423768,-7.943504)).title
				   ("St.Peters and Paul Church").icon(BitmapDescriptorFactory.fromResource(R.drawable.two)));
				   
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.423777,-7.942936)).title
				   ("Luan Gallery").icon(BitmapDescriptorFactory.fromResource(R.drawable.three)));
				   
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.4250135,-7.944597)).title
				   ("Custume Barracks").icon(BitmapDescriptorFactory.fromResource(R.drawable.four)));
				   
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.4256986,-7.945493)).title
				   ("Athlone Boat Club").icon(BitmapDescriptorFactory.fromResource(R.drawable.five)));
				   
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.4269349,-7.9470584)).title
				   ("Railway Bridge").icon(BitmapDescriptorFactory.fromResource(R.drawable.six)));
				   
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.4269945,-7.9487846)).title
				   ("Old Railway Station").icon(BitmapDescriptorFactory.fromResource(R.drawable.seven
				   )));
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.4257542,-7.9516074)).title
				   ("Magazine Road").icon(BitmapDescriptorFactory.fromResource(R.drawable.eight)));
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.42188,-7.9469093)).title
				   ("Connaught Street").icon(BitmapDescriptorFactory.fromResource(R.drawable.nine)));
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.4219074,-7.9439018)).title
				   ("Dean Crowe Memorial Hall").icon(BitmapDescriptorFactory.fromResource(R.drawable.ten)));
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.421583,-7.9423014)).title
				   ("Goldsmith Terrace").icon(BitmapDescriptorFactory.fromResource(R.drawable.eleven)));
				   clsGeoStuffv2.gmap.addMarker(new 
				   MarkerOptions().position(new
				   LatLng(53.4226132,-7.9425121)). title
				   ("Left Bank District").icon
				   (BitmapDescriptorFactory.fromResource(R.drawable.twelve)));
					 
	    		  
	    	  
	        // Trail maps hide search and layers, since their markers are the fixed ones added
	        // above.
	        EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(MapMainv2.this, "txtSearch", "id"));
		    txtSearch.setVisibility(View.GONE);
		      
		    ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdSearch", "id"));
		    cmdSearch.setVisibility(View.GONE);
		      
		    ImageButton cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdLayers", "id"));
		    cmdLayers.setVisibility(View.GONE);
		      
	        
		    
	    	  
	    	  if (clsGeoStuff.MyLocation == null) {
		        	
		        	infoButton_dir.setVisibility(View.GONE);
		        	
		        	cmdGetDir.setTag(null);
		        	cmdGetDir.setVisibility(View.GONE);

		        	fromItem = false;
		        	Timer tmrMap = new Timer();
		        	tmrMap.schedule(new refLayers(),  1000);
		        	
		        }
		        else {

		        	
		        	cmdGetDir.setTag(null);
		        	cmdGetDir.setVisibility(View.GONE);
		        	
		        	fromItem = false;
		        	Timer tmrMap = new Timer();
		        	tmrMap.schedule(new refLayers(),  1000);

		        }
	    	  
	    	  // Centres on a fixed point chosen for this trail rather than on the shared centre.
	    	  clsGeoStuffv2.zoomTo(53.422922, -7.943579, which);
	      }
	      else if (which.equals("leinster trails")) {
	    	  
	    	  //trail markers
	    	  
	    	  clsGeoStuffv2.gmap.addMarker(new 
	    			  MarkerOptions().position(new
	    					  LatLng(53.432069,-7.949209)). title
	    					  ("Athlone Jetty").icon
	    					  (BitmapDescriptorFactory.fromResource(R.drawable.orange_one)));
	    	  
	    	  // Markers for the second trail; as with the first, their titles are looked up again
	    	  // in markerGetDirections.
	    	  clsGeoStuffv2.gmap.addMarker(new 
	    			  MarkerOptions().position(new
	    					  LatLng(53.4278461,-7.9438168)). title
	    					  ("Abbey Road").icon
	    					  (BitmapDescriptorFactory.fromResource(R.drawable.orange_two)));
	    	  
	    	  clsGeoStuffv2.gmap.addMarker(new 
	    			  MarkerOptions().position(new
	    					  LatLng(53.4255321,-7.9409245)). title
	    					  ("Northgate Street").icon
	    					  (BitmapDescriptorFactory.fromResource(R.drawable.orange_three)));
	    	  
	    	  clsGeoStuffv2.gmap.addMarker(new 
	    			  MarkerOptions().position(new
	    					  LatLng(53.42469,-7.93934)). title
	    					  ("Court Devenish").icon
	    					  (BitmapDescriptorFactory.fromResource(R.drawable.orange_four)));
	    	  
	    	  clsGeoStuffv2.gmap.addMarker(new 
	    			  MarkerOptions().position(new
	    					  LatLng(53.42366,-7.9403528)). title
	    					  ("Strand Street").icon
	    					  (BitmapDescriptorFactory.fromResource(R.drawable.orange_five)));
	    	  
	    	  clsGeoStuffv2.gmap.addMarker(new 
	    			  MarkerOptions().position(new
	    					  LatLng(53.4230377,-7.9383643)). title
	    					  ("Friary Lane").icon
	    					  (BitmapDescriptorFactory.fromResource(R.drawable.orange_six)));
	    	  
	    	  clsGeoStuffv2.gmap.addMarker(new 
	    			  MarkerOptions().position(new
	    					  LatLng(53.4232803,-7.9334413)). title
	    					  ("St Mary's Church").icon
	    					  (BitmapDescriptorFactory.fromResource(R.drawable.orange_seven)));
	    	  
	    	  clsGeoStuffv2.gmap.addMarker(new 
	    			  MarkerOptions().position(new
	    					  LatLng(53.424625,-7.93463)). title
	    					  ("Garden Vale").icon
	    					  (BitmapDescriptorFactory.fromResource(R.drawable.orange_eight)));
	    	  
	    	  clsGeoStuffv2.gmap.addMarker(new 
	    			  MarkerOptions().position(new
	    					  LatLng(53.426584,-7.9354204)). title
	    					  ("Railway Station").icon
	    					  (BitmapDescriptorFactory.fromResource(R.drawable.orange_nine)));
	    	  	    	  
	    	  
	    	  	EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(MapMainv2.this, "txtSearch", "id"));
			    txtSearch.setVisibility(View.GONE);
			      
			    ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdSearch", "id"));
			    cmdSearch.setVisibility(View.GONE);
			      
			    ImageButton cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdLayers", "id"));
			    cmdLayers.setVisibility(View.GONE);
			    
			    if (clsGeoStuff.MyLocation == null) {
		        	
		        	infoButton_dir.setVisibility(View.GONE);
		        	
		        	cmdGetDir.setTag(null);
		        	cmdGetDir.setVisibility(View.GONE);

		        	fromItem = false;
		        	Timer tmrMap = new Timer();
		        	tmrMap.schedule(new refLayers(),  1000);
		        	
		        }
		        else {

		        	
		        	cmdGetDir.setTag(null);
		        	cmdGetDir.setVisibility(View.GONE);
		        	
		        	fromItem = false;
		        	Timer tmrMap = new Timer();
		        	tmrMap.schedule(new refLayers(),  1000);

		        }
	    	  
	    	  // Centres on a fixed point chosen for this trail.
	    	  clsGeoStuffv2.zoomTo(53.425006, -7.937217, which);	    	  
	      }
	      else if (which.equals("info")) {
	    	  
	    	
	    	// INVISIBLE keeps the search box's space in the layout, while GONE on the buttons
	    	// removes theirs.
	    	EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(MapMainv2.this, "txtSearch", "id"));
	        txtSearch.setVisibility(View.INVISIBLE);
		      
	        ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdSearch", "id"));
	        cmdSearch.setVisibility(View.GONE);
		      
	        ImageButton cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdLayers", "id"));
	        cmdLayers.setVisibility(View.GONE);
		    
	        if (clsGeoStuff.MyLocation == null) {
	        	
	        	infoButton_dir.setVisibility(View.GONE);
	        	
	        	// Hidden without a location, but it still gets its tag and the zoom timer below.
	        	cmdGetDir.setVisibility(View.INVISIBLE);
	        	
	        	
	        	
	        	
	        	// The item is stored as the button's tag; the getDirections listener itself reads
	        	// clsShared.CurrentTownItem directly.
	        	cmdGetDir.setTag(clsShared.CurrentTownItem);
	        	
	        	fromItem = true;
	        	
	        	Timer tmrMap = new Timer();
	        	// Message 2 centres the map on clsShared.CurrentTownItem instead of drawing
	        	// category layers.
	        	tmrMap.schedule(new zoomTo(),  1000);
	        	
	        }
	        else {

	        	cmdGetDir.setVisibility(View.VISIBLE);
	        	
	        	cmdGetDir.setTag(clsShared.CurrentTownItem);
	        	
	        	fromItem = true;
	        	
	        	Timer tmrMap = new Timer();
	        	tmrMap.schedule(new zoomTo(),  1000);
	        	
	        	
	        }
	    		
	      }
	      else if (which.equals("allInCat")) {
	    	  

	    	  
	    	  EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(MapMainv2.this, "txtSearch", "id"));
		      txtSearch.setVisibility(View.INVISIBLE);
			      
		      ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdSearch", "id"));
		      cmdSearch.setVisibility(View.GONE);
			      
		      ImageButton cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdLayers", "id"));
		      cmdLayers.setVisibility(View.GONE);
			      
		      cmdGetDir.setVisibility(View.INVISIBLE);
		      
		      fromItem = false;
	      	
		      
	      	// The map shows just the category named in the "category" extra: checkedCats is
	      	// reduced to that one entry before the timed redraw.
	      	String category = bundle.getString("category");
	      	
	      	if  (checkedCats == null) {
	      		
	      		checkedCats = new ArrayList<String>();
	      		
	      	}
	      	else {
	      		
	      		checkedCats.clear();
	      	}
	      	
	      	checkedCats.add(category);
	      	
	      	Timer tmrMap = new Timer();
        	tmrMap.schedule(new refLayers(),  1000);
	      	
	      	
	      	
	    	  
	    	  
	      }
	      

      
	   }
	
	
	
	/**
	 * Runs on the Timer's background thread, so it only posts message 2; mapProgressHandler
	 * handles it on the main thread, where map and dialog calls belong.
	 */
	class zoomTo extends TimerTask {

		
		@Override
		public void run() {
			
			mapProgressHandler.sendEmptyMessage(2);
			
		}
		
	}
	
	
	
	
	/**
	 * Attaches handlers only to views found in the layout and tags each with this activity;
	 * includeSearch false hides the search box and button instead of wiring them.
	 */
	private void setupHomeAndSearch(boolean includeSearch, boolean includeLayers, boolean includeRefresh) {
		
		//get buttons
		ImageButton cmdHome = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdHome", "id"));
		
		if (cmdHome != null) {
		
			cmdHome.setTag(this);			
			cmdHome.setOnClickListener(home_click);
		}
		
		EditText txtSearch = (EditText) findViewById(clsShared.getResourceID(this, "txtSearch", "id"));
		
		if (txtSearch != null) {
			
			txtSearch.setTag(this);
			txtSearch.setOnEditorActionListener(txtSearch_OEAL);
			
            ImageButton cmdSearch = (ImageButton) findViewById(clsShared.getResourceID(MapMainv2.this, "cmdSearch", "id"));
            
            if (includeSearch == true) {
            	
	            cmdSearch.setTag(this);
	            cmdSearch.setOnClickListener(search_click);
            }
            else {
            	
            	txtSearch.setVisibility(View.INVISIBLE);
            	cmdSearch.setVisibility(View.INVISIBLE);
            }
			
		}
		
        ImageButton cmdLayers = (ImageButton) findViewById(clsShared.getResourceID(this, "cmdLayers", "id"));
        
        // The layers button is shown and wired only when it exists and includeLayers is true.
        if (cmdLayers != null && includeLayers == true) {
        	
	        cmdLayers.setTag(this);
	        cmdLayers.setOnClickListener(layers_click);
	        cmdLayers.setVisibility(View.VISIBLE);
        }        
		
		
		
	}
	
	/**
	 * Searches the currently drawn items. It starts one past the last match when the text is
	 * unchanged, from 0 when the text is new or the index runs off the end, and wraps once to 0 if
	 * nothing is found.
	 */
	private void doSearch(View v) {
		
		int retVal;
		
		TextView txtSearch = (TextView) findViewById(clsShared.getResourceID(MapMainv2.this, "txtSearch", "id"));
		final String toSearch = txtSearch.getText().toString().toLowerCase();
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
		
		if (toSearch.trim().equals("") == true) {
			
			Toast.makeText(this, "Please enter some text into the 'Search' field.", Toast.LENGTH_LONG).show();
			
			return;
		}
		else {
			
			boolean found = false;
			// Example: with three shown items and a previous match at 1, repeating the same text
			// moves to 2 and searches from there; new text resets the start to 0.
			_lastIndex ++;
			
			// With an empty shownItems, size() - 1 is -1, so any index resets to 0.
			if (_lastIndex > clsGeoStuffv2.shownItems.size() -1) {
				
				_lastIndex = 0;
			}
			else {
				
				if (toSearch.toLowerCase().equals(_lastSearch.toLowerCase()) == false) {
					
					_lastIndex = 0;
				}
			}
			
			_lastSearch = toSearch;
			
			
			// A result of -1 means no match from the given start index; a match becomes the next
			// search's starting point.
			retVal = clsShared.findInList(clsGeoStuffv2.shownItems, _lastIndex, toSearch, null, true);
			
			if (retVal != -1) {
				
				found = true;
				_lastIndex = retVal;
				clsGeoStuffv2.zoomTo(clsGeoStuffv2.shownItems.get(retVal));
			}
			else {
				
			
			
				// Second pass from the start, so a match before the old index is still found once
				// the end has been passed.
				_lastIndex = 0;
				retVal = clsShared.findInList(clsGeoStuffv2.shownItems, 0, toSearch, null, true);
				
				if (retVal != -1) {
					
					found = true;
					_lastIndex = retVal;
					clsGeoStuffv2.zoomTo(clsGeoStuffv2.shownItems.get(retVal));
					
				}
				
			}
			
			if (found == false) {
				
				String msg = "Sorry, no items found containing the text you specified.\n\n";
				// Only items already drawn on the map are searched, which is why the message
				// points to the Layers button.
				msg += "The map search will only find items marked on the map. Use the 'Layers' button to add searchable items to the map.";
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
			
			
			
			
		}
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
		this.finish();
	}
	
	@Override
    protected void onStop() {
		
        // Stops location updates while the activity is not visible; onResume registers them again.
        clsShared.LocListener.locMan.removeUpdates(clsShared.LocListener);
        super.onStop();
        // Ends the FlurryAgent analytics session for this activity.
        FlurryAgent.onEndSession(this);
        
    }

	
	@Override
    public void onPause() {
		
		clsShared.LocListener.locMan.removeUpdates(clsShared.LocListener);
		
		if (checkedCats != null) {
			
			// Copies into a new list, so later changes to checkedCats don't alter the saved
			// choices that "main" mode restores.
			clsGeoStuffv2.resumeCats = new ArrayList<String>();
			clsGeoStuffv2.resumeCats.addAll(checkedCats);
		}
		
		super.onPause();
        
    }
	
	@Override
    public void onResume() {
		
		super.onResume();
		
		if (clsShared.LocListener == null) {
	    	  
	    	  clsShared.LocListener = new clsLocListener();
	     }
		
		// Registers the shared listener with both the network and GPS providers, using the same
		// time and distance intervals for each.
		clsShared.LocListener.locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, clsShared.LocListener.gpsUpdateInterval, clsShared.LocListener.gpsMoveInterval, clsShared.LocListener);
		clsShared.LocListener.locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, clsShared.LocListener.gpsUpdateInterval, clsShared.LocListener.gpsMoveInterval, clsShared.LocListener);
        
        
    }
	
	
	/**
	 * Created on the main thread when the activity is constructed, so its messages run there.
	 * Message 1 redraws the layers in checkedCats; message 2 centres on clsShared.CurrentTownItem.
	 * Both then dismiss the progress dialog.
	 */
	Handler mapProgressHandler = new Handler() {
		
		  @Override
		  public void handleMessage(Message msg) {
		  
			  
			  switch (msg.what) {
			  
			    case 1:
			    	//create layers
			    	clsGeoStuffv2.refreshLayers(townID, checkedCats);
			    	_dlgProg.dismiss();
			    	// Cleared after dismissal; the field is static, so it is shared across
			    	// instances.
			    	_dlgProg = null;
			    	break;
			    	
			    case 2:
			    	//center on item.
			    	clsGeoStuffv2.zoomTo(clsShared.CurrentTownItem, false, true);
			    	_dlgProg.dismiss();
			    	_dlgProg = null;
			    	break;
			  
			  
			  }
			  
			  
		  	  
		  }
		  
	};
	
	/**
	 * Static; shown in onCreate and dismissed by the first timer message.
	 */
	private static ProgressDialog _dlgProg;
	
	
	
	
	
	/**
	 * Runs on the Timer thread and only posts message 1, leaving the layer drawing to
	 * mapProgressHandler on the main thread.
	 */
	class refLayers extends TimerTask {

		
		@Override
		public void run() {
			
			mapProgressHandler.sendEmptyMessage(1);
			
		}
		
	}
	
	
	
	
	
	
	/**
	 * For trail maps, the destination comes from this title table; otherwise it is
	 * clsShared.CurrentTownItem (fromItem) or the shownItems entry matched by the marker title. It
	 * then requests a route from the current location and fits the camera to both ends.
	 */
	public void markerGetDirections(Marker marker) {
		//handle call to directions methods from googlemap infowindow button.
		
		double lat = 0;
		double lon = 0;
		
		if (marker.getTitle().equals("Athlone Castle")) {
			
			lat= 53.423277;
			lon = -7.9429811;
		}
		else if (marker.getTitle().equals("St.Peters and Paul Church")) {
			lat= 53.423768;
			lon = -7.943504;
		}
		else if (marker.getTitle().equals("Luan Gallery")) {
			lat= 53.423777;
			lon = -7.942936;
		}
		else if (marker.getTitle().equals("Custume Barracks")) {
			lat= 53.4250135;
			lon = -7.944597;
		}
		else if (marker.getTitle().equals("Athlone Boat Club")) {
			lat= 53.4256986;
			lon = -7.945493;
		}
		else if (marker.getTitle().equals("Railway Bridge")) {
			lat= 53.4269349;
			lon = -7.9470584;
		}
		else if (marker.getTitle().equals("Old Railway Station")) {
			lat= 53.4269945;
			lon = -7.9487846;
		}
		else if (marker.getTitle().equals("Magazine Road")) {
			lat= 53.4257542;
			lon = -7.9516074;
		}
		else if (marker.getTitle().equals("Connaught Street")) {
			lat= 53.42188;
			lon = -7.9469093;
		}
		else if (marker.getTitle().equals("Dean Crowe Memorial Hall")) {
			lat= 53.4219074;
			lon = -7.9439018;
		}
		else if (marker.getTitle().equals("Goldsmith Terrace")) {
			lat= 53.421583;
			lon = -7.9423014;
		}
		else if (marker.getTitle().equals("Left Bank District")) {
			lat= 53.4226132;
			lon = -7.9425121;
		}
		else if (marker.getTitle().equals("Athlone Jetty")) {
			lat= 53.432069;
			lon = -7.949209;
		}
		else if (marker.getTitle().equals("Abbey Road")) {
			lat= 53.4278461;
			lon = -7.9438168;
		}
		else if (marker.getTitle().equals("Northgate Street")) {
			lat= 53.4255321;
			lon = -7.9409245;
		}
		else if (marker.getTitle().equals("Court Devenish")) {
			lat= 53.42469;
			lon = -7.93934;
		}
		else if (marker.getTitle().equals("Strand Street")) {
			lat= 53.42366;
			lon = -7.9403528;
		}
		else if (marker.getTitle().equals("Friary Lane")) {
			lat= 53.4230377;
			lon = -7.9383643;
		}
		else if (marker.getTitle().equals("St Mary's Church")) {
			lat= 53.4232803;
			lon = -7.9334413;
		}
		else if (marker.getTitle().equals("Garden Vale")) {
			lat= 53.424625;
			lon = -7.93463;
		}
		else if (marker.getTitle().equals("Railway Station")) {
			lat= 53.426584;
			lon = -7.9354204;
		}
		
		if (trail) {
			

			// The trail path reads MyLocation directly, without the last-known-location fallback
			// used further down.
			double fromLat = clsGeoStuff.MyLocation.getLatitude();
			double fromLon = clsGeoStuff.MyLocation.getLongitude();
			
			
			// clsShared.UseDriving selects "driving"; otherwise "walking" is sent as the
			// directions mode.
			String mode = "";
			
			if (clsShared.UseDriving == true) {
				
				mode = "driving";
				
			}
			else {
				
				mode = "walking";
			
			}
			// The route request runs asynchronously; the camera move below does not wait for it.
			findDirections(fromLat, fromLon, lat, lon, mode);
			
			
			LatLng from = new LatLng(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude());
			LatLng to = new LatLng(lat, lon);
 
	        
	        // Bounds built from just the start and end points, so the camera frames both.
	        LatLngBounds.Builder b = new LatLngBounds.Builder();
	        b.include(from);
	        b.include(to);
	        
	        LatLngBounds bounds = b.build();
	        
	        
	        int px = 100;
	        
	        
			DisplayMetrics displayMetrics = MapMainv2.this.getResources().getDisplayMetrics();
			// 100 scaled by the horizontal dpi against 160: at xdpi 480, 100 / 3 = 33.3, rounded
			// to 33 pixels of padding.
			int padding = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
			
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			clsGeoStuffv2.gmap.animateCamera(cu);
			
			
			return;
		}
		
		
		clsTownItem bidness;
		
		if (fromItem) {
			
			bidness = clsShared.CurrentTownItem;
			
		}
		else {
					
			int retVal;					
			// Searches from index 0 for the marker title; the result is used as an index into
			// shownItems as it stands.
			retVal = clsShared.findInList(clsGeoStuffv2.shownItems, 0, marker.getTitle(), null, true);
			
			bidness = clsGeoStuffv2.shownItems.get(retVal);

		}

		if (clsGeoStuff.MyLocation == null) {
			
			_locMan = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			// When no fix is stored yet, the last known GPS location is tried first, then the
			// network provider's.
			clsGeoStuff.MyLocation = _locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
		}
		
		if (clsGeoStuff.MyLocation == null) {
			
			clsGeoStuff.MyLocation = _locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				
		
		}

		double fromLat = clsGeoStuff.MyLocation.getLatitude();
		double fromLon = clsGeoStuff.MyLocation.getLongitude();
		String mode = "";
		
		if (clsShared.UseDriving == true) {
			
			mode = "driving";
			
		}
		else {
			
			mode = "walking";
		
		}
		// Destination is the chosen item's stored coordinates; the mode is picked from
		// clsShared.UseDriving.
		findDirections(fromLat, fromLon, bidness.get_latitude(), bidness.get_longitude(), mode);
		
		
		LatLng from = new LatLng(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude());
		LatLng to = new LatLng(bidness.get_latitude(), bidness.get_longitude());

        
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        b.include(from);
        b.include(to);
        
        LatLngBounds bounds = b.build();
        
        
        int px = 100;
        
        
		DisplayMetrics displayMetrics = MapMainv2.this.getResources().getDisplayMetrics();
		int padding = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
		clsGeoStuffv2.gmap.animateCamera(cu);
		
		
		
	}
	
	
	public void handleGetDirectionsResult(ArrayList<LatLng> directionPoints) {
		        
		        PolylineOptions rectLine = new PolylineOptions().width(7).color( Color.BLUE);
		 
		        for(int i = 0 ; i < directionPoints.size() ; i++) {          
		            rectLine.add(directionPoints.get(i));
		        }
		        
		        clsGeoStuffv2.gmap.addPolyline(rectLine);
		 
	}
	
	/**
	 * Passes the coordinates as strings under fixed keys plus the mode, and starts
	 * GetDirectionsAsyncTask with this activity.
	 */
	public void findDirections(double fromPositionDoubleLat, double fromPositionDoubleLong, double toPositionDoubleLat, double toPositionDoubleLong, String mode) {
	        
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("user_current_lat", String.valueOf(fromPositionDoubleLat));
	        map.put("user_current_long", String.valueOf(fromPositionDoubleLong));
	        map.put("destination_lat", String.valueOf(toPositionDoubleLat));
	        map.put("destination_long", String.valueOf(toPositionDoubleLong));
	        map.put("directions_mode", mode);
	        
	        GetDirectionsAsyncTask asyncTask = new GetDirectionsAsyncTask(this);
	        asyncTask.execute(map);
	}
	
	
	/**
	 * Converts dp to pixels with the logical density, rounding to nearest: 59 dp at density 1.5
	 * gives 88.5 + 0.5 = 89.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Click handler for cmdGetDir: finds the current location with GPS, then network, last-known
	 * fallbacks. It routes to castle_lat/castle_lon when clsShared.currentTrail is 1, otherwise to
	 * clsShared.CurrentTownItem, and fits the camera to both ends.
	 */
	public View.OnClickListener getDirections = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
		      if (clsGeoStuff.MyLocation == null) {
		    	  
		    	  _locMan = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		    	  clsGeoStuff.MyLocation = _locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		    	  
		      }
		      
		      if (clsGeoStuff.MyLocation == null) {
		    	  
		    	  clsGeoStuff.MyLocation = _locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		    		  
		      	
		      }

			            
      
      String mode = "";
      
      if (clsShared.UseDriving == true) {
	  	
	  	mode = "driving";
	  	
      }
      else {
	  	
	  		mode = "walking";
      
      }
      
      // Trail 1 sends the user to the fixed castle coordinates and returns before the current-item
      // route below.
      if (clsShared.currentTrail == 1) {
    	  
    	  findDirections(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude(), castle_lat, castle_lon, mode);
    	  
    	  LatLng from = new LatLng(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude());
          LatLng to = new LatLng(castle_lat, castle_lon);
          
          LatLngBounds.Builder b = new LatLngBounds.Builder();
          b.include(from);
          b.include(to);
          
          LatLngBounds bounds = b.build();
          
          
          int px = 100;
          
          
  		DisplayMetrics displayMetrics = MapMainv2.this.getResources().getDisplayMetrics();
  		int padding = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
  		
  		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
  		clsGeoStuffv2.gmap.animateCamera(cu);
      	  
    	  return;
      }      
      
      
			// Routes from the current location to the item shown in "info" mode.
			findDirections(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude(), clsShared.CurrentTownItem.get_latitude(), clsShared.CurrentTownItem.get_longitude(), mode);
			
			
			LatLng from = new LatLng(clsGeoStuff.MyLocation.getLatitude(), clsGeoStuff.MyLocation.getLongitude());
			LatLng to = new LatLng(clsShared.CurrentTownItem.get_latitude(), clsShared.CurrentTownItem.get_longitude());
	 
		        
		        LatLngBounds.Builder b = new LatLngBounds.Builder();
		        b.include(from);
		        b.include(to);
		        
		        LatLngBounds bounds = b.build();
		        
		        
		        int px = 100;
		        
		        
				DisplayMetrics displayMetrics = MapMainv2.this.getResources().getDisplayMetrics();
				// Same 100-pixel padding scaled by horizontal dpi as in markerGetDirections.
				int padding = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
				
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				clsGeoStuffv2.gmap.animateCamera(cu);
		
		}
	};
	
}
