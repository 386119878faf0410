/*
 * Abstract base for list adapters that need emoticon parsing. The constructor readies the shared
 * SmileyParser in sp, and subclasses supply data access and a list-replacing notifyDataSetChanged.
 */
package com.jd.thirdpart.im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jd.thirdpart.im.ui.util.SmileyParser;

import java.util.List;

public abstract class SimpleyBaseAdapter<T> extends BaseAdapter {

	protected SmileyParser sp;
	private ListView listView;

	SimpleyBaseAdapter(Context context, List<T> listData) {

		initSmileyParser(context);
	}

	private void initSmileyParser(Context context) {

		// init runs before getInstance on every construction.
		SmileyParser.init(context);
		sp = SmileyParser.getInstance();
	}

	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int position);

	@Override
	public abstract long getItemId(int position);

	@Override
	public abstract View getView(int position, View convertView,
			ViewGroup parent);

	public abstract void notifyDataSetChanged(List<T> listData);

	public abstract List<T> getAllListItem();

	public void loadData() {
		
		if (listView == null) 
		{
			return;
		}
		
	}
	
}
