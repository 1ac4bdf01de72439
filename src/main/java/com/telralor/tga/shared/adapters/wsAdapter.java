/*
 * Talks to the guide's web service over HTTP GET. getText fetches a whole text reply and download
 * copies a reply into a file. The instance methods build service paths on the base address and
 * parse the replies. checkForUpdates turns every failure into -1, while getUpdates passes failures
 * on to its caller.
 */
package com.telralor.tga.shared.adapters;

import android.content.Context;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsTownItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The guide's web service, at the address in the string resource ws_url. Dates are
 * "yyyy-MM-dd HH:mm:ss"; a place is a tab-separated line: id, name, category, category image,
 * three address lines, latitude, longitude, date modified.
 */
public class wsAdapter {
	
	/** How many places changed since date; -1 when the service can't be reached. */
	public int checkForUpdates(Context context, String date) {
		
		try {
			
			// getText ends every line with '\n', so a reply of "5" arrives as "5\n" and needs the
			// trim; a non-number, a reply other than 200 or no network all end in -1.
			return Integer.parseInt(getText(context.getString(R.string.ws_url) + "count?since=" + URLEncoder.encode(date, "UTF-8")).trim());
		}
		catch (Exception e) {
			
			e.printStackTrace();
			return -1;
		}
	}
	
	/** The places changed since date. */
	public ArrayList<clsTownItem> getUpdates(Context context, String date) throws Exception {
		
		ArrayList<clsTownItem> items = new ArrayList<clsTownItem>();
		
		// The date holds a space and colons, so it is URL-encoded before it goes into the query.
		for (String line : getText(context.getString(R.string.ws_url) + "items?since=" + URLEncoder.encode(date, "UTF-8")).split("\n")) {
			
			if (line.trim().length() > 0) {
				
				// -1 keeps empty trailing fields. A line with fewer than nine fields, or a bad
				// number, throws and ends the whole call. The tenth field, date modified, is not
				// read.
				String[] f = line.split("\t", -1);
				items.add(new clsTownItem(Integer.parseInt(f[0]), f[1], f[2], f[3], new String[] { f[4], f[5], f[6] },
						Double.parseDouble(f[7]), Double.parseDouble(f[8])));
			}
		}
		
		return items;
	}
	
	/** Saves the category icon the service holds under name as the file to. */
	public boolean getIcon(Context context, String name, File to) {
		
		return download(context.getString(R.string.ws_url) + "icons/" + name + ".png", to);
	}
	
	/** The text at url; an exception when it can't be had. */
	public static String getText(String url) throws Exception {
		
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		
		try {
			
			// Any status other than 200 is an error, so an error page never comes back as text.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				
				throw new Exception("HTTP " + con.getResponseCode());
			}
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			
			while ((line = reader.readLine()) != null) {
				
				sb.append(line).append('\n');
			}
			
			return sb.toString();
		}
		finally {
			
			// Runs on both the return and the throw.
			con.disconnect();
		}
	}
	
	/** Downloads url into the file to; false when that fails. */
	public static boolean download(String url, File to) {
		
		try {
			
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				
				con.disconnect();
				return false;
			}
			
			// Creates dataPath's folders when they are missing.
			to.getParentFile().mkdirs();
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = in.read(buf)) > 0) {
				
				out.write(buf, 0, n);
			}
			
			out.close();
			in.close();
			con.disconnect();
			return true;
		}
		catch (Exception e) {
			
			e.printStackTrace();
			return false;
		}
	}
}
