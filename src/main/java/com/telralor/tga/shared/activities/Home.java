/*
 * Builds the start menu after setting up the shared state, then opens the screen for whichever row
 * is tapped. Each row's label and its Intent are added together, so a row's position is also its
 * Intent's index in _screens.
 */
package com.telralor.tga.shared.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsSimpleCategory;

import java.util.ArrayList;

/**
 * The start screen: sets up the shared state, then lists the map, the two trails, one map per
 * category and Updates/Settings.
 */
public class Home extends ListActivity {
	
	/**
	 * Intents in menu order, kept in step with the adapter's labels.
	 */
	private ArrayList<Intent> _screens = new ArrayList<Intent>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Must run before the category loop, which reads the clsShared.Categories that init fills.
		clsShared.init(this);
		
		ArrayList<String> entries = new ArrayList<String>();
		
		addEntry(entries, "Map", new Intent(this, MapMainv2.class).putExtra("type", "main"));
		addEntry(entries, "Connaught Trail", new Intent(this, MapMainv2.class).putExtra("type", "connaught trails"));
		addEntry(entries, "Leinster Trail", new Intent(this, MapMainv2.class).putExtra("type", "leinster trails"));
		
		for (clsSimpleCategory cat : clsShared.Categories) {
			
			// The map gets the category's lower-cased name, so "Pubs" is passed as "pubs".
			addEntry(entries, cat.get_name(), new Intent(this, MapMainv2.class).putExtra("type", "allInCat").putExtra("category", cat.get_name().toLowerCase()));
		}
		
		addEntry(entries, "Updates/Settings", new Intent(this, Preferences.class));
		
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
	}
	
	private void addEntry(ArrayList<String> entries, String name, Intent screen) {
		
		entries.add(name);
		_screens.add(screen);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// position indexes _screens directly, which holds because addEntry appends to both lists
		// in one step.
		startActivity(_screens.get(position));
	}
}
