/*
 * Fetches a document on a new thread and, when the download succeeds, opens it as a PDF on the
 * main thread. A failed download shows nothing.
 */
package com.telralor.tga.shared.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telralor.tga.shared.adapters.wsAdapter;
import com.telralor.tga.shared.classes.clsShared;

import java.io.File;

/**
 * Downloads a document into clsShared.dataPath and opens it with the viewer the device offers.
 */
public class clsDocManager {
	
	public static void getDocument(final String url, final Activity activity) {
		
		// Named after the URL's last segment, so ".../docs/trail.pdf" is saved as trail.pdf in
		// dataPath.
		final File doc = new File(clsShared.dataPath + Uri.parse(url).getLastPathSegment());
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				if (wsAdapter.download(url, doc)) {
					
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(doc), "application/pdf"));
						}
					});
				}
			}
		}).start();
	}
}
