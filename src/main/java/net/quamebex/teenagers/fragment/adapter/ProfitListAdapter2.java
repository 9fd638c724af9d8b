/*
 * Shows three fixed rows built from the dance profit row layout, with no backing data. getItem and
 * getItemId return 3 for every position. Tapping the like icon shows the liked image and one more
 * than the count that was read when the row was bound. Tapping the comment icon opens a text-input
 * dialog, and both of its buttons only close it.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.utils.EditDialog;
import net.quamebex.teenagers.widget.form.ClickImageView;

public class ProfitListAdapter2 extends BaseAdapter {

	Context context;
	CommentListAdapter adapter;
	Date date;
	private EditDialog mRefuseDialog = null;

	public ProfitListAdapter2(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is created on every call. It is replaced by the tagged one when the row is
		// recycled.
		ViewHolder4 viewHolder = new ViewHolder4();

		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_listview_dance_profit, null);
			// 初始化控件
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvNumber);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			viewHolder.ivAgree = (ClickImageView) convertView
					.findViewById(R.id.ivAgree);
			viewHolder.tvAgreeNum = (TextView) convertView
					.findViewById(R.id.tvAgreeNum);
			viewHolder.ivComments = (ClickImageView) convertView
					.findViewById(R.id.ivComments);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder4) convertView.getTag();
		}

		// 为状态赋值
		final ClickImageView ivAgree = viewHolder.ivAgree;
		final ClickImageView ivComments = viewHolder.ivComments;
		final TextView tvAgreeNum = viewHolder.tvAgreeNum;
		// The count is parsed once, at bind time, from the TextView's current text, so that text
		// must be an integer. Repeated taps show the same value, e.g. 5 becomes 6 every time.
		final int agreeNum = Integer.parseInt(viewHolder.tvAgreeNum.getText()
				.toString());
		ivAgree.setOnClickListener(new ClickImageView.OnClickListener() {

			@Override
			public void onClick() {
				ivAgree.setImageResource(R.drawable.ic_agree_alreadly);
				tvAgreeNum.setText(agreeNum + 1 + "");
			}
		});
		// No row position is passed on, so the dialog is the same for all three rows.
		ivComments.setOnClickListener(new ClickImageView.OnClickListener() {

			@Override
			public void onClick() {
				showRefuseDialog();
			}
		});

		viewHolder.lvComment.setAdapter(adapter);
		viewHolder.lvComment.setEnabled(false);

		return convertView;
	}

	// 评论输入对话框
	private void showRefuseDialog() {
		// Each call builds a new dialog and stores it in mRefuseDialog so the button callbacks can
		// close that instance. Neither button reads the entered text.
		mRefuseDialog = new EditDialog("评论叮当猫", context,
				new EditDialog.ClickEditListener() {

					@Override
					public void btnSure() {
						mRefuseDialog.removeDialog();
					}

					@Override
					public void btnCancel() {
						mRefuseDialog.removeDialog();
					}
				});
		mRefuseDialog.showDialog("请输入评论内容");
	}

}
