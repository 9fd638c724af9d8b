/*
 * Shows dance-teaching articles in a ListView, putting each ArticleListItem's title, release date,
 * presenter name, play count and cover image into a row. getView reuses row views through a
 * ViewHolderp stored as the view's tag. It also attaches a click handler that opens a detail
 * screen chosen by the item's type id. The handler then raises the item's click count in the
 * shared list and calls notifyDataSetChanged, so the row redraws with the new count.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.LinkArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.PictureArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.widget.form.ClickRelativeLayoutSmall;

/**
 * 
 * 跳舞教学的适配器
 * 
 * 
 */
public class DanceTeachingListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	int playOrDownload = 1;
	Context context;
	
	/**
	 * The constructor replaces this with the caller's list, so the adapter and its caller share
	 * one list; after the caller changes it, notifyDataSetChanged must be called to refresh the
	 * rows.
	 */
	List<ArticleListItem> mListResult = new ArrayList<ArticleListItem>();// 文章列表
	UserInfo userInfo;
	private boolean isCompeleted;

	public DanceTeachingListAdapter(Context context, List<ArticleListItem> mList, UserInfo userInfo) {
		super();
		this.context = context;
		this.mListResult = mList;
		this.userInfo = userInfo;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mListResult.size();
	}

	@Override
	public Object getItem(int position) {
		return mListResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderp viewHolderp = new ViewHolderp();
		// A new row is inflated only when there is no view to recycle; its child views are cached
		// in the holder so later binds skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_dance_teaching, null);
			viewHolderp.tvLectureTitle = (TextView) convertView.findViewById(R.id.tvLectureTitle);// 讲座主题
			viewHolderp.tvTime = (TextView) convertView.findViewById(R.id.tvTime);// 日期
			viewHolderp.tvReferee = (TextView) convertView.findViewById(R.id.tvReferee);// 主讲人
			viewHolderp.tvPlayCount = (TextView) convertView.findViewById(R.id.tvPlayCount);// 播放次数
			viewHolderp.ivLecturePic = (ImageView) convertView.findViewById(R.id.ivLecturePic);// 图片
			viewHolderp.rlClick = (ClickRelativeLayoutSmall) convertView.findViewById(R.id.rlClick);// 播放
			convertView.setTag(viewHolderp);
		} else {
			viewHolderp = (ViewHolderp) convertView.getTag();
		}

		viewHolderp.tvLectureTitle.setText(mListResult.get(position).getCt_title());// 讲座主题
		if(!TextUtils.isEmpty(mListResult.get(position).getRelease_time())) {			
			// Only the first ten characters of the release time are shown, so the value must be at
			// least that long.
			viewHolderp.tvTime.setText(mListResult.get(position).getRelease_time().substring(0, 10));// 日期
		} else {
			viewHolderp.tvTime.setText("");
		}
		if(!TextUtils.isEmpty(mListResult.get(position).getEditor_name())) {
			viewHolderp.tvReferee.setText(mListResult.get(position).getEditor_name());// 主讲人
		} else {
			viewHolderp.tvReferee.setText("");
		}
		// The click count is held as a string, which the click handler parses and writes back.
		viewHolderp.tvPlayCount.setText(mListResult.get(position).getClicks());
		// 加载图片
		ImageUtils.loadImage(mListResult.get(position).getTitle_img(), viewHolderp.ivLecturePic);

		// 点击文章列表跳转到相关页面
		viewHolderp.rlClick.setOnClickListener(new ClickRelativeLayoutSmall.OnClickListener() {
			@Override
			public void onClick() {
				ArticleListItem info = mListResult.get(position);
				String typeId = info.getType_id();
				Intent intent = new Intent();
				intent.putExtra("info", info);
				// Type ids "1", "3", "7" and "5" open the normal, picture, link and video detail
				// screens; any other id opens nothing, but the count below is still raised.
				if (TextUtils.equals(typeId, "1")) {
					intent.setClass(context, NormalArticleDetailActivity.class);
					context.startActivity(intent);
				} else if (TextUtils.equals(typeId, "3")) {
					intent.setClass(context, PictureArticleDetailActivity.class);
					context.startActivity(intent);
				} else if (TextUtils.equals(typeId, "7")) {
					intent.setClass(context, LinkArticleDetailActivity.class);
					context.startActivity(intent);
				} else if (TextUtils.equals(typeId, "5")) {
					intent.setClass(context, VideoArticleDetailActivity.class);
					context.startActivity(intent);
				}
				// 改变播放次数
				mListResult.get(position).setClicks("" + (Integer.parseInt(mListResult.get(position).getClicks()) + 1));
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolderp {
		TextView tvLectureTitle;
		TextView tvTime;
		TextView tvReferee;
		TextView tvPlayCount;// 播放次数
		ImageView ivLecturePic;
		ClickRelativeLayoutSmall rlClick;
	}
}
