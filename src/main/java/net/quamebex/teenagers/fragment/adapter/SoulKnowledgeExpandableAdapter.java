/*
 * Feeds an expandable list in which the groups are article types and the children are article
 * items, held in a map keyed by group position. Counts and lookups treat a null or empty list or
 * map as empty. Each child row is one of three kinds: a no-data row when the group's first item is
 * flagged as having no data, a load-more row for items flagged isMore, or an article row with
 * title, release time and click count. Group rows change their arrow, background and divider with
 * the expanded state. An expanded group picks a different background depending on whether its
 * child list is empty.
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

/**
 *
 * 心灵 知识集锦 、情绪管理 列表 适配器
 *
 */
public class SoulKnowledgeExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;

    // 分组列表
    private List<TypeInfo> groupList = new ArrayList<TypeInfo>();

    // 子列表
    private Map<Integer, ArrayList<ArticleListItem>> childLists = new HashMap<Integer, ArrayList<ArticleListItem>>();

    /**
     * 构造函数 ：使用分组列表、子列表
     *
     * @param mContext
     * @param groupList
     * @param childLists
     */
    public SoulKnowledgeExpandableAdapter(Context mContext, List<TypeInfo> groupList,
                                          Map<Integer, ArrayList<ArticleListItem>> childLists) {
        this.mContext = mContext;
        this.groupList = groupList;
        this.childLists = childLists;
    }

    // 分组数量
    @Override
    public int getGroupCount() {
        // A null list counts as zero groups. An empty list also gives zero, the same result size()
        // would give.
        return groupList == null || groupList.size() == 0 ? 0
                : groupList.size();
    }

    // 返回第groupPosition个分组中的items数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing or empty entry for a group means zero children, e.g. a map holding only key 0
        // reports 0 for group 1.
        return childLists == null || childLists.size() == 0 ? 0 :
                childLists.get(groupPosition) == null || childLists.get(groupPosition).size() == 0 ?
                        0 : childLists.get(groupPosition).size();
    }

    // 返回组列表对象
    @Override
    public Object getGroup(int groupPosition) {
        return groupList == null || groupList.size() == 0 ? null : groupList
                .get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the map, the group's entry or the item is missing. A childPosition
        // beyond the list's size still throws from List.get.
        return childLists == null || childLists.size() == 0 ? null :
                childLists.get(groupPosition) == null ? null
                :  childLists.get(groupPosition).get(childPosition) == null ?
                    null : childLists.get(groupPosition).get(childPosition);
    }

    // 返回组的id
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupList == null ? 0 : groupPosition;
    }

    // 返回组中子列表的id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is childPosition when the item exists and 0 in every missing case, so ids
        // for different missing items collide.
        return groupList == null ? 0 : childLists == null ? 0 :
                childLists.get(groupPosition) == null ? 0 :
                    childLists.get(groupPosition).get(childPosition) == null ? 0 : childPosition;
    }

    // 分组Id是否与其子项Id绑定
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * listview 的优化 （优化为一个Holder对象）
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpended,
                             View convertView, ViewGroup parent) {

        // The title is read before any null check. getGroupView therefore needs a non-null
        // groupList with an entry at groupPosition.
        String groupTitle = groupList.get(groupPosition).getCn_name();
        Holder holder;
        if (convertView == null) {
            // Group rows are the only ones reused through a tagged Holder.
            convertView = View.inflate(mContext, R.layout.item_instruction_list_group, null);
            holder = new Holder();
            holder.tvInstructionGroup = (TextView) convertView.findViewById(R.id.tvInstructionGroup);
            holder.ivInstructionExpand = (ImageView) convertView.findViewById(R.id.ivInstructionExpand);
            holder.rlInstructionExpandGroup = (RelativeLayout) convertView.findViewById(R.id.rlInstructionExpandGroup);
            holder.line = convertView.findViewById(R.id.ExpandableLine);
            // 将这个组资料放置到convertView 中,便于下次利用
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvInstructionGroup.setText(groupTitle);
        if (!isExpended) {// 没展开时
            holder.ivInstructionExpand.setBackgroundResource(R.drawable.ic_no_expand);// 展开/收缩 图标
            holder.rlInstructionExpandGroup.setBackgroundResource(R.drawable.bg_rectangle_white);// listview background
            holder.line.setVisibility(View.GONE);
        } else {// 展开时
            holder.ivInstructionExpand.setBackgroundResource(R.drawable.ic_expanded);
            holder.line.setVisibility(View.VISIBLE);
            // An expanded group needs a non-null entry in childLists, because isEmpty is called on
            // it directly.
            if (childLists.get(groupPosition).isEmpty()) { // 若子列表为空，则选用bottom_radius
                holder.rlInstructionExpandGroup.setBackgroundResource(R.drawable.bg_rectangle_white);
            } else {
                holder.rlInstructionExpandGroup.setBackgroundResource(R.drawable.bg_rectangle_white_top);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is never reused here, so every child row is inflated anew. The three row
        // kinds use different layouts.
        View view = null;          //childLists.get(groupPosition)这将获取某一组分组中的所有数据

        // 控制-----更多
        if (childLists.get(groupPosition).get(0).isHasNoneDate()) { // 当某组没有数据时显示无数据布局
            // Only the group's first item is checked for the no-data flag. When it is set, every
            // child position in that group gets the same no-data row.
            view = View.inflate(mContext, R.layout.item_list_none_data, null);
        } else {
            if (!childLists.get(groupPosition).get(childPosition).isMore()) {

                view = View.inflate(mContext, R.layout.item_list_child, null);

                TextView tvListChildDate = (TextView) view
                        .findViewById(R.id.tvListChildDate);
                TextView tvListChildTitle = (TextView) view
                        .findViewById(R.id.tvListChildTitle);
                TextView tvClicks = (TextView) view.findViewById(R.id.tvClicks);
                View ChildLine = view.findViewById(R.id.ChildLine);
                // 处理当子列表的最后一项时，因其背景颜色不同，故line要setVisibility(GONE)
                if (childPosition == childLists.get(groupPosition).size() - 1) {
                    // With 4 children, position 3 gets the bottom selector and no line, while
                    // positions 0 to 2 get the plain selector and a visible line.
                    view.setBackgroundResource(R.drawable.selector_white_bottom);
                    ChildLine.setVisibility(View.GONE);
                } else {
                    view.setBackgroundResource(R.drawable.selector_white);
                    ChildLine.setVisibility(View.VISIBLE);
                }
                String date = childLists.get(groupPosition).get(childPosition).getRelease_time();
                // The click count is shown as the raw string, without the 万 shortening used by the
                // flat list adapter.
                tvClicks.setText("点击量： " + childLists.get(groupPosition).get(childPosition).getClicks());
                tvListChildTitle.setText(childLists.get(groupPosition).get(childPosition).getCt_title());
                tvListChildDate.setText(date);
            } else {
                // 控制-----点击加载更多
                view = View.inflate(mContext, R.layout.item_list_click_more, null);
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No-data and load-more rows also report as selectable, so clicks on them reach the list's
        // child click handling.
        return true;
    }

    /**
     * This holder caches the group row views only. Child rows keep no holder.
     */
    private static class Holder {
        public TextView tvInstructionGroup;
        public ImageView ivInstructionExpand;
        public RelativeLayout rlInstructionExpandGroup;
        public View line;
    }

}
