/*
 * Adapts a list of CommentsInfo items for a ListView, showing each entry's avatar, a user name
 * trimmed to seven characters, its message title and a create time cut to minutes. Rows are
 * inflated once and reused through a ViewHolder stored in the view's tag.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.bean.CommentsInfo;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.widget.form.CircleImageView;

public class CommentListAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced by the one passed to the constructor.
	 */
	List<CommentsInfo> mListLeave = new ArrayList<CommentsInfo>();

	Context context;
	Date date;
	
	public CommentListAdapter(Context context,
			List<CommentsInfo> mListLeave) {
		this.context = context;
		this.mListLeave = mListLeave;
	}

	@Override
	public int getCount() 
	{
		return mListLeave.size();
	}


	@Override
	public Object getItem(int position) 
	{
		
		return mListLeave.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		// A new holder is created on every call but is kept only for freshly inflated rows; a
		// recycled row swaps it for the holder in its tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_listview_dance_comment, null);
	
			viewHolder.rlRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlRelativeLayout);
			viewHolder.civHeadImages = (CircleImageView) convertView.findViewById(R.id.civHeadImages);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			viewHolder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTime);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mListLeave.size() ==0)
		{
			// With an empty list the row's root layout is hidden instead of being bound.
			viewHolder.rlRelativeLayout.setVisibility(View.GONE);
		}else{
			
			ImageUtils.loadImage(mListLeave.get(position).getUser_img(), viewHolder.civHeadImages);

			if(!TextUtils.isEmpty(mListLeave.get(position).getUser_name())){
				// Names longer than six characters are cut to the first seven, so "abcdefghij"
				// shows as "abcdefg"; names of six or fewer are shown whole.
				if (mListLeave.get(position).getUser_name().length()>6) {
					viewHolder.tvUserName.setText(mListLeave.get(position).getUser_name().substring(0, 7));
				}else{
					viewHolder.tvUserName.setText(mListLeave.get(position).getUser_name());

				}

			}
			
			viewHolder.tvContent.setText(mListLeave.get(position).getMsg_title());
			// The first 16 characters of a "yyyy-MM-dd HH:mm:ss" time give "yyyy-MM-dd HH:mm",
			// dropping the seconds.
			viewHolder.tvCommentTime.setText(mListLeave.get(position).getCreate_time().substring(0, 16));
	
	
		}

		return convertView;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class ViewHolder
	{
		RelativeLayout rlRelativeLayout;
		CircleImageView civHeadImages;
		TextView tvUserName;
		TextView tvContent;
		TextView tvCommentTime;
		
	}

}
