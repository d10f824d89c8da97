/*
 * Keeps the roller's shared state in one lazily created instance: the modifier table, the dice
 * list (five standard dice, then the wild die at index 5 once setWildDie runs), the flat trait and
 * damage modifiers and the mode flags, most of them static. The first getInstance builds the
 * modifiers and dice and then restores settings from the "myprefs" preferences; writeOutPrefs
 * saves them back. rollDie draws exploding rolls through randomWithRange, adds the modifier sum
 * from calcTraits or calcDamage depending on trait mode, and writes the result and history text
 * into the Die. In damage mode each die's history accumulates and the shown result is a running
 * total over all dice until clearDice.
 */
package com.rb.swdr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

// Singleton for holding global state throughout the application.
public final class GlobalState {

	/**
	 * These three flags are restored in init and saved in writeOutPrefs.
	 */
	private static boolean usingWildDie;
	private static boolean isTraitMode;
	private static boolean splashShown;
	/**
	 * Computed once in the constructor from the screen size.
	 */
	private boolean mIsTablet;
	public static final int DEVICE_DISPLAY_SIZE_TABLET = 2;
	public static final int DEVICE_DISPLAY_SIZE_PHONE = 1;
	/**
	 * Screens with a diagonal larger than this many inches count as tablets.
	 */
	private static final float MINIMUM_TABLET_SCREEN_INCHES = 6.75f;
	private static GlobalState mInstance = null;
	/**
	 * Filled once by createMods; each modifier's tag equals its index in this list.
	 */
	private static final ArrayList<Modifier> mods = new ArrayList<Modifier>();
	/**
	 * Indexes 0 to 4 hold d4, d6, d8, d10 and d12; index 5 holds the wild die.
	 */
	private static final ArrayList<Die> dice = new ArrayList<Die>();
	/**
	 * These flat modifiers are added on top of the sums of the active modifiers.
	 */
	private static int traitMod = 0;
	private static int damageMod = 0;
	/**
	 * The sum of every die's damage history plus the current damage modifier.
	 */
	private int runningDamageTotal = 0;
	private Random randomer;
	private RollerFragment roller;
	
	/**
	 * These preference keys are shared by init and writeOutPrefs. Changing one means saved values
	 * are no longer found under the old key.
	 */
	private static String B_TRAITMODE = "traitmode";
	private static String B_SPLASHSHOWN = "splashshown";
	private static String B_USINGWILDDIE = "usingwilddie";
	private static String I_TRAITMOD = "traitmod";
	private static String I_DAMAGEMOD = "damagemod";
	private static String S_ACTIVEMODIDS = "activemods";
	private static String I_ACTIVEMODCOUNT = "activemodcount";
	
	protected GlobalState() {
		this.randomer = new Random();
		this.roller = null;
		mIsTablet = this.determineIfTablet();
	}

	/**
	 * The first call builds the instance and runs init; later calls return the same object.
	 */
	public static GlobalState getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalState();
			init();
		}
		return mInstance;
	}

	private static void init() {
		// The modifiers must exist before activateModsFromPrefs runs, because it searches this
		// list by tag.
		createMods();
		createDice();

		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("myprefs", Context.MODE_PRIVATE);
		activateModsFromPrefs();
		damageMod = settings.getInt(I_DAMAGEMOD, 0);
		traitMod = settings.getInt(I_TRAITMOD, 0);
		// Without saved values, the wild die and trait mode start on and the splash counts as not
		// shown.
		usingWildDie = settings.getBoolean(B_USINGWILDDIE, true);
		isTraitMode = settings.getBoolean(B_TRAITMODE, true);
		splashShown = settings.getBoolean(B_SPLASHSHOWN, false);
	}

	/**
	 * Active modifiers are stored as a comma-separated tag string together with a count, which
	 * activateModsFromPrefs needs in order to read them back. commit writes synchronously.
	 */
	public void writeOutPrefs() {
		String s;
		int modCount;

		SharedPreferences settings = MyApplication.getAppContext().getSharedPreferences("myprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		s = createModStringForPrefs();
		editor.putString(S_ACTIVEMODIDS, s);
		modCount = getNumberOfActiveMods();
		editor.putInt(I_ACTIVEMODCOUNT, modCount);

		editor.putInt(I_DAMAGEMOD, damageMod);
		editor.putInt(I_TRAITMOD, traitMod);
		editor.putBoolean(B_USINGWILDDIE, usingWildDie);
		editor.putBoolean(B_TRAITMODE, isTraitMode);
		editor.putBoolean(B_SPLASHSHOWN, splashShown);
		editor.commit();
	}

	private int getNumberOfActiveMods() {
		int result;
		
		result = 0;
		for (Modifier m : mods) {
			if (m.getActive()) result++;
		}
		
		return result;
	}

	/**
	 * Each active tag is followed by a comma, so active tags 0 and 5 give "0,5,".
	 */
	private String createModStringForPrefs() {
		StringBuilder builder;
		String results = "";
		Modifier mod;
		
		builder = new StringBuilder();
		for (int i = 0; i < mods.size(); i++) {
			mod = mods.get(i);
			if (mod.getActive()) {
				builder.append(String.valueOf(mod.getTag()));
				builder.append(",");
			}
		}

		results = builder.toString();
		return results;
	}

	/**
	 * Reads exactly as many tokens as the saved count. StringTokenizer skips the trailing empty
	 * piece, so "0,5," with count 2 activates tags 0 and 5. Matching is by tag, not by list
	 * position.
	 */
	private static void activateModsFromPrefs() {
		int modCount = MyApplication.getSettings().getInt(I_ACTIVEMODCOUNT, 0);
    	if (modCount > 0) {
    		String savedString = MyApplication.getSettings().getString(S_ACTIVEMODIDS, "");
    		StringTokenizer tokens = new StringTokenizer(savedString, ",");
    		for (int i = 0; i < modCount; i++) {
				int tag = Integer.parseInt(tokens.nextToken());
				for (Modifier m : mods) {
					if (m.getTag() == tag) {
						m.setActive(true);
						break;
					}
				}
			}
    	}
	}

	// Keeps a reference to the roller so it can be told to repaint itself.
	public void setRoller(RollerFragment r) {
		this.roller = r;
	}

	public void tellRollerToInvalidate() {
		// Uses the fragment stored by setRoller.
		roller.refreshMyself();
	}

	/**
	 * Each conflict array lists the tags of the other modifiers in the same group. For example,
	 * Wounds, One (tag 0) conflicts with tags 1 and 2.
	 */
	private static void createMods() {
		int[] woundsOneConflicts = { 1, 2 };
		int[] woundsTwoConflicts = { 0, 2 };
		int[] woundsThreeConflicts = { 0, 1 };
		int[] fatiguedConflicts = { 4 };
		int[] exhaustedConflicts = { 3 };
		int[] aimConflicts = {};
		int[] burstConflicts = {};
		int[] calledShotLimbConflicts = { 8, 9, 10 };
		int[] calledShotHeadConflicts = { 7, 9, 10 };
		int[] calledShotSmallConflicts = { 8, 7, 10 };
		int[] calledShotTinyConflicts = { 8, 9, 7 };
		int[] darknessDimConflicts = { 12, 13 };
		int[] darknessDarkConflicts = { 11, 13 };
		int[] darknessPitchConflicts = { 11, 12 };
		int[] disarmConflicts = {};
		int[] doubleTapConflicts = {};
		int[] fullDefenseConflicts = {};
		int[] gangingOneConflicts = { 18, 19, 20 };
		int[] gangingTwoConflicts = { 17, 19, 20 };
		int[] gangingThreeConflicts = { 17, 18, 20 };
		int[] gangingFourConflicts = { 17, 18, 19 };
		int[] improvisedWeaponConflicts = {};
		int[] offHandConflicts = {};
		int[] proneConflicts = {};
		int[] smallShieldConflicts = { 25, 26 };
		int[] mediumShieldConflicts = { 24, 26 };
		int[] largeShieldConflicts = { 24, 25 };
		int[] rapidAttackConflicts = {};
		int[] theDropConflicts = {};
		int[] threeRoundBurstConflicts = {};
		int[] touchAttackConflicts = {};
		int[] twoWeaponsConflicts = {};
		int[] unarmedDefenderConflicts = {};
		int[] unstablePlatformConflicts = {};
		int[] wildAttackConflicts = {};

		// Constructor data: name, traitMod, damageMod, tag, conflictArray,
		// description
		mods.add(new Modifier("Wounds, One", -1, 0, 0, woundsOneConflicts,
				"-1 Traits Rolls"));
		mods.add(new Modifier("Wounds, Two", -2, 0, 1, woundsTwoConflicts,
				"-2 Traits Rolls"));
		mods.add(new Modifier("Wounds, Three", -3, 0, 2, woundsThreeConflicts,
				"-3 Traits Rolls"));
		mods.add(new Modifier("Fatigue, Fatigued", -1, 0, 3, fatiguedConflicts,
				"-1 Traits Rolls"));
		mods.add(new Modifier("Fatigue, Exhausted", -2, 0, 4,
				exhaustedConflicts, "-2 Traits Rolls"));
		// Shoot
		mods.add(new Modifier("Aim", 2, 0, 5, aimConflicts,
				"+2 Shooting/Throwing"));
		mods.add(new Modifier("Automatic Fire", -2, 0, 6, burstConflicts,
				"-2 Shooting"));
		// Shoot/Fight
		mods.add(new Modifier("Called Shot, Limb", -2, 0, 7,
				calledShotLimbConflicts, "-2 Attack"));
		// This modifier has both a trait and a damage value, so it counts in calcTraits and in
		// calcDamage.
		mods.add(new Modifier("Called Shot, Head", -4, 4, 8,
				calledShotHeadConflicts, "-4 Attack, +4 Damage"));
		mods.add(new Modifier("Called Shot, Small Target", -4, 0, 9,
				calledShotSmallConflicts, "-4 Attack"));
		mods.add(new Modifier("Called Shot, Tiny Target", -6, 0, 10,
				calledShotTinyConflicts, "-6 Attack"));
		// Shoot/Fight
		mods.add(new Modifier("Darkness, Dim", -1, 0, 11,
				darknessDimConflicts, "-1 Attack"));
		mods.add(new Modifier("Darkness, Dark", -2, 0, 12,
				darknessDarkConflicts, "-2 Attack"));
		mods.add(new Modifier("Darkness, Pitch Darkness", -4, 0, 13,
				darknessPitchConflicts, "-4 Attack"));
		mods.add(new Modifier("Disarm", -2, 0, 14, disarmConflicts, "-2 Attack"));
		mods.add(new Modifier("Double Tap", 1, 1, 15, doubleTapConflicts,
				"+1 Shooting"));
		mods.add(new Modifier("Full Defense", 2, 0, 16, fullDefenseConflicts,
				"+2 Fighting"));
		mods.add(new Modifier("Ganging Up, 1 Additional Attacker", 1, 0, 17,
				gangingOneConflicts, "+1 Fighting"));
		mods.add(new Modifier("Ganging Up, 2 Additional Attackers", 2, 0, 18,
				gangingTwoConflicts, "+2 Fighting"));
		mods.add(new Modifier("Ganging Up, 3 Additional Attackers", 3, 0, 19,
				gangingThreeConflicts, "+3 Fighting"));
		mods.add(new Modifier("Ganging Up, 4+ Additional Attackers", 4, 0, 20,
				gangingFourConflicts, "+4 Fighting"));
		mods.add(new Modifier("Improvised Weapon", -1, 0, 21,
				improvisedWeaponConflicts, "-1 Attack"));
		mods.add(new Modifier("Off-Hand Attack", -2, 0, 22, offHandConflicts,
				"-2 Attack"));
		mods.add(new Modifier("Prone", -2, 0, 23, proneConflicts,
				"-2 Fighting"));
		// The shield bash entries carry only a damage value, so they change damage totals and
		// never trait totals.
		mods.add(new Modifier("Shield Bash, Small Shield", 0, 1, 24,
				smallShieldConflicts, "+1 Damage"));
		mods.add(new Modifier("Shield Bash, Medium Shield", 0, 2, 25,
				mediumShieldConflicts, "+2 Damage"));
		mods.add(new Modifier("Shield Bash, Large Shield", 0, 3,
				26, largeShieldConflicts, "+3 Damage"));
		mods.add(new Modifier("Rapid Attack", -4, 0, 27, rapidAttackConflicts,
				"-4 Attack"));
		mods.add(new Modifier("The Drop", 4, 4, 28, theDropConflicts,
				"+4 Attack, +4 Damage"));
		mods.add(new Modifier("Three Round Burst", 2, 2, 29,
				threeRoundBurstConflicts, "+2 Attack, +2 Damage"));
		mods.add(new Modifier("Touch Attack", 2, 0, 30, touchAttackConflicts,
				"+2 Attack"));
		mods.add(new Modifier("Two Weapons", -2, 0, 31, twoWeaponsConflicts,
				"-2 Attack"));
		mods.add(new Modifier("Unarmed Defender", 2, 0, 32,
				unarmedDefenderConflicts, "+2 Fighting"));
		mods.add(new Modifier("Unstable Platform", -2, 0, 33,
				unstablePlatformConflicts, "-2 Shooting"));
		mods.add(new Modifier("Wild Attack", 2, 2, 34, wildAttackConflicts,
				"+2 Fighting, +2 Damage"));

	}

	// Creates the five standard dice.
	private static void createDice() {
		// TODO: move to die creator
		Context c = MyApplication.getAppContext();
		Resources resources = c.getResources();
		String packagename = c.getPackageName();
		// Drawables are looked up by the die's name. Standard dice get ids 1 to 5, and the wild
		// die gets 6.
		dice.add(new Die("d4", 4, resources.getIdentifier("d4", "drawable",
				packagename), 1));
		dice.add(new Die("d6", 6, resources.getIdentifier("d6", "drawable",
				packagename), 2));
		dice.add(new Die("d8", 8, resources.getIdentifier("d8", "drawable",
				packagename), 3));
		dice.add(new Die("d10", 10, resources.getIdentifier("d10", "drawable",
				packagename), 4));
		dice.add(new Die("d12", 12, resources.getIdentifier("d12", "drawable",
				packagename), 5));
	}

	// Using a recursive function to handle the rules for rolling a die: a
	// roll of the maximum value is kept and rolled again. Does nothing when
	// the list is null.
	private void randomWithRange(int min, int max,
			ArrayList<Integer> result) {
		// nextInt(range) gives 0 to range-1, and adding min shifts that to min through max. Each
		// maximum roll recurses, so a d6 rolling 6, 6, then 3 leaves [6, 6, 3].
		int range;
		int num;

		if (null != result) {
			range = max - min + 1;
			num = randomer.nextInt(range) + min;
			result.add(num);
			if (num == max) {
				randomWithRange(min, max, result);
			}
		}
	}

	public void rollDie(Die d, boolean isTraitRoll) {
		int mod;
		ArrayList<Integer> result;
		String modString;
		String processedHistory;
		String historyString;
		int total;
		
		// The modifier follows the global mode, not the isTraitRoll argument.
		if (isTraitMode) {
			mod = calcTraits();
		} else {
			mod = calcDamage();
		}

		// A trait roll fills a fresh list, so the die's stored history is untouched. A damage roll
		// appends to the die's history, so repeated taps pile up.
		if (isTraitRoll) {
			result = new ArrayList<Integer>();
		} else {
			result = d.getHistory();
		}
		randomWithRange(d.getMin(), d.getMax(), result);

		// summy wummy
		total = 0;
		for (int i = 0; i < result.size(); i++) {
			total = total + result.get(i);
		}
		
		total = total + mod;

		// For [6, 2] with mod -1, the history reads "6, 2 (-1)" and the total is 7. With a zero
		// mod there is no bracketed suffix.
		if (mod != 0) {
			modString = toModString(mod);
			modString = parenMe(modString);
			processedHistory = toResultRow(toIntArray(result), false);
			historyString = processedHistory + " " + modString;
			d.setHistoryString(historyString);
		} else {
			d.setHistoryString(toResultRow(toIntArray(result), false));
		}
		// In damage mode only the die just rolled keeps the modifier suffix, matching the running
		// total, which adds the modifier once.
		if (!isTraitMode) {
			stripModStringFromHistoryExceptThisOne(d);
		}

		if (isTraitRoll) {
			d.setResult(String.valueOf(total));
		} else {
			// For damage rolls the result shown is the total across all dice, not this die's own
			// sum.
			calculateRunningDamage(mod);
			d.setResult(String.valueOf(runningDamageTotal));
		}
	}

	// Leaves the mod string on this die only and rebuilds the history string
	// of all the others without it.
	private void stripModStringFromHistoryExceptThisOne(Die d) {
		for (Die die : dice) {
			// Dice are told apart by id, so the die just rolled keeps its history string.
			if (die.getId() != d.getId()) {
				ArrayList<Integer> history = die.getHistory();
				die.setHistoryString(toResultRow(toIntArray(history), false));
			}
		}
	}

	/**
	 * Adds every value of every die's history, then the modifier once. For example, d6 [6, 4] and
	 * d8 [3] with +2 give 15.
	 */
	private void calculateRunningDamage(int mod) {
		runningDamageTotal = 0;
		for (Die d : dice) {
			ArrayList<Integer> history = d.getHistory();
			for (Integer value : history) {
				runningDamageTotal += value;
			}
		}

		runningDamageTotal += mod;
	}

	public int[] toIntArray(ArrayList<Integer> list) {
		int[] ints = new int[list.size()];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = list.get(i);
		}
		return ints;
	}

	// Reset!
	public void clearDice() {
		// Resets all dice, including the wild die, and sets the running damage total back to zero.
		for (Die d : dice) {
			d.setResult("");
			d.setHistoryString("");
			d.setBiggest(false);
			d.clearHistory();
			runningDamageTotal = 0;
		}
	}

	public static void setWildDie(String wildDieName) {
		Die newDie;
		
		// Replaces an existing wild die instead of adding another, so repeated calls keep the list
		// at six dice. This relies on the five standard dice already filling indexes 0 to 4.
		if (dice.size() > 5)
			dice.remove(5);
		
		Context c = MyApplication.getAppContext();
		Resources resources = c.getResources();
		String packagename = c.getPackageName();
		newDie = new Die(wildDieName, 6, resources.getIdentifier(
				wildDieName, "drawable", packagename), 6);
		newDie.setWild(true);
		dice.add(newDie);
	}

	public Die getWildDie() {
		// Valid only after setWildDie has added the die at index 5.
		return dice.get(5);
	}

	/**
	 * Sums the trait values of the active modifiers plus the flat traitMod. For example, Wounds,
	 * Two (-2) and Aim (+2) with traitMod 1 give 1.
	 */
	public int calcTraits() {
		int results;

		results = 0;
		for (Modifier mod : mods) {
			if (mod.getActive()) {
				results = results + mod.getTraitMod();
			}
		}

		return results + traitMod;
	}

	/**
	 * Works the same way as calcTraits, using the damage values and damageMod.
	 */
	public int calcDamage() {
		int results;

		results = 0;
		for (Modifier mod : mods) {
			if (mod.getActive()) {
				results = results + mod.getDamageMod();
			}
		}

		return results + damageMod;
	}

	/**
	 * Returns the live list, so toggling a modifier's active flag here affects later calcTraits
	 * and calcDamage calls.
	 */
	public ArrayList<Modifier> getModArray() {
		return mods;
	}

	public ArrayList<Die> getDiceArray() {
		return dice;
	}

	// Decides from the screen diagonal whether the device is a tablet.
	private boolean determineIfTablet() {
		Context context = MyApplication.getAppContext();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		int size = getDeviceDisplaySize(context, metrics);
		if (size == DEVICE_DISPLAY_SIZE_TABLET) {
			return true;
		} else {
			return false;
		}
	}

	private static int getDeviceDisplaySize(Context context, DisplayMetrics metrics) {
		// Pixels divided by dpi gives inches. For example, 1080 by 1920 at 440 dpi gives about
		// 2.45 by 4.36 inches, a diagonal near 5.0, which counts as a phone.
		float w = metrics.widthPixels / metrics.xdpi;
		float h = metrics.heightPixels / metrics.ydpi;
		float diagIn = (float) Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));

		if (diagIn > MINIMUM_TABLET_SCREEN_INCHES) {
			return DEVICE_DISPLAY_SIZE_TABLET;
		} else if (diagIn > 0) {
			return DEVICE_DISPLAY_SIZE_PHONE;
		} else {
			// We can't determine the size. Return Default.
			return DEVICE_DISPLAY_SIZE_PHONE;
		}
	}

	public boolean getIsTablet() {
		return mIsTablet;
	}

	public boolean getIsPortraitOrientation() {
		return false;
	}

	public int getTraitMod() {
		return traitMod;
	}

	/**
	 * These instance setters write the static fields, so the change is seen everywhere.
	 */
	public void setTraitMod(int traitMod) {
		GlobalState.traitMod = traitMod;
	}

	public int getDamageMod() {
		return damageMod;
	}

	public void setDamageMod(int damageMod) {
		GlobalState.damageMod = damageMod;
	}

	// Formats a modifier with an explicit sign, e.g. "+2" or "-1".
	public String toModString(int a) {
		if (a < 0) {
			return String.valueOf(a);
		}
		return "+" + String.valueOf(a);
	}

	/**
	 * Unlike toModString, zero gives an empty string.
	 */
	public String toModStringNoZeros(int a) {
		String result = "";
		
		if (a != 0) {
			result = toModString(a);
		}
		
		return result;
	}

	// TODO: Move this to My String Formatter Class!
	// Joins the values with commas, optionally wrapped in curly braces.
	public String toResultRow(int[] array, boolean isCurlied) {
		String result = "";

		if ((array.length > 0) && isCurlied) {
			result = result + "{";
		}
		for (int i = 0; i < array.length; i++) {
			result = result + String.valueOf(array[i]);
			if ((i + 1) < array.length)
				result = result + ", ";
		}
		if ((array.length > 0) && isCurlied) {
			result = result + "}";
		}

		return result;
	}

	public String parenMe(String s) {
		return "(" + s + ")";
	}

	public boolean isUsingWildDie() {
		return usingWildDie;
	}

	public void setUsingWildDie(boolean b) {
		usingWildDie = b;
	}

	public boolean isTraitMode() {
		return isTraitMode;
	}

	public void setTraitMode(boolean b) {
		isTraitMode = b;
	}

	public static boolean isSplashShown() {
		return splashShown;
	}

	public static void setSplashShown(boolean splashShown) {
		GlobalState.splashShown = splashShown;
	}
}
