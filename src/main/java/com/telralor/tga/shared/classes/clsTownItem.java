/*
 * Holds one place's database row in memory: id, name, category, icon name, three address lines and
 * position. Only the position has setters, and dbAdapter.updateItemLatLng writes the position back
 * by id.
 */
package com.telralor.tga.shared.classes;

/**
 * One listed place. A position of -1,-1 (or 0,0) means none is known yet.
 */
public class clsTownItem {
	
	private int _id;
	private String _name;
	private String _categoryName;
	private String _categoryImageName;
	/**
	 * Three lines, any of which may be null or blank.
	 */
	private String[] _address;
	private double _latitude;
	private double _longitude;
	
	public clsTownItem(int id, String name, String categoryName, String categoryImageName, String[] address, double latitude, double longitude) {
		
		_id = id;
		_name = name;
		_categoryName = categoryName;
		_categoryImageName = categoryImageName;
		_address = address;
		_latitude = latitude;
		_longitude = longitude;
	}
	
	public int get_id() {
		
		return _id;
	}
	
	public String get_name() {
		
		return _name;
	}
	
	public String get_categoryName() {
		
		return _categoryName;
	}
	
	public String get_categoryImageName() {
		
		return _categoryImageName;
	}
	
	public String[] get_address() {
		
		// Returns the array itself, so changing its lines changes the item.
		return _address;
	}
	
	public double get_latitude() {
		
		return _latitude;
	}
	
	public void set_latitude(double latitude) {
		
		_latitude = latitude;
	}
	
	public double get_longitude() {
		
		return _longitude;
	}
	
	public void set_longitude(double longitude) {
		
		_longitude = longitude;
	}
	
	/**
	 * The non-empty address lines joined by separator; "" when there are none.
	 */
	public String getAddress(String separator) {
		
		StringBuilder sb = new StringBuilder();
		
		// For {"Main St", "", " Town "} and ", " the result is "Main St, Town": blank lines are
		// skipped, kept lines are trimmed, and the separator goes only between kept lines.
		for (String line : _address) {
			
			if (line != null && line.trim().length() > 0) {
				
				if (sb.length() > 0) {
					
					sb.append(separator);
				}
				
				sb.append(line.trim());
			}
		}
		
		return sb.toString();
	}
}
