/*
 * Checks the dice screen. It covers the splash dialog, exploding trait rolls with the wild die,
 * modifiers added to totals, which row is marked biggest, damage totals that build up across taps,
 * and the mode, wild-die and reset controls. Each test starts from a new activity, and the list
 * field holds the dice list, whose positions run from d4 at 1 to the wild die at 6.
 */
package com.rb.swdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RollerTest
{
	private HomeActivity home;
	private ListView list;

	@Before
	public void start()
	{
		home = Launch.start().get();
		list = (ListView) home.findViewById(R.id.dielistview);
	}

	private Die die(int p)
	{
		return (Die) list.getItemAtPosition(p);
	}

	private SharedPreferences prefs()
	{
		return home.getSharedPreferences("myprefs", 0);
	}

	@Test
	public void splashShowsUntilItsButtonIsTapped()
	{
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		assertTrue(splash.findViewById(R.id.dialogimage) != null && splash.findViewById(R.id.dialogtitle) != null);
		// The back key leaves the splash open; only its button closes it.
		splash.onBackPressed();
		assertTrue(splash.isShowing());

		splash.findViewById(R.id.dialogbutton).performClick();
		assertFalse(splash.isShowing());
		assertTrue(prefs().getBoolean("splashshown", false));

		Launch.start();
		// The restart adds no second splash, because splashshown is now saved.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void traitRollExplodesAndRollsTheWildDie()
	{
		// The d8 rolls 8, its top face, so it rolls again and gets 3, making 11. The wild die
		// rolls 4, which is lower, so the d8 is marked biggest.
		Launch.rolls(8, 3, 4);
		Launch.tap(list, 3);
		assertEquals("11", Launch.text(list, 3, R.id.dieresult));
		assertEquals("8, 3", Launch.text(list, 3, R.id.diehistory));
		assertEquals("4", Launch.text(list, 6, R.id.dieresult));
		assertTrue(die(3).isBiggest());

		// The d4 rolls 2, and the wild die rolls 6, explodes and adds 1 for a total of 7. The wild
		// die now holds the biggest result, and the earlier d8 result is cleared.
		Launch.rolls(2, 6, 1);
		Launch.tap(list, 1);
		assertEquals("", Launch.text(list, 3, R.id.dieresult));
		assertEquals("2", Launch.text(list, 1, R.id.dieresult));
		assertEquals("7", Launch.text(list, 6, R.id.dieresult));
		assertTrue(die(6).isBiggest() && !die(1).isBiggest());

		// No faces are left in the stub, and tapping the wild die leaves both results as they
		// were.
		Launch.tap(list, 6);
		assertEquals("7", Launch.text(list, 6, R.id.dieresult));
		assertEquals("2", Launch.text(list, 1, R.id.dieresult));

		((CheckBox) home.findViewById(R.id.checkboxwilddie)).setChecked(false);
		// With the wild die off, one face is enough and the wild row stays empty.
		Launch.rolls(5);
		Launch.tap(list, 3);
		assertEquals("5", Launch.text(list, 3, R.id.dieresult));
		assertEquals("", Launch.text(list, 6, R.id.dieresult));
	}

	@Test
	public void traitRollAddsActiveAndFlatModifiers()
	{
		GlobalState globals = GlobalState.getInstance();
		globals.getModArray().get(0).setActive(true);
		globals.setTraitMod(-1);
		// The rolls give 8 plus 3, which is 11. Modifier index 0 gives -1 and the trait modifier
		// gives -1, so the total is -2 and the result is 9. The wild die's 1 becomes -1.
		Launch.rolls(8, 3, 1);
		Launch.tap(list, 3);
		assertEquals("9", Launch.text(list, 3, R.id.dieresult));
		assertEquals("8, 3 (-2)", Launch.text(list, 3, R.id.diehistory));
		assertEquals("-1", Launch.text(list, 6, R.id.dieresult));
	}

	@Test
	public void tiedWildDieLeavesTheTappedDieBiggest()
	{
		// On a 4 and 4 tie, the tapped d6 keeps the biggest mark.
		Launch.rolls(4, 4);
		Launch.tap(list, 2);
		assertTrue(die(2).isBiggest());
		assertFalse(die(6).isBiggest());
	}

	@Test
	public void damageRollsAddUpOnTheLastTappedRow()
	{
		((RadioButton) home.findViewById(R.id.radiodamage)).setChecked(true);
		GlobalState.getInstance().setDamageMod(2);
		// The d6 rolls 4 and the +2 damage modifier makes 6. The d8 then rolls 8, explodes to 2,
		// and adds to the earlier 4. The +2 is counted once: 4 + 8 + 2 + 2 = 16. The d6 row keeps
		// its history but loses its result.
		Launch.rolls(4, 8, 2);
		Launch.tap(list, 2);
		assertEquals("6", Launch.text(list, 2, R.id.dieresult));
		Launch.tap(list, 3);
		assertEquals("16", Launch.text(list, 3, R.id.dieresult));
		assertEquals("8, 2 (+2)", Launch.text(list, 3, R.id.diehistory));
		assertEquals("", Launch.text(list, 2, R.id.dieresult));
		assertEquals("4", Launch.text(list, 2, R.id.diehistory));
	}

	@Test
	public void modeChoiceClearsDiceTogglesWildDieAndSaves()
	{
		View wild = home.findViewById(R.id.checkboxwilddie);
		Launch.rolls(3, 2);
		Launch.tap(list, 1);
		((RadioButton) home.findViewById(R.id.radiodamage)).setChecked(true);
		// Damage mode hides the wild-die checkbox, clears the rows and saves traitmode as false.
		assertEquals(View.INVISIBLE, wild.getVisibility());
		assertEquals("", Launch.text(list, 1, R.id.diehistory));
		assertFalse(prefs().getBoolean("traitmode", true));

		((RadioButton) home.findViewById(R.id.radiotrait)).setChecked(true);
		assertEquals(View.VISIBLE, wild.getVisibility());
		assertTrue(prefs().getBoolean("traitmode", false));
	}

	@Test
	public void wildDieCheckboxClearsDiceAndSaves()
	{
		Launch.rolls(3, 2);
		Launch.tap(list, 1);
		((CheckBox) home.findViewById(R.id.checkboxwilddie)).setChecked(false);
		assertEquals("", Launch.text(list, 1, R.id.dieresult));
		assertFalse(prefs().getBoolean("usingwilddie", true));
		assertFalse(GlobalState.getInstance().isUsingWildDie());
	}

	@Test
	public void resetClearsEveryRow()
	{
		Launch.rolls(3, 6, 2);
		Launch.tap(list, 1);
		home.findViewById(R.id.resetrolls_btn).performClick();
		for (int p = 1; p <= 6; p++)
		{
			assertEquals("", Launch.text(list, p, R.id.dieresult));
			assertEquals("", Launch.text(list, p, R.id.diehistory));
		}
	}
}
