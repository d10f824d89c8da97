/*
 * Starts HomeActivity afresh and fixes the die faces the next taps roll, then taps and reads its
 * list rows as a user would. Call start before rolls, because start drops the GlobalState instance
 * whose Random rolls replaces.
 */
package com.rb.swdr;

import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts HomeActivity as a new process would, and taps and reads its lists as a user does. */
final class Launch
{
	/** GlobalState's static state is forgotten first. */
	static ActivityController<HomeActivity> start()
	{
		// Clearing mInstance and the static mods and dice lists lets a second start within one
		// test begin empty. SharedPreferences are left alone, so saved settings carry into that
		// second start.
		ReflectionHelpers.setStaticField(GlobalState.class, "mInstance", null);
		((List<?>) ReflectionHelpers.getStaticField(GlobalState.class, "mods")).clear();
		((List<?>) ReflectionHelpers.getStaticField(GlobalState.class, "dice")).clear();
		return Robolectric.buildActivity(HomeActivity.class).setup();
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
				// Returns the face minus one, inside nextInt's 0..bound-1 range, and ignores
				// bound. A tap that needs more faces than were given throws
				// ArrayIndexOutOfBoundsException.
				return faces[next++] - 1;
			}
		});
	}

	/** A tap on list position p; the header is 0 (on the dice list d4 is 1 and the wild die 6). */
	static void tap(ListView list, int p)
	{
		// The row view is built fresh by the adapter, so the click works before any layout pass;
		// the id passed is the position.
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
	}

	/** The text of a row's view, as the list draws it now. */
	static String text(ListView list, int p, int id)
	{
		return ((TextView) list.getAdapter().getView(p, null, list).findViewById(id)).getText().toString();
	}
}
