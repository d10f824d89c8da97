package com.rb.swdr;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tablets show the roller and the modifiers side by side in one layout; phones show one at a time
 * under two action bar tabs.
 */
public class HomeActivity extends ActionBarActivity
{
	private RollerFragment mRoller = null;
	private ModifiersFragments mMod = null; 
	

	// Whether the settings pane is visible.
	private boolean mSettingsShown = false;
	private GlobalState mGlobals;
	// The splash while it may still show; dismissed with this activity.
	private Dialog mSplash = null;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before the layout choice, which reads the tablet flag from the global state.
		mGlobals = GlobalState.getInstance();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.swdr);
		
		boolean isTablet = mGlobals.getIsTablet();
		if(isTablet)
		{
			setContentView(R.layout.home_tablet);				
			RollerFragment roller = new RollerFragment();
			ModifiersFragments mods = new ModifiersFragments();
			
			// Fragments the framework restored are found by their tags; only a fresh activity adds
			// new ones.
			mRoller = (RollerFragment) getSupportFragmentManager().findFragmentByTag("roller");
			mMod = (ModifiersFragments) getSupportFragmentManager().findFragmentByTag("mods");
			if(mRoller == null)
			{
				mRoller = roller;
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.rollerSpot, roller, "roller");
				ft.commit();
			}
			
			if(mMod == null)
			{			
				mMod = mods;
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.modSpot, mods, "mods");
				ft.commit();				
			}
		}
		else
		{
			// Pre 3.0 apps do not have native tabs; the android support library provides it.
			// We use it here.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS );
			// Tab stuff. Create the tabs.
			ActionBar.Tab tab = actionBar.newTab();
			tab.setText(R.string.roller);
			tab.setTabListener(new TabListener<RollerFragment>(this, "roller", RollerFragment.class));
			actionBar.addTab(tab);

			ActionBar.Tab tab2 = actionBar.newTab(); 
			tab2.setText(R.string.modifiers);
			tab2.setTabListener(new TabListener<ModifiersFragments>(this, "modifiers", ModifiersFragments.class));		
			actionBar.addTab(tab2);


			// Restore the previously selected tab.
			if(savedInstanceState != null)
			{
				// Index 0 (the roller tab) is the default when the saved state has no "tab" key.
				actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
			}		
		}


		// The splash shows on every start until its button is tapped once.
		if(!GlobalState.isSplashShown())
		{
		// Set up the modal dialog
		final Dialog dialog = new Dialog(this);
		mSplash = dialog;
		// With cancel turned off, Back cannot close the splash, so the button is the only way to
		// set the shown flag.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.splash);
		dialog.setTitle("Savage Worlds Dice Roller");
		TextView text = (TextView) dialog.findViewById(R.id.dialogtitle);
		ImageView image = (ImageView) dialog.findViewById(R.id.dialogimage);		
		image.setImageResource(R.drawable.swl);
		
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogbutton);
		dialogButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Set the flag before writing prefs so the written state includes it.
				GlobalState.setSplashShown(true);
				mGlobals.writeOutPrefs();
				dialog.dismiss();
			}
		});
		dialog.show();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A splash still showing goes with this activity; the recreated one shows its own.
		if(mSplash != null)
		{
			mSplash.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in onCreate to reselect the same tab after recreation.
		outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
	}


	/**
	 * Finds each tab's fragment by its tag, so the tag given here must match the one used when the
	 * fragment was added.
	 */
	public static class TabListener<T extends Fragment> implements ActionBar.TabListener{

		private final Activity mActivity;
		private final String mTag;         
		private final Class<T> mClass;

		/** 
		 * Constructor used each time a new tab is created.
		 * @param activity  The host Activity, used to instantiate the fragment
		 * @param tag  The identifier tag for the fragment
		 * @param clz  The fragment's Class, used to instantiate the fragment
		 */
		public TabListener(Activity activity, String tag, Class<T> clz) {
			mActivity = activity;
			mTag = tag;
			mClass = clz;
		}

		/**
		 * The first selection creates and adds the fragment; later selections reattach the one
		 * already held, keeping its state.
		 */
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Check if the fragment is already initialized
			Fragment f = ((FragmentActivity) mActivity).getSupportFragmentManager().findFragmentByTag(mTag);
			if (f == null) {
				// If not, instantiate and add it to the activity
				f = Fragment.instantiate(mActivity, mClass.getName());
				ft.replace(getContentViewCompat(), f, mTag);
			} else {
				// If it exists, simply attach it in order to show it
				ft.attach(f);
			}
		}

		/**
		 * Detach rather than remove, so the fragment stays findable by tag for the next selection.
		 */
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Detach the fragment, because another one is being attached
			Fragment f = ((FragmentActivity) mActivity).getSupportFragmentManager().findFragmentByTag(mTag);
			if (f != null) {
				ft.detach(f);
			}
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// User selected the already selected tab.
		}
		
		/**
		 * Below API 14 the support action bar hosts content in its own container; from API 14 on
		 * it is the platform content view.
		 */
		public static int getContentViewCompat()
		{
			int sdk = android.os.Build.VERSION.SDK_INT;
			if (sdk < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				return R.id.action_bar_activity_content;
			} else {
				return android.R.id.content;
			}
		}
	}		
}
