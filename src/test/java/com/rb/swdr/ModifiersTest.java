/*
 * Checks the modifiers screen against the roller: tapping modifiers, switching within groups, the
 * two flat seekbars, and their effect on later rolls and saved preferences. Each test starts a new
 * HomeActivity through Launch. The tab helper switches screens, so on a phone only the selected
 * tab's list exists. The last two tests fix the screen size to compare the tablet layout with the
 * phone's tabs, and check that each keeps its state when the activity is recreated.
 */
package com.rb.swdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ModifiersTest
{
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void start()
	{
		controller = Launch.start();
		home = controller.get();
	}

	/** Selects a tab (0 is the roller, 1 the modifiers) and returns that tab's list. */
	private ListView tab(int index)
	{
		home.getSupportActionBar().setSelectedNavigationItem(index);
		// The tab change runs on the main looper; idling it lets the selected screen's list appear
		// before findViewById looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) home.findViewById(index == 0 ? R.id.dielistview : R.id.modview);
	}

	private String text(int id)
	{
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private SeekBar seekBar(int id)
	{
		return (SeekBar) home.findViewById(id);
	}

	/** Whether the check mark shows on list position p (the header is 0, "Wounds, One" is 1). */
	private static boolean checked(ListView mods, int p)
	{
		return mods.getAdapter().getView(p, null, mods).findViewById(R.id.checkimage).getVisibility() == View.VISIBLE;
	}

	private static boolean active(int index)
	{
		return GlobalState.getInstance().getModArray().get(index).getActive();
	}

	@Test
	public void situationalModifierSwitchesItsGroupAndChangesTheRoll()
	{
		ListView dice = tab(0);
		Launch.rolls(5, 1);
		Launch.tap(dice, 1);
		ListView mods = tab(1);
		// The header row is excluded, which leaves 35 modifiers.
		assertEquals(35, mods.getAdapter().getCount() - 1);
		// Positions 1 and 2 are in one group, so tapping 2 turns 1 off. The saved list then holds
		// only index 1, that is, "1,".
		Launch.tap(mods, 1);
		Launch.tap(mods, 2);
		assertTrue(checked(mods, 2));
		assertFalse(checked(mods, 1));
		assertFalse(active(0));
		assertEquals("1,", home.getSharedPreferences("myprefs", 0).getString("activemods", ""));

		dice = tab(0);
		// Changing modifiers clears the rolls on the dice list.
		assertEquals("", Launch.text(dice, 1, R.id.dieresult));
		// The d8 rolls 8, its top face, so it rolls again and gets 1, making 9. The -2 of modifier
		// index 1 gives 7. The wild die takes the 3.
		Launch.rolls(8, 1, 3);
		Launch.tap(dice, 3);
		assertEquals("8, 1 (-2)", Launch.text(dice, 3, R.id.diehistory));
		assertEquals("7", Launch.text(dice, 3, R.id.dieresult));
	}

	@Test
	public void turningAModifierOffTurnsNothingBackOn()
	{
		ListView mods = tab(1);
		Launch.tap(mods, 1);
		// The second tap on 3 turns index 2 off without bringing back index 0, which the first tap
		// had switched off.
		Launch.tap(mods, 3);
		Launch.tap(mods, 3);
		assertFalse(active(0) || active(1) || active(2));
		Launch.tap(mods, 6);
		Launch.tap(mods, 7);
		// Positions 6 and 7 can both be on, unlike positions 1 and 2.
		assertTrue(active(5) && active(6));
	}

	@Test
	public void flatModifierSeekbarsShowSignedValuesAndChangeRolls()
	{
		ListView dice = tab(0);
		Launch.rolls(2, 1);
		Launch.tap(dice, 1);
		tab(1);
		assertEquals("+0", text(R.id.traitvalue));
		// The tests expect the progress minus five: 7 shows +2, and 4 shows -1.
		seekBar(R.id.traitseekbar).setProgress(7);
		seekBar(R.id.damageeekbar).setProgress(4);
		assertEquals("+2", text(R.id.traitvalue));
		assertEquals("-1", text(R.id.damagevalue));
		SharedPreferences prefs = home.getSharedPreferences("myprefs", 0);
		assertEquals(2, prefs.getInt("traitmod", 0));
		assertEquals(-1, prefs.getInt("damagemod", 0));

		dice = tab(0);
		assertEquals("", Launch.text(dice, 1, R.id.dieresult));
		Launch.rolls(3, 1);
		// The d4 rolls 3 and the +2 trait modifier makes 5.
		Launch.tap(dice, 1);
		assertEquals("5", Launch.text(dice, 1, R.id.dieresult));
		((RadioButton) home.findViewById(R.id.radiodamage)).setChecked(true);
		// Damage mode rolls no wild die, so one face is enough. The d4 rolls 3, and the -1 damage
		// modifier makes 2.
		Launch.rolls(3);
		Launch.tap(dice, 1);
		assertEquals("2", Launch.text(dice, 1, R.id.dieresult));
	}

	@Test
	public void settingsAreKeptForTheNextStart()
	{
		((CheckBox) home.findViewById(R.id.checkboxwilddie)).setChecked(false);
		((RadioButton) home.findViewById(R.id.radiodamage)).setChecked(true);
		ListView mods = tab(1);
		Launch.tap(mods, 2);
		Launch.tap(mods, 6);
		seekBar(R.id.traitseekbar).setProgress(3);
		seekBar(R.id.damageeekbar).setProgress(9);

		// This starts again within the same test, so the preferences saved above are read back.
		// Progress 3 shows -2 and progress 9 shows +4.
		home = Launch.start().get();
		assertFalse(((CheckBox) home.findViewById(R.id.checkboxwilddie)).isChecked());
		assertTrue(((RadioButton) home.findViewById(R.id.radiodamage)).isChecked());
		mods = tab(1);
		assertTrue(checked(mods, 2) && checked(mods, 6));
		assertFalse(checked(mods, 1));
		assertEquals("-2", text(R.id.traitvalue));
		assertEquals("+4", text(R.id.damagevalue));
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-mdpi")
	public void tabletShowsBothScreensWithoutTabsAndKeepsThemOnRecreation()
	{
		assertTrue(home.findViewById(R.id.dielistview) != null && home.findViewById(R.id.modview) != null);
		// The 1024dp-wide layout places both lists on one screen and adds no tabs.
		assertEquals(0, home.getSupportActionBar().getTabCount());
		assertTrue(home.findViewById(R.id.rollerSpot) != null);

		((ListView) home.findViewById(R.id.modview)).setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		// Recreating the activity must restore the modifier list's scroll position.
		home = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, ((ListView) home.findViewById(R.id.modview)).getFirstVisiblePosition());
	}

	@Test
	public void tabsKeepEachScreensStateAndSurviveRecreation()
	{
		Launch.tap(tab(1), 1);
		// With tabs, only the selected screen's list is in the layout.
		assertNull(home.findViewById(R.id.dielistview));
		ListView dice = tab(0);
		assertNull(home.findViewById(R.id.modview));
		Launch.rolls(4, 3);
		Launch.tap(dice, 2);

		assertTrue(checked(tab(1), 1));
		dice = tab(0);
		// The tapped d6 rolled 4, and modifier index 0, still on from the modifiers tab, shows as
		// -1.
		assertEquals("4 (-1)", Launch.text(dice, 2, R.id.diehistory));

		tab(1);
		home = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		ActionBar bar = home.getSupportActionBar();
		// The Modifiers tab stays selected after recreation.
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertTrue(home.findViewById(R.id.modview) != null);
		assertNull(home.findViewById(R.id.dielistview));
	}
}
