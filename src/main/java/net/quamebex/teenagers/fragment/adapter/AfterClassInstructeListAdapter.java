/*
 * Feeds an ExpandableListView with two levels of TypeInfo items. Groups come from groupList by
 * index, and the children of group i come from the map entry keyed by the same integer i. The
 * count and getter methods fall back to zero or null when a list or map entry is absent, but
 * getGroupView and getChildView read the data directly. The group row's arrow, divider and
 * background follow the expanded flag. Each child row is built from one of three layouts, chosen
 * by flags on the child items.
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
import net.quamebex.teenagers.bean.TypeInfo;

/**
 * 课后辅导适配器
 */
public class AfterClassInstructeListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<TypeInfo> groupList = new ArrayList<TypeInfo>();
	/**
	 * Children are keyed by group position, so key 0 belongs to groupList.get(0); a group with no
	 * key reports zero children.
	 */
	private Map<Integer, ArrayList<TypeInfo>> childLists = new HashMap<Integer, ArrayList<TypeInfo>>();

		/**
         * AfterClassInstructeList构造方法
         *
         * @param mContext   上下文
         * @param groupList  组员信息
         * @param childLists 子数据
         */
        public AfterClassInstructeListAdapter(Context mContext, List<TypeInfo> groupList,
                Map<Integer, ArrayList<TypeInfo>> childLists) {
                // The caller's list and map references replace the empty defaults, so later
                // changes to them appear once the list view is told the data changed.
                this.mContext = mContext;
                this.groupList = groupList;
                this.childLists = childLists;
        }

        /**
         * 获取组员个数
         */
        @Override
        public int getGroupCount() {
                // A null list and an empty list both give zero, so no groups are shown.
                return (groupList != null && groupList.size() != 0) ? groupList.size() : 0;
        }

        /**
         * 获取子个数
         */
        @Override
        public int getChildrenCount(int groupPosition) {
                // Zero when the map is null or empty, or when it has no entry or an empty entry
                // for this group; otherwise the entry's size. For example, key 2 mapped to three
                // items gives 3 for groupPosition 2.
                return (childLists != null && childLists.size() != 0) ?
                                ((childLists.get(groupPosition) != null && childLists.get(groupPosition).size() != 0) ?
                                                childLists.get(groupPosition).size() : 0) : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {

                // Null when the group list is null or empty; otherwise the item at the position,
                // which must be in range or List.get throws.
                return (groupList != null && groupList.size() != 0) ? groupList.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

                // Null unless the map has an entry for the group; the inner check returns the same
                // element either way, so a null element also yields null.
                return (childLists != null && childLists.size() != 0) ?
                                (childLists.get(groupPosition) == null ?
                                                null : (childLists.get(groupPosition).get(childPosition) == null ?
                                                null : childLists.get(groupPosition).get(childPosition)))
                                : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
		// Ids are positions, not item identities, which is consistent with hasStableIds returning
		// false.
		return groupList == null ? 0 : groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Returns the child position when the group list, the map entry and the element all exist,
		// and 0 otherwise, so a missing child shares id 0 with the first child.
		return (groupList == null) ? 0 : (childLists == null ? 0 :
				(childLists.get(groupPosition) == null ? 0 : (childLists.get(groupPosition).get(childPosition) == null
						? 0 : childPosition)));
	}

	@Override
	public boolean hasStableIds() {
		// False tells the list view that the position-based ids above do not identify an item
		// across data changes.
		return false;
	}

	/**
	 * 返回父显示view
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Unlike getGroup, this reads groupList directly, so it relies on the list holding an item
		// at this position.
		String groupTitle = groupList.get(groupPosition).getCn_name();
		Holder holder;
		// A recycled row carries its Holder in its tag, so the findViewById lookups run only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_instruction_list_group, null);
			holder = new Holder();
			holder.tvInstructionGroup = (TextView) convertView.findViewById(R.id.tvInstructionGroup);
			holder.ivInstructionExpand = (ImageView) convertView.findViewById(R.id.ivInstructionExpand);
			holder.rlInstructionExpandGroup = (RelativeLayout) convertView.findViewById(R.id.rlInstructionExpandGroup);
			holder.line = convertView.findViewById(R.id.ExpandableLine);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvInstructionGroup.setText(groupTitle);
		// Both branches set the arrow, the divider and the background, so a recycled row never
		// keeps the look of the group it showed before.
		if (!isExpanded) {
			holder.ivInstructionExpand.setBackgroundResource(R.drawable.ic_no_expand);
			holder.rlInstructionExpandGroup.setBackgroundResource(R.drawable.bg_rectangle_white);
			holder.line.setVisibility(View.GONE);
		} else {
			holder.ivInstructionExpand.setBackgroundResource(R.drawable.ic_expanded);
			holder.line.setVisibility(View.VISIBLE);
			// This reads the map entry directly, so every expanded group needs an entry. An empty
			// child list keeps the plain white background; otherwise the _top background is used,
			// matching the selector_white_bottom given to the last child row.
			if (childLists.get(groupPosition).isEmpty()) {
				holder.rlInstructionExpandGroup.setBackgroundResource(R.drawable.bg_rectangle_white);
			} else {
				holder.rlInstructionExpandGroup.setBackgroundResource(R.drawable.bg_rectangle_white_top);
			}

		}

		return convertView;
	}

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

                // Child rows are not recycled: each call inflates a fresh layout, so no state
                // carries over between positions.
                View childView;

                // The first child decides the empty-data case, so when it is flagged hasNoneDate,
                // every child position of that group shows the placeholder layout.
                if (childLists.get(groupPosition).get(0).isHasNoneDate()) {
                    childView = View.inflate(mContext, R.layout.item_list_none_data, null);
                } else if (childLists.get(groupPosition).get(childPosition).isMore()) {
                    // A child flagged isMore gets the click-more row with its underline made
                    // visible.
                    childView=View.inflate(mContext, R.layout.item_list_click_more,null);
                    View viewUnderline=childView.findViewById(R.id.viewUnderline);
                    viewUnderline.setVisibility(View.VISIBLE);
                }else {
                    childView = View.inflate(mContext, R.layout.item_after_class_child, null);
                    TextView tvListChildTitle = (TextView) childView.findViewById(R.id.tvListChildTitle);
                    View instructionChildLine = childView.findViewById(R.id.ChildLine);
                    tvListChildTitle.setText(childLists.get(groupPosition).get(childPosition).getCn_name());
                    //最后一条数据背景
                    if (childPosition == childLists.get(groupPosition).size() - 1) {
                        childView.setBackgroundResource(R.drawable.selector_white_bottom);
                    } else {
                        childView.setBackgroundResource(R.drawable.selector_white);
                        instructionChildLine.setVisibility(View.VISIBLE);
                    }
                }
                return childView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Every child row reports as selectable, including the placeholder and more rows,
                // so taps on any of them reach the child click listener.
                return true;
        }

        /**
         * Caches the four group-row views from item_instruction_list_group and is stored as the
         * row's tag.
         */
        private static class Holder {
                public TextView tvInstructionGroup;//组员文字
                public ImageView ivInstructionExpand;//是否展开状态
                public RelativeLayout rlInstructionExpandGroup;//组员外布局
                public View line;//组员间线
        }
}
