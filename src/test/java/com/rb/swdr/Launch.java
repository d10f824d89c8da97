package com.rb.swdr;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts HomeActivity as a new process would: GlobalState's static state is forgotten first. */
final class Launch
{
	static ActivityController<HomeActivity> start()
	{
		ReflectionHelpers.setStaticField(GlobalState.class, "mInstance", null);
		((List<?>) ReflectionHelpers.getStaticField(GlobalState.class, "mods")).clear();
		((List<?>) ReflectionHelpers.getStaticField(GlobalState.class, "dice")).clear();
		return Robolectric.buildActivity(HomeActivity.class).setup();
	}
}
