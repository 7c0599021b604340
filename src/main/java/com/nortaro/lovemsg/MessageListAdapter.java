/*
 * Shows a list of SmsMessage as rows of R.layout.mylist, with each message's index in text1 and
 * its content in text2. Recycled rows reuse the ViewHolder stored in their tag.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class MessageListAdapter extends BaseAdapter{
	
	private List<SmsMessage> data;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only ever holds the holder of the row bound last.
	 */
	private ViewHolder holder;
	private int[] colors = { Color.parseColor("#fbcfcf") };
	
	public MessageListAdapter(){
		
	}

	public MessageListAdapter(Context c, List<SmsMessage> data) {
		this.data = data;
		context = c;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int index) {

		// Uses the message's index string as the row id, so that string must parse as a long.
		return Long.parseLong(data.get(index).index);
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public View getView(int index, View view, ViewGroup root) {
		
		// Only new rows are inflated and looked up. Recycled rows take their TextViews from the
		// tag.
		if(view==null)
		{
			// speeding up the ListView
            view =((Activity) context).getLayoutInflater().inflate(
                    R.layout.mylist, root, false);
            
            holder = new ViewHolder();
            
            holder.text2 =(TextView) view.findViewById(R.id.text2);
            holder.text1 =(TextView) view.findViewById(R.id.text1);
            view.setTag(holder);
		}
		else {
            holder = (ViewHolder) view.getTag();
        }
		
		holder.text1.setText(data.get(index).index);
		holder.text2.setText(data.get(index).content);

		return view;
	}
	
	 static class ViewHolder{
		 TextView text1;
		 TextView text2; 
	 }

}
