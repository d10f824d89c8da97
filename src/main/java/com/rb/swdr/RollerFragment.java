package com.rb.swdr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Shows the dice list with a trait/damage choice and a wild die checkbox above it, and a reset
 * button below it.
 */
public class RollerFragment extends Fragment {

	ListView mList = null;
	DiceAdapter mAdapter = null;
	GlobalState mGlobals = GlobalState.getInstance();
	RadioGroup mTraitDamRadioGroup;
	View mHeader;
	CompoundButton mWildCheckBox;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Create the new layout and hang onto its list view
    	View view = inflater.inflate(R.layout.dielist, container, false);
        mList = (ListView)view.findViewById(R.id.dielistview);
        
        // Give the list view an adapter        
        mAdapter = new DiceAdapter(getActivity());
        
        // Get the header, with the trait/damage choice and wild die checkbox, and the footer with the reset button.
        mHeader = inflater.inflate(R.layout.rollerheader, null);
        View footer = inflater.inflate(R.layout.rollerfooter, null);
        
        // Add a header and footer, then set the adapter.
        mList.addHeaderView(mHeader);
        mList.addFooterView(footer);
        mList.setAdapter(mAdapter);
        
        // Sort out the initial radio group state.
        mTraitDamRadioGroup = (RadioGroup) mHeader.findViewById(R.id.traitdamradio);       
        // The saved mode is checked before the radio listener is attached, so setting it here does
        // not clear dice or write prefs.
        if(mGlobals.isTraitMode())
        {
        	mTraitDamRadioGroup.check(R.id.radiotrait);
        }
        else
        {
        	mTraitDamRadioGroup.check(R.id.radiodamage);
        }
        
        // Find the reset button.
        Button reset = (Button) footer.findViewById(R.id.resetrolls_btn);
        
        // Get the state of the wild die
        mWildCheckBox = (CheckBox) mHeader.findViewById(R.id.checkboxwilddie);
        // Also set before its listener, for the same reason.
        mWildCheckBox.setChecked(mGlobals.isUsingWildDie());
        
        // Also, we don't show it unless we are in trait mode.
        boolean inTraitMode = mGlobals.isTraitMode();
        if(!inTraitMode)
        {
            // The wild die only applies in trait mode. INVISIBLE keeps the header's layout from
            // shifting.
            mWildCheckBox.setVisibility(View.INVISIBLE);        	
        }
        
        // Need to set a pointer back to this RollerFragment, so the modifier fragments can poke
        // it when modifiers value is changed.
        mGlobals.setRoller(this);
        
        // Setup a listener for the list view and check for a footer.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
			// When we tap a row in the list we need to execute the roll and redraw.
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				// Keep the position corrected since there is the top header.
				int realPosition = position - 1;
				
				// Have we hit the bottom? Don't respond.
				if(position != 6)
				{
					// Handle the row tap appropriately 
					if(mGlobals.isTraitMode())
					{
						mAdapter.handleRowTap(realPosition, true, view);
					}
					else
					{
						mAdapter.handleRowTap(realPosition, false, view);
					}
				}
			}
		});
        
        // Setup a reset button listener.
        reset.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Clean the dice and re-draw.
				mGlobals.clearDice();
				// The adapter is told directly so the cleared dice are redrawn at once.
				mAdapter.notifyDataSetChanged();
				
			}
		});
        
        // Add a listener for the checkbox
        mWildCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Update global state
				mGlobals.setUsingWildDie(isChecked);
				mGlobals.clearDice();
				mAdapter.notifyDataSetChanged();
				// Save back to config
				mGlobals.writeOutPrefs();
			}
		});
        
        // Add a listener for the radiogroup
        mTraitDamRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedID)
			{
				// 0 or 1 to distinguish which button we hit.
				int selected = mTraitDamRadioGroup.getCheckedRadioButtonId();
				RadioButton b = (RadioButton)(mHeader.findViewById(selected));
				// The mode is chosen by the button's order in the group: index 0 is trait, any
				// other index is damage.
				int idx = mTraitDamRadioGroup.indexOfChild(b);
									
				// Toggle behavior based on which mode we're in.
				if(idx == 0)
				{
					mGlobals.setTraitMode(true);
					// When we are in trait mode we show the wild die.
			        mWildCheckBox.setVisibility(View.VISIBLE);
				}
				else
				{
					mGlobals.setTraitMode(false);
					// We aren't in trait mode we don't care about a wild die
			        mWildCheckBox.setVisibility(View.INVISIBLE);
				}
				
				// Clear the dice.
				mGlobals.clearDice();
				mAdapter.notifyDataSetChanged();
				
				// Write things out
				mGlobals.writeOutPrefs();
			}
		});   
        
       return view;
    }
    
    public void refreshMyself()
    {
    	// Relies on onCreateView having run first; until then mAdapter is null.
    	mAdapter.notifyDataSetChanged();
    }
}
