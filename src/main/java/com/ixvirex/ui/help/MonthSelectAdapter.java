/*
 * Displays CardType entries, such as months, as rows in the item_card_type layout, marking a row's
 * text view selected when its entry is checked. Each tap on the text is passed to a
 * SelectedListener with its position. Selection state lives only in the shared list, which the
 * caller updates and then refreshes.
 */
package com.ixvirex.ui.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvirex.entry.CardType;
import com.valterel.ixvirex.R;

import java.util.ArrayList;

public class MonthSelectAdapter extends BaseAdapter{
	/**
	 * The caller's list, not a copy, so getCount and getView always read its current contents.
	 */
	private ArrayList<CardType> types;
	Context mContext = null; 
	String[] mSelected = null;
	
	public MonthSelectAdapter(Context context,ArrayList<CardType> mtypes){
		this.mContext = context;
		this.types = mtypes;
	}
	
	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private SelectedListener listener;
	public interface SelectedListener{
		public void onSelected(View view,int position);
	}
	public void setSelectedListener(SelectedListener l){
		listener = l;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card_type, null);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.item_name);
		nameTv.setText(types.get(pos).type);
		// Setting selected explicitly in both cases clears a stale highlight left on a reused
		// view.
		if(types.get(pos).checked){
			nameTv.setSelected(true);
		} else{
			nameTv.setSelected(false);
		}
		// Rebound for every position because convertView may arrive with a click handler for an
		// earlier row.
		nameTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onSelected(v, pos);
				}
				
			}
		});
		return convertView;
	}

}
