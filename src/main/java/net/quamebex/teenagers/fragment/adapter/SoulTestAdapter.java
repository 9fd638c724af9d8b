/*
 * Lists questionnaires with title, click count and a date range made of the start and end joined
 * by " ~ ". Rows are reused through a ViewHolder stored in the row's tag.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.Questionnaire;

public class SoulTestAdapter extends BaseAdapter {
	/**
	 * Must not be null, because getCount calls size() on it without a check.
	 */
	private List<Questionnaire> mList;
	private Context context;

	public SoulTestAdapter(Context context, List<Questionnaire> list) {
		this.context = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_tabulation_soul_test, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvListTitle);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvListDate);
			holder.tvListClicks = (TextView) convertView.findViewById(R.id.tvListClicks);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both ends are joined by string concatenation, so a null start or end appears as the text
		// "null".
		String date = mList.get(position).getStartdate() + " ~ " + mList.get(position).getEnddate();
		String title = mList.get(position).getTitle();
		String clicks = mList.get(position).getClicks();
		holder.tvTitle.setText(title);
		holder.tvDate.setText(date);
		holder.tvListClicks.setText("点击量：" + clicks);
		return convertView;
	}

	/**
	 * Inside this adapter, the name ViewHolder refers to this nested class and not to the
	 * package-level class of the same name.
	 */
	class ViewHolder {
		TextView tvTitle, tvDate, tvListClicks;
	}
}
