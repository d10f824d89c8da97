package com.rb.swdr;

/**
 * One situational modifier, with a trait bonus, a damage bonus and the indices of other modifiers
 * it switches off when activated.
 */
public class Modifier
{
	// The name of the modifier. Could be "cover", etc.
	private final String mName;
	
	// What the modifier actually does, something like +2 to hit in melee.
	private final String mDescription;
	
	// And what the trait equivalent would be, something like 1.
	// Also stored in an integer.
	private final int mTraitMod;

	// What the damage equivalent would be.
	// Also stored in an integer.
	private final int mDamageMod;

	// What tag do I use?
	private final int mTag;	

	// What conditions do I negate
	private final int [] mNegates;
	
	// Am I active?
	private boolean mActive = false;
		
	// Create a method that sets everything up in a proper little box.
	public Modifier(String name, int tMod, int dMod, int tag, int[] negates, String desc)
	{		
		mName = name;
		mDescription = desc;
		mTraitMod = tMod;
		mDamageMod = dMod;
		mTag = tag;
		// The array is stored as passed, not copied; getNegates hands out this same array.
		mNegates = negates;		
	}
	
	public String getName()
	{
		return mName;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public int getTraitMod()
	{
		return mTraitMod;
	}

	public int getDamageMod()
	{
		return mDamageMod;
	}

	public int getTag()
	{
		return mTag;
	}

	public int[] getNegates()
	{
		return mNegates;
	}

	public boolean getActive()
	{
		return mActive;
	}
	

	public void setActive(boolean active)
	{
		mActive = active;
	}
	
	public void toggleActivity()
	{
		// Starts false, so the first toggle makes the modifier active.
		mActive = !mActive;
	}
	
}
