package com.rb.swdr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// This controls the adapter for the die ListViews for the application.
//
// The adapter populates data from the die objects, which it gets from
// GlobalState.
public class DiceAdapter extends BaseAdapter {
	/**
	 * This is the same list object GlobalState holds, so dice added or replaced there show up here
	 * without copying.
	 */
	private List<Die> mItems = new ArrayList<Die>();
	private GlobalState mGlobals;
	private int mDamageAliveRow;
	private final Activity mContext;

	// Holds the view references of each row so they aren't looked up again
	// every time. Public, basically just a struct.
	static class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView result;
		public TextView history;
		public int backgroundcolor;
	}

	public DiceAdapter(Context context) {
		this.mGlobals = GlobalState.getInstance();
		// -1 means no row shows a damage result.
		this.mDamageAliveRow = -1;
		this.mContext = (Activity) context;
		init();
	}

	private void init() {
		this.mItems = mGlobals.getDiceArray();
		// Each new adapter replaces the die at index 5, so the list always ends with exactly one
		// wild die after the five standard ones.
		GlobalState.setWildDie("d6");
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	// This is what populates data per die row based on the die.
	public View getView(final int position, View convertView, ViewGroup parent) {
		Die d = (Die) getItem(position);
		View view = convertView;
		LayoutInflater inflater = mContext.getLayoutInflater();

		// This is caching all these references to the UI objects using the
		// ViewHolder mechanic.
		if (view == null) {
			view = inflater.inflate(R.layout.die_row, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) view.findViewById(R.id.dieimage);
			viewHolder.name = (TextView) view.findViewById(R.id.diename);
			viewHolder.history = (TextView) view.findViewById(R.id.diehistory);
			viewHolder.result = (TextView) view.findViewById(R.id.dieresult);
			view.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		// populate ALL THE THINGS
		holder.image.setImageResource(d.getImage());
		holder.name.setText(d.getName());
		holder.history.setText(d.getHistoryString());

		if (!mGlobals.isTraitMode()) {
			// In damage mode only the last tapped row shows a result, and that result is the
			// running total across all dice.
			if (position == mDamageAliveRow) {
				holder.result.setText(d.getResult());
			} else {
				holder.result.setText("");
			}
		} else {
			holder.result.setText(d.getResult());
		}

		// The wild die is always at position 5.
		if (position == 5) {
			view.setBackgroundColor(0x12345678);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}

		return view;
	}

	// Rolls the tapped die, plus the wild die on trait rolls, and marks the
	// bigger result.
	public void handleRowTap(int row, boolean isTraitRoll, View view) {
		// A trait roll clears every die first, so each trait roll stands alone. Damage taps keep
		// history and add to it.
		if (isTraitRoll) {
			mGlobals.clearDice();
			mDamageAliveRow = -1;
		} else {
			mDamageAliveRow = row;
		}
		Die d = (Die) getItem(row);
		mGlobals.rollDie(d, isTraitRoll);
		// The tapped die is marked biggest before the comparison, so it keeps the mark unless the
		// wild die beats it.
		d.setBiggest(true);
		if (mGlobals.isUsingWildDie() && isTraitRoll) {
			Die w = mGlobals.getWildDie();
			mGlobals.rollDie(w, true);
			// Results are compared after parsing the stored strings, which already include the
			// modifier. On a tie the tapped die stays biggest.
			int wildDieValue = Integer.valueOf(w.getResult()).intValue();
			int otherDieValue = Integer.valueOf(d.getResult()).intValue();
			if (wildDieValue > otherDieValue) {
				d.setBiggest(false);
				w.setBiggest(true);
			}
		}
		// Redraws the rows through getView.
		notifyDataSetChanged();
	}
}
