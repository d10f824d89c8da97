package com.rb.swdr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows two seekbars for global trait and damage modifiers above a list of toggleable situational
 * modifiers.
 */
public class ModifiersFragments extends Fragment
{
	ListView mList = null;
	ModAdapter mAdapter = null;
	private GlobalState mGlobals = GlobalState.getInstance();
	
	public void initialize()
	{
			
	}
	
	  // TextView found in the sub-view of the main view.
	  TextView mTraitValue;
	  TextView mDamageValue; 
	  
	  // Notice the inverse logic.
	  final int progressModifierForTrueMod = -5;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Create the new layout and hang onto its list view
    	View view = inflater.inflate(R.layout.modlist, container, false);
        mList = (ListView)view.findViewById(R.id.modview);

        // Give the list view an adapter        
        mAdapter = new ModAdapter(getActivity());
        
        // Get the header, with the modifier seekbars and stuff.
        View header = inflater.inflate(R.layout.modheader, null);
        // Add the header, then set the adapter.
        mList.addHeaderView(header);        
        // The header must be added before the adapter is set.
        mList.setAdapter(mAdapter);
        
        // Grab the seekbars
	    SeekBar traitSeek= (SeekBar)header.findViewById(R.id.traitseekbar); 
        SeekBar damageSeek= (SeekBar)header.findViewById(R.id.damageeekbar);
        
        // Set initial view
        traitSeek.setProgress(mGlobals.getTraitMod() - progressModifierForTrueMod);
        damageSeek.setProgress(mGlobals.getDamageMod() - progressModifierForTrueMod);
        // Find the corresponding text views.
        mTraitValue = (TextView) header.findViewById(R.id.traitvalue);
        mDamageValue = (TextView) header.findViewById(R.id.damagevalue);
                
        // Set text
        mTraitValue.setText(mGlobals.toModString(traitSeek.getProgress() + progressModifierForTrueMod));
        mDamageValue.setText(mGlobals.toModString(damageSeek.getProgress() + progressModifierForTrueMod));
        
        // Attach a listener.
        traitSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
            // When the seekbar changes, we put the new value into the text.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
		        mGlobals.setTraitMod(progress + progressModifierForTrueMod);
		        mTraitValue.setText(mGlobals.toModString(seekBar.getProgress() + progressModifierForTrueMod));
				// Any modifier change clears rolled dice, so no shown result mixes old and new
				// modifiers.
				mGlobals.clearDice();
				mGlobals.tellRollerToInvalidate();
				mGlobals.writeOutPrefs();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

        // Attach a listener.
        damageSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
            // When the seekbar changes, we put the new value into the text.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
		        mGlobals.setDamageMod(progress + progressModifierForTrueMod);
		        mDamageValue.setText(mGlobals.toModString(seekBar.getProgress() + progressModifierForTrueMod));
				mGlobals.clearDice();
				mGlobals.tellRollerToInvalidate();
				mGlobals.writeOutPrefs();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

        // Hook up a listener to the list so we can detect clicks.
    	mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			// When we tap a row in the list we need to toggle the modifier and redraw.
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				// Careful, watch out for the header
				int realPosition = position - 1; 
				// Position 0 is the seekbar header and is not a modifier.
				if(realPosition < 0)
				{
					return;
				}
				// Adapter positions are list positions minus the single header.
				mAdapter.handleRowTap(realPosition);
				
				// All done clean the dice and tell the RollerFragments.
				mGlobals.clearDice();
				mGlobals.tellRollerToInvalidate();
				mGlobals.writeOutPrefs();
			}
		});
                      

        return view;
    }
    
}
