/*
 * Opens the town SQLite database, building it on first use by running the statements of a raw
 * resource, and keeps every place in memory in allItems. Writes go through saveItem and
 * updateItemLatLng, and a caller that changes rows calls reload to see them in allItems, as
 * clsUpdater does. getCategories and getDateCreated query the database on every call rather than
 * reading allItems.
 */
package com.telralor.tga.shared.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsSimpleCategory;
import com.telralor.tga.shared.classes.clsTownItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The town database. It is created from res/raw/tga_db.sql (schema and shipped places) on first
 * use; allItems holds every place, read when opened and after an update.
 */
public class dbAdapter extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "tga.db";
	private static final int DATABASE_VERSION = 1;
	
	private Context _context;
	public ArrayList<clsTownItem> allItems;
	
	public dbAdapter(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Set before reload, because on a fresh install reload's getReadableDatabase runs
		// onCreate, and onCreate reads _context.
		_context = context;
		reload();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		InputStream in = _context.getResources().openRawResource(R.raw.tga_db);
		// A statement ends at a semicolon followed by a line break, so "CREATE TABLE a
		// (x);\n\nINSERT INTO a VALUES (1);\n" gives two statements, while a semicolon in the
		// middle of a line does not split.
		Scanner sc = new Scanner(in, "UTF-8").useDelimiter(";\\s*\n");
		
		while (sc.hasNext()) {
			
			String sql = sc.next().trim();
			
			// Skips the blank text that a trailing delimiter or empty lines leave.
			if (sql.length() > 0) {
				
				db.execSQL(sql);
			}
		}
		
		sc.close();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/** Reads every place into allItems. */
	public void reload() {
		
		// Filled as a new list and assigned only at the end, so a reader never sees allItems half
		// filled.
		ArrayList<clsTownItem> items = new ArrayList<clsTownItem>();
		// Sorted by name, which is the order findInList searches in.
		Cursor c = getReadableDatabase().rawQuery("SELECT id, name, category, category_image, address1, address2, address3, latitude, longitude FROM items ORDER BY name", null);
		
		while (c.moveToNext()) {
			
			items.add(new clsTownItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					new String[] { c.getString(4), c.getString(5), c.getString(6) }, c.getDouble(7), c.getDouble(8)));
		}
		
		c.close();
		allItems = items;
	}
	
	public ArrayList<clsSimpleCategory> getCategories() {
		
		ArrayList<clsSimpleCategory> cats = new ArrayList<clsSimpleCategory>();
		Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT category FROM items ORDER BY category", null);
		
		while (c.moveToNext()) {
			
			cats.add(new clsSimpleCategory(c.getString(0)));
		}
		
		c.close();
		return cats;
	}
	
	public String getDateCreated() {
		
		Cursor c = getReadableDatabase().rawQuery("SELECT date_created FROM info", null);
		// An empty info table gives "".
		String date = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return date;
	}
	
	public void updateItemLatLng(clsTownItem item) {
		
		getWritableDatabase().execSQL("UPDATE items SET latitude = ?, longitude = ? WHERE id = ?",
				new Object[] { item.get_latitude(), item.get_longitude(), item.get_id() });
	}
	
	/** Adds the place, or replaces the one with its id. */
	public void saveItem(clsTownItem item) {
		
		ContentValues values = new ContentValues();
		values.put("id", item.get_id());
		values.put("name", item.get_name());
		values.put("category", item.get_categoryName());
		values.put("category_image", item.get_categoryImageName());
		// get_address must hold at least three lines.
		values.put("address1", item.get_address()[0]);
		values.put("address2", item.get_address()[1]);
		values.put("address3", item.get_address()[2]);
		values.put("latitude", item.get_latitude());
		values.put("longitude", item.get_longitude());
		getWritableDatabase().insertWithOnConflict("items", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
