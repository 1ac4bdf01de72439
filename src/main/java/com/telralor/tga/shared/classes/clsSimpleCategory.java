/*
 * Holds one category's name as read from the town database.
 */
package com.telralor.tga.shared.classes;

public class clsSimpleCategory {
	
	private String _name;
	
	public clsSimpleCategory(String name) {
		
		_name = name;
	}
	
	public String get_name() {
		
		return _name;
	}
}
