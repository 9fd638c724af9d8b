/*
 * Feeds an ExpandableListView with article category groups, each expanding into the articles of
 * that category. Children are looked up in a map keyed by the group's position, so the map keys
 * must match the indexes of the group list. getGroupView sets the arrow icon, separator and
 * background according to whether the group is expanded. getChildView picks one of three row
 * layouts for each child: a no-data placeholder, an article row, or a show-more row.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.TypeInfo;

public class InstructionExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<TypeInfo> groupList = new ArrayList<TypeInfo>();// 拓展组
	/**
	 * Each value holds the child rows of the group at that key. When the first item of a list is
	 * flagged isHasNoneDate, getChildView shows every row of that group as a no-data placeholder.
	 */
	private Map<Integer, ArrayList<ArticleListItem>> childLists = new HashMap<Integer, ArrayList<ArticleListItem>>();// 拓展元素项（对象）;每组有多少组元素
	private static class Holder {
		public TextView tvInstructionGroup;
		public ImageView ivInstructionExpand;
		public RelativeLayout rlInstructionExpandGroup;
		public View line;
	}

	public InstructionExpandableListAdapter(Context mContext, List<TypeInfo> groupList, Map<Integer, ArrayList<ArticleListItem>> childLists) {
		super();
		this.mContext = mContext;
		this.groupList = groupList;
		this.childLists = childLists;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver child click events.
		return true;
	}

	@Override
	public int getGroupCount() {
		return groupList != null && groupList.size() != 0 ? groupList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns zero when the map is null or empty, or when there is no list for this group, so
		// such a group expands to nothing.
		return childLists != null && childLists.size() != 0 ? (childLists.get(groupPosition) != null && childLists.get(groupPosition).size() != 0 ? childLists
				.get(groupPosition).size() : 0) : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList != null && groupList.size() != 0 ? groupList.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childLists != null && childLists.size() != 0 ? (childLists.get(groupPosition) == null ? null : childLists.get(groupPosition).get(childPosition) == null ? null
				: childLists.get(groupPosition).get(childPosition)) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupList == null ? 0 : groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Gives the child position, or 0 when the lists or the child item are missing.
		return groupList == null ? 0 : childLists == null ? 0 : childLists.get(groupPosition) == null ? 0 : childLists.get(groupPosition).get(childPosition) == null ? 0 : childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		String groupTitle = groupList.get(groupPosition).getCn_name();
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_instruction_list_group, null);
			holder = new Holder();
			holder.tvInstructionGroup = (TextView) convertView.findViewById(R.id.tvInstructionGroup);// 拓展组名
			holder.ivInstructionExpand = (ImageView) convertView.findViewById(R.id.ivInstructionExpand);// 是否展开的ICON
			holder.rlInstructionExpandGroup = (RelativeLayout) convertView.findViewById(R.id.rlInstructionExpandGroup);
			holder.line = convertView.findViewById(R.id.ExpandableLine);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvInstructionGroup.setText(groupTitle);
		
		//设置背景
		if (!isExpanded) {
			holder.ivInstructionExpand.setBackgroundResource(R.drawable.ic_no_expand);
			holder.rlInstructionExpandGroup.setBackgroundResource(R.drawable.bg_rectangle_white);
			holder.line.setVisibility(View.GONE);
		} else {
			holder.ivInstructionExpand.setBackgroundResource(R.drawable.ic_expanded);
			holder.line.setVisibility(View.VISIBLE);
			// An expanded group must have a list in the map here. When that list has items, the
			// top-only background is used so the header joins the child rows below it.
			if (childLists.get(groupPosition).isEmpty()) {
				holder.rlInstructionExpandGroup.setBackgroundResource(R.drawable.bg_rectangle_white);
			} else {
				holder.rlInstructionExpandGroup.setBackgroundResource(R.drawable.bg_rectangle_white_top);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Only the first child is checked, so a flagged group shows placeholders in all its rows.
		// convertView is never reused; each child row is inflated anew, so the layout type can
		// differ between calls for the same position.
		if (childLists.get(groupPosition).get(0).isHasNoneDate()) {
			convertView = View.inflate(mContext, R.layout.item_list_none_data, null);// 某个组下面为空
		} else if (!childLists.get(groupPosition).get(childPosition).isMore()) {
			convertView = View.inflate(mContext, R.layout.item_list_child, null);
			String date = "";
			TextView tvListChildDate = (TextView) convertView.findViewById(R.id.tvListChildDate);// 子项时间
			TextView tvListChildTitle = (TextView) convertView.findViewById(R.id.tvListChildTitle);// 点击子项跳转标题
			TextView tvClicks = (TextView) convertView.findViewById(R.id.tvClicks);// 点击次数
			View instructionChildLine = convertView.findViewById(R.id.ChildLine);// 子项间的line

			// 获取该子项的时间
			date = childLists.get(groupPosition).get(childPosition).getRelease_time();

			// 设置子项titile和次数与时间
			tvListChildDate.setText(date);// 时间
			tvListChildTitle.setText(childLists.get(groupPosition).get(childPosition).getCt_title());// 子项名称

			tvClicks.setText("播放次数： " + (childLists.get(groupPosition).get(childPosition).getClicks()));// 点击次数

			// 设置子项即文章背景和下划线显示
			if (childPosition == childLists.get(groupPosition).size() - 1) {
				convertView.setBackgroundResource(R.drawable.selector_white_bottom);
				instructionChildLine.setVisibility(View.GONE);
			} else {
				convertView.setBackgroundResource(R.drawable.selector_white);
				instructionChildLine.setVisibility(View.VISIBLE);
			}

		} else {
			// Items flagged isMore get the show-more row, and no article data is bound to it.
			convertView = View.inflate(mContext, R.layout.item_list_click_more, null);// 子项点击显示更多
		}
		return convertView;
	}

}
