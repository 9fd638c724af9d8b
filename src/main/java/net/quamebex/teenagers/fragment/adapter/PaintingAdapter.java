/*
 * Binds a list of painting entries to rows that show the title and release time, and reuses
 * inflated rows through a holder stored in the row's tag. Tapping a row's click area copies that
 * entry's fields into an ArtAppreciateList. The copy is bundled as a serializable extra under
 * "appreciateList" and the painting detail activity is started with it. The constructor keeps the
 * caller's list itself, so later changes to that list appear once the adapter refreshes.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.PaintingTechnologyDetailActivity;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.net.result.PaintingList;
import net.quamebex.teenagers.widget.form.ClickRelativeLayoutSmall;

/**
 * 书画 list适配器
 */
public class PaintingAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced by whatever the constructor receives. That argument must not be
	 * null, because getCount and getView call it without a check.
	 */
	private List<PaintingList> mList = new ArrayList<PaintingList>();
	private Context context;

	public PaintingAdapter(Context context, List<PaintingList> list) {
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
		// The position doubles as the id, so ids follow list order and do not stay with an entry
		// when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated. A recycled row brings its holder
		// back through getTag, which saves the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_art_painting, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.crls_clickAnnotation = (ClickRelativeLayoutSmall) convertView
					.findViewById(R.id.crls_clickAnnotation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PaintingList info = mList.get(position);

		holder.tv_title.setText(info.getCt_title());
		holder.tv_date.setText(info.getRelease_time());

		// A new listener is set on every bind, so a recycled row always opens the entry at its
		// current position and not the one it first showed.
		holder.crls_clickAnnotation
				.setOnClickListener(new ClickRelativeLayoutSmall.OnClickListener() {

					@Override
					public void onClick() {

						// 打开详情页
						PaintingList paintingList = mList.get(position);
						// The detail screen receives only the twelve fields copied below. Any
						// other PaintingList field is not carried over.
						ArtAppreciateList appreciateList = new ArtAppreciateList();
						appreciateList.setAuthor(paintingList.getAuthor());
						appreciateList.setClicks(paintingList.getClicks());
						appreciateList.setCn_id(paintingList.getCn_id());
						appreciateList.setComment_count(paintingList.getComment_count());
						appreciateList.setCt_id(paintingList.getCt_id());
						appreciateList.setCt_title(paintingList.getCt_title());
						appreciateList.setEditor_name(paintingList.getEditor_name());
						appreciateList.setLike_count(paintingList.getLike_count());
						appreciateList.setTitle_img(paintingList.getTitle_img());
						appreciateList.setType_id(paintingList.getType_id());
						appreciateList
								.setRelease_time(paintingList.getRelease_time());
						appreciateList.setCt_desc(paintingList.getCt_desc());
						
						Intent intent1 = new Intent();
						intent1=new Intent(context, PaintingTechnologyDetailActivity.class);
						Bundle bundle=new Bundle();
						// putSerializable accepts the object only because ArtAppreciateList is
						// Serializable. The activity is started from the adapter's own context.
						bundle.putSerializable("appreciateList",appreciateList);
						intent1.putExtras(bundle);
						context.startActivity(intent1);
					}
				});

		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_date;
		ClickRelativeLayoutSmall crls_clickAnnotation;
	}
}
