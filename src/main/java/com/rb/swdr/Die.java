/*
 * Holds one die's state: its face range from 1 to its face count, an image resource id, a fixed
 * id, wild and biggest flags, the text of its last result, and its rolled values with their
 * display string. GlobalState writes the result, history and history string on each roll, and the
 * list adapter reads them for display.
 */
package com.rb.swdr;

import java.util.ArrayList;

// Model object for a single die.
public class Die {
	private int mFaces;
	private String mName;
	private int mImageId;
	/**
	 * Both text fields start empty, so a die that has never been rolled shows blank history and
	 * result.
	 */
	private String mHistoryString = "";
	private String mResult = "";
	private final int mMin;
	private final int mMax;
	private boolean mWild = false;
	private int mRollResult = -1;
	private boolean mBiggest = false;
	/**
	 * Grows only on damage rolls, which append to this list directly; trait rolls use a separate
	 * list.
	 */
	private ArrayList<Integer> mHistory;
	private final int mId;

	// This will create the die and give it an id.
	public Die(String name, int faces, int imageId, int id) {
		this.mFaces = faces;
		this.mName = name;
		this.mImageId = imageId;
		// The range runs from 1 to the face count; these bounds are what the roller draws between.
		this.mMin = 1;
		this.mMax = faces;
		this.mHistory = new ArrayList<Integer>();
		this.mId = id;
	}

	public int getImage() {
		return this.mImageId;
	}

	public String getName() {
		return this.mName;
	}

	public int getFaces() {
		return this.mFaces;
	}

	public String getHistoryString() {
		return this.mHistoryString;
	}

	public void setHistoryString(String mHistoryString) {
		this.mHistoryString = mHistoryString;
	}

	public String getResult() {
		return mResult;
	}

	public void setResult(String result) {
		mResult = result;
	}

	public boolean getWild() {
		return mWild;
	}

	public void setWild(boolean iswild) {
		mWild = iswild;
	}

	public int getMin() {
		return mMin;
	}

	public int getMax() {
		return mMax;
	}

	public boolean isBiggest() {
		return mBiggest;
	}

	public void setBiggest(boolean mBiggest) {
		this.mBiggest = mBiggest;
	}

	/**
	 * Returns the live list, not a copy, so callers that append to it change this die's history.
	 */
	public ArrayList<Integer> getHistory() {
		return mHistory;
	}

	public void setHistory(ArrayList<Integer> mHistory) {
		this.mHistory = mHistory;
	}

	/**
	 * Empties the list in place, so anyone holding the list from getHistory also sees it empty.
	 */
	public void clearHistory() {
		this.mHistory.clear();
		this.mHistoryString = "";
	}
	
	public int getId() {
		return mId;
	}
}
