/*
 * Asserts nothing: it passes whenever Home gets through Robolectric's setup() without throwing,
 * and it prints the title between "==" marks, then each list adapter item on its own line.
 */
package com.telralor.tga.shared;

import com.telralor.tga.shared.activities.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the program under Robolectric and prints what its start screen lists (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
	
	@Test
	public void start() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		System.out.println("== " + home.getTitle() + " ==");
		for (int i = 0; i < home.getListAdapter().getCount(); i++) {
			System.out.println(home.getListAdapter().getItem(i));
		}
	}
}
