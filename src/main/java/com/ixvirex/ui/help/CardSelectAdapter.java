/*
 * Backs a list with CardType entries, showing each entry's type text in a recycled item_card_type
 * row and marking that text view selected when the entry's checked flag is set. Clicks on the text
 * go to an optional SelectListener with the row position. The adapter never changes checked
 * itself, so a new selection only shows after the caller updates the entries and refreshes the
 * adapter.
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

public class CardSelectAdapter extends BaseAdapter{
	/**
	 * Held by reference, so edits the caller makes to this list appear on the next refresh.
	 */
	private ArrayList<CardType> types;
	Context mContext = null; 
	String[] mSelected = null;
	
	public CardSelectAdapter(Context context,ArrayList<CardType> mtypes){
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
	
	private SelectListener listener;
	public interface SelectListener{
		public void onSelected(View view,int position);
	}
	public void setSelectListener(SelectListener l){
		listener = l;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card_type, null);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.item_name);
		nameTv.setText(types.get(pos).type);
		// Both branches are needed because a recycled view may still carry the selected state of
		// the row it showed before.
		if(types.get(pos).checked){
			nameTv.setSelected(true);
		} else{
			nameTv.setSelected(false);
		}
		// The listener is set again on each bind so the captured pos matches the row now shown in
		// a recycled view.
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
