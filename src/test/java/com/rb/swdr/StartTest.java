/*
 * Checks the first screen after a fresh start. It should show Roller and Modifiers tabs, the
 * wild-die checkbox, the mode radio group, the reset button, dice rows from d4 to d12 followed by
 * a second d6, and the splash dialog.
 */
package com.rb.swdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startShowsTabsDiceListAndSplash()
	{
		HomeActivity home = Launch.start().get();

		ActionBar bar = home.getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Roller", bar.getTabAt(0).getText());
		assertEquals("Modifiers", bar.getTabAt(1).getText());

		ListView list = (ListView) home.findViewById(R.id.dielistview);
		assertEquals(View.VISIBLE, home.findViewById(R.id.checkboxwilddie).getVisibility());
		assertTrue(home.findViewById(R.id.traitdamradio) != null && home.findViewById(R.id.resetrolls_btn) != null);
		String[] names = { "d4", "d6", "d8", "d10", "d12", "d6" };
		for (int i = 0; i < names.length; i++)
		{
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.diename)).getText().toString());
		}
		// The second d6, at position 6, is the wild die.
		assertTrue(((Die) list.getItemAtPosition(6)).getWild());

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
