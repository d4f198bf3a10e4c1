package bse.multireader.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bse.multireader.R;

import java.util.List;

/**
 * Adapter showing one string per row (directories, chooser entries, search results).
 */
public class StringItemListAdapter extends BaseAdapter
{
	private List<String>	items;
	private LayoutInflater	mInflater;

	public StringItemListAdapter(Context context, List<String> items)
	{
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The row layout is a single TextView, reused when the list hands one back.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.list_string_row, null);

		TextView textView = (TextView) convertView.findViewById(R.id.stringItemRow);
		textView.setText(items.get(position));

		return convertView;
	}
}
