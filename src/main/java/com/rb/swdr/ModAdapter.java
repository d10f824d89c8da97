package com.rb.swdr;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the global modifier list; each row shows a name, a description and a checkmark
 * when active.
 */
public class ModAdapter extends BaseAdapter
{
	// So our array adapter knows what items it is holding.
	private List <Modifier> mItems = new ArrayList<Modifier>();
	
	private GlobalState mGlobals = GlobalState.getInstance(); 
       // For inflating our layout
    private final Activity mContext;
    

    public ModAdapter(Context context)
    {
       mContext = (Activity)context;
       init();
    }

    
    // Small private function to populate the array
    private void init() 
    {
    	// The list comes from the global state, so changes made through this adapter act on those
    	// same Modifier objects.
    	mItems = mGlobals.getModArray();
	}


	@Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id; rows carry no other stable key.
        return position;
    }

    /** Our ViewHolder to cache the rows for the listview. */
    static class  ViewHolder
    {
		public TextView name;
		public TextView desc;
		public ImageView checkmark;
    }
    
    
    
    @Override
    // Returns the view for a row. It's nice to note that this may be handed a convertView, in which
    // case we just update the contents. If not we must create it from scratch.
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = null;

		// Get the modifier for the row.
        Modifier m = (Modifier) getItem(position);        	                

		// Make a layout.
		LayoutInflater inflater = mContext.getLayoutInflater();
		row = convertView;
		
		// The holder is stored as the row's tag, so a recycled row gets its views back without
		// another lookup.
		ViewHolder viewHolder;
		
		// Is the row null? If so, need to create it.
		if (row == null)
		{
			// Create the row.
			row = inflater.inflate(R.layout.mod_row,  null);
			
			// Make a holder to hold onto its values
			viewHolder = new ViewHolder();

			// Find the row's views
			viewHolder.name = (TextView) row.findViewById(R.id.modname);
			viewHolder.desc = (TextView) row.findViewById(R.id.moddesc);
			viewHolder.checkmark = (ImageView) row.findViewById(R.id.checkimage);

			// Save the holder
			row.setTag(viewHolder);				
		}
		else
		{
			// Already have it, reuse the saved holder.
			viewHolder = (ViewHolder) row.getTag();		                			                	
		}
		
		// Set the correct values
		viewHolder.name.setText(m.getName());					
		viewHolder.desc.setText(m.getDescription());					
		viewHolder.checkmark = (ImageView) row.findViewById(R.id.checkimage);					

		// INVISIBLE rather than GONE keeps the row layout the same whether or not the modifier is
		// active.
		if(m.getActive())
		{
			viewHolder.checkmark.setVisibility(View.VISIBLE);					
		}
		else
		{
			viewHolder.checkmark.setVisibility(View.INVISIBLE);								
		}		
        // All done
        return row;
    }

    // Called when someone hits a row
    public void handleRowTap(int row)
	{
    	// Get the item
    	Modifier m = (Modifier) getItem(row);
    	
    	// Toggle it
    	m.toggleActivity();
    	
    	// If it is toggled to active, we need to toggle off of any negators
    	if(m.getActive())
    	{
    		// Each entry in negates is an index into mItems and must lie between 0 and size minus
    		// 1. Turning a modifier off does not turn its negated modifiers back on.
    		int i;
    		int [] negates = m.getNegates();
    		for(i=0; i<negates.length; i++)
    		{
    			Modifier negatee = mItems.get(negates[i]);
    			negatee.setActive(false);
    		}
    	}
    	
    	// Tell the list to redraw and things are fine.
    	notifyDataSetChanged();
	}    
}
