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
import android.widget.TextView;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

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

	/** Makes the next rolls give these faces, through GlobalState's own Random. */
	static void rolls(final int... faces)
	{
		ReflectionHelpers.setField(GlobalState.getInstance(), "randomer", new Random()
		{
			int next = 0;

			@Override
			public int nextInt(int bound)
			{
				return faces[next++] - 1;
			}
		});
	}

	/** A tap on list position p: the header is 0, d4 is 1, the wild die is 6. */
	static void tap(ListView list, int p)
	{
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
	}

	/** The text of a row's view, as the list draws it now. */
	static String text(ListView list, int p, int id)
	{
		return ((TextView) list.getAdapter().getView(p, null, list).findViewById(id)).getText().toString();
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
		splash.onBackPressed();
		assertTrue(splash.isShowing());

		splash.findViewById(R.id.dialogbutton).performClick();
		assertFalse(splash.isShowing());
		assertTrue(prefs().getBoolean("splashshown", false));

		Launch.start();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void traitRollExplodesAndRollsTheWildDie()
	{
		rolls(8, 3, 4);
		tap(list, 3);
		assertEquals("11", text(list, 3, R.id.dieresult));
		assertEquals("8, 3", text(list, 3, R.id.diehistory));
		assertEquals("4", text(list, 6, R.id.dieresult));
		assertTrue(die(3).isBiggest());

		rolls(2, 6, 1);
		tap(list, 1);
		assertEquals("", text(list, 3, R.id.dieresult));
		assertEquals("2", text(list, 1, R.id.dieresult));
		assertEquals("7", text(list, 6, R.id.dieresult));
		assertTrue(die(6).isBiggest() && !die(1).isBiggest());

		tap(list, 6);
		assertEquals("7", text(list, 6, R.id.dieresult));
		assertEquals("2", text(list, 1, R.id.dieresult));

		((CheckBox) home.findViewById(R.id.checkboxwilddie)).setChecked(false);
		rolls(5);
		tap(list, 3);
		assertEquals("5", text(list, 3, R.id.dieresult));
		assertEquals("", text(list, 6, R.id.dieresult));
	}

	@Test
	public void traitRollAddsActiveAndFlatModifiers()
	{
		GlobalState globals = GlobalState.getInstance();
		globals.getModArray().get(0).setActive(true);
		globals.setTraitMod(-1);
		rolls(8, 3, 1);
		tap(list, 3);
		assertEquals("9", text(list, 3, R.id.dieresult));
		assertEquals("8, 3 (-2)", text(list, 3, R.id.diehistory));
		assertEquals("-1", text(list, 6, R.id.dieresult));
	}

	@Test
	public void tiedWildDieLeavesTheTappedDieBiggest()
	{
		rolls(4, 4);
		tap(list, 2);
		assertTrue(die(2).isBiggest());
		assertFalse(die(6).isBiggest());
	}

	@Test
	public void damageRollsAddUpOnTheLastTappedRow()
	{
		((RadioButton) home.findViewById(R.id.radiodamage)).setChecked(true);
		GlobalState.getInstance().setDamageMod(2);
		rolls(4, 8, 2);
		tap(list, 2);
		assertEquals("6", text(list, 2, R.id.dieresult));
		tap(list, 3);
		assertEquals("16", text(list, 3, R.id.dieresult));
		assertEquals("8, 2 (+2)", text(list, 3, R.id.diehistory));
		assertEquals("", text(list, 2, R.id.dieresult));
		assertEquals("4", text(list, 2, R.id.diehistory));
	}

	@Test
	public void modeChoiceClearsDiceTogglesWildDieAndSaves()
	{
		View wild = home.findViewById(R.id.checkboxwilddie);
		rolls(3, 2);
		tap(list, 1);
		((RadioButton) home.findViewById(R.id.radiodamage)).setChecked(true);
		assertEquals(View.INVISIBLE, wild.getVisibility());
		assertEquals("", text(list, 1, R.id.diehistory));
		assertFalse(prefs().getBoolean("traitmode", true));

		((RadioButton) home.findViewById(R.id.radiotrait)).setChecked(true);
		assertEquals(View.VISIBLE, wild.getVisibility());
		assertTrue(prefs().getBoolean("traitmode", false));
	}

	@Test
	public void wildDieCheckboxClearsDiceAndSaves()
	{
		rolls(3, 2);
		tap(list, 1);
		((CheckBox) home.findViewById(R.id.checkboxwilddie)).setChecked(false);
		assertEquals("", text(list, 1, R.id.dieresult));
		assertFalse(prefs().getBoolean("usingwilddie", true));
		assertFalse(GlobalState.getInstance().isUsingWildDie());
	}

	@Test
	public void resetClearsEveryRow()
	{
		rolls(3, 6, 2);
		tap(list, 1);
		home.findViewById(R.id.resetrolls_btn).performClick();
		for (int p = 1; p <= 6; p++)
		{
			assertEquals("", text(list, p, R.id.dieresult));
			assertEquals("", text(list, p, R.id.diehistory));
		}
	}
}
