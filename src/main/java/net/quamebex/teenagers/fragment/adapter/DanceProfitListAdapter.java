/*
 * Binds an expandable list in which each group row is a post (`ProfitInfo`) and its child rows are
 * that post's comments, taken from a map keyed by the group's index. Group rows show the author,
 * like and comment counts, text, time and avatar. The like button posts to the server and updates
 * the row in place, and the comment button opens `DancingProfitLeaveActivity` for that post. Child
 * rows show a comment, or a "see more" row when the item's `isMore()` is true. `groupList` and
 * `childLists` are both indexed by group position, so map keys must match list indices for the
 * counts, backgrounds and child rendering to agree.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.DancingProfitLeaveActivity;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.fragment.bean.CommentsInfo;
import net.quamebex.teenagers.fragment.bean.ProfitInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.CircleImageView;
import net.quamebex.teenagers.widget.form.ClickImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 舞者列表的点赞评论的适配器
 */

public class DanceProfitListAdapter extends BaseExpandableListAdapter {

    /**
     * Log tag used when a like response cannot be parsed.
     */
    private static final String TAG = "DanceProfitListAdapter";
    private List<ProfitInfo> groupList = new ArrayList<>();
    /**
     * Key is the group index and value is that group's comments; `getChildView` only renders when
     * this map has exactly as many entries as `groupList`.
     */
    private Map<Integer, ArrayList<CommentsInfo>> childLists = new HashMap<>();
    /**
     * Overwritten with the group index on every group bind, so it holds the most recently bound
     * group.
     */
    int position;
    private Context mContext;
    /**
     * Supplies the `appToken` header sent with every like request.
     */
    private UserInfo info;

    /**
     * Keeps the caller's list and map references as given, so later changes the caller makes to
     * them are what the adapter reads.
     */
    public DanceProfitListAdapter(Context mContext, List<ProfitInfo> listGroup,
                                  Map<Integer, ArrayList<CommentsInfo>> crimeList, UserInfo info) {
        this.mContext = mContext;
        groupList = listGroup;
        childLists = crimeList;
        this.info = info;

    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups; the nested empty check yields the same 0 that
        // `size()` would.
        return groupList == null ? 0 : groupList.size() == 0 ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 0 when the map is null, empty or has no entry for this group; for example, the
        // map {0:[a,b]} gives 2 for group 0 and 0 for group 1.
        return childLists == null ? 0 : childLists.size() == 0 ? 0 : childLists.get(groupPosition)
                == null ? 0 : childLists.get(groupPosition).size() == 0 ? 0 : childLists
                .get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for a null or empty list; any other out-of-range index throws from
        // `List.get`.
        return groupList == null ? null : groupList.size() == 0 ? null : groupList.get
                (groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Returns null at whichever level is missing; the last null test returns the same value on
        // both branches.
        return childLists == null ? null : childLists.size() == 0 ? null : childLists.get
                (groupPosition) == null ? null : childLists.get(groupPosition).get(childPosition) == null ? null : childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and `hasStableIds` returns false, so they carry no identity
        // across data changes.
        return groupList == null ? 0 : groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Yields `childPosition` once the map has an entry for the group; an index past that
        // entry's list still throws from `get`.
        return groupList == null ? 0 : childLists == null ? 0 : childLists.get(groupPosition)
                == null ? 0 : childLists.get(groupPosition).get(childPosition) == null ? 0 :
                childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // `Holder` caches the view lookups so a recycled row skips `findViewById`.
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_listview_dance_profit, null);
            holder = new Holder();
            holder.rlGroupView = (RelativeLayout) convertView.findViewById(R.id.rlGroupView);
            holder.civHeadImage = (CircleImageView) convertView.findViewById(R.id.civHeadImage);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvAgreeNum = (TextView) convertView.findViewById(R.id.tvAgreeNum);
            holder.tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
            holder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTimeq);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.ivAgree = (ClickImageView) convertView.findViewById(R.id.ivAgree);
            holder.ivComments = (ClickImageView) convertView.findViewById(R.id.ivComments);
            holder.ivEmpty = (ImageView) convertView.findViewById(R.id.ivEmpty);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Reset on every bind because a recycled row keeps its old visibility; only the first
        // group hides this spacer.
        holder.ivEmpty.setVisibility(View.VISIBLE);
        position = groupPosition;
        final ClickImageView ivAgree = holder.ivAgree;
        ClickImageView ivComments = holder.ivComments;
        final RelativeLayout rlGroupView = holder.rlGroupView;
        final TextView tvAgreeNum = holder.tvAgreeNum;
        // Skips binding for a position past the list, returning the inflated or recycled row
        // unchanged.
        if (groupPosition < groupList.size()) {
            if (groupPosition == 0) {
                holder.ivEmpty.setVisibility(View.GONE);
            }
            {
                // Both branches set an icon so a recycled row never keeps the previous post's like
                // state.
                if (!groupList.get(groupPosition).isLike()) {
                    ivAgree.setImageResource(R.drawable.ic_agree);
                } else {
                    ivAgree.setImageResource(R.drawable.ic_agree_alreadly);
                }
                holder.tvUserName.setText(groupList.get(groupPosition).getUser_name());
                holder.tvAgreeNum.setText(groupList.get(groupPosition).getLike_count());
                holder.tvCommentNum.setText(groupList.get(groupPosition).getComment_count());
                holder.tvContent.setText(groupList.get(groupPosition).getMsg_title());
                holder.tvCommentTime.setText(groupList.get(groupPosition).getReply_date());
                ImageUtils.loadImage(groupList.get(groupPosition).getUser_img(), holder.civHeadImage);
                // A post with no comments gets a fully rounded background; one with comments gets
                // a top-rounded one so the child rows below complete the shape.
                if (childLists.get(groupPosition) == null || childLists.get(groupPosition).isEmpty()) {
                    holder.rlGroupView.setBackgroundResource(R.drawable.bg_rectangle_white);
                } else {
                    holder.rlGroupView.setBackgroundResource(R.drawable.bg_rectangle_white_top);
                }



                // Rebuilt on every bind, capturing this `groupPosition` and the holder's views, so
                // the response updates those views.
                ivAgree.setOnClickListener(new ClickImageView.OnClickListener() {

                    @Override
                    public void onClick() {
                        // Headers mark the client platform and carry the signed-in user's token.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("eveapp", "android");
                        headers.put("appToken", info.getAppToken());
                        // POST to the like endpoint with the post's `msg_id` appended to the path.
                        OkHttpUtils
                                .post()
                                .headers(headers)
                                .url("http://203.0.113.1:80/msg/msgLike/" + groupList.get(groupPosition).getMsg_id())
                                .build()
                                .execute(new JSONCallBack() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject, int id) {
                                        try {
                                            String success = jsonObject.getString("success");
                                            // On "true", the server's `likeCount` is stored on the
                                            // item and the item is marked liked; the text and icon
                                            // are then set directly, without calling
                                            // `notifyDataSetChanged`.
                                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                                String likeCount = jsonObject.getString("likeCount");
                                                groupList.get(groupPosition).setLike_count(likeCount);
                                                groupList.get(groupPosition).setLike(true);
                                                tvAgreeNum.setText(groupList.get(groupPosition).getLike_count());
                                                ivAgree.setImageResource(R.drawable.ic_agree_alreadly);
                                            } else {
                                                // A `msg` of "redo" means the post was already liked
                                                // and shows a toast; any other message is ignored. A
                                                // missing key throws `JSONException`, which is
                                                // caught below.
                                                String msg = jsonObject.getString("msg");
                                                if(msg.equals("redo")){
                                                    ToastUtil.showShort(mContext, "您已点过赞");
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A parse failure is logged with its stack trace and
                                            // shown as a generic request-failed toast.
                                            XLog.e(TAG, e.getMessage(), e);
                                            ToastUtil.showShort(mContext, "请求失败");
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // A network failure shows the exception's text in a toast.
                                        Toast.makeText(mContext, "" + e, 1000).show();
                                    }
                                });
                    }
                });
                // Opens the comment screen with fixed board id "9" and board type "2", plus the
                // post's `msg_id`.
                ivComments.setOnClickListener(new ClickImageView.OnClickListener() {

                    @Override
                    public void onClick() {
                        Intent intent = new Intent(mContext, DancingProfitLeaveActivity.class);
                        intent.putExtra("board_id", "9");
                        intent.putExtra("board_type", "2");
                        intent.putExtra("msg_id", groupList.get(groupPosition).getMsg_id());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // `viewHolder` caches the child row's views the same way `Holder` does for group rows.
        final viewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_listview_dance_comment, null);
            holder = new viewHolder();
            holder.rlVisibily = (RelativeLayout) convertView.findViewById(R.id.rlVisibily);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTime);
            holder.rlRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlRelativeLayout);
            holder.civHeadImages = (CircleImageView) convertView.findViewById(R.id.civHeadImages);
            holder.tvChildMore = (LinearLayout) convertView.findViewById(R.id.tvChildMore);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Plain background for middle comment rows; it is reset each bind because recycled rows
        // may carry a rounded one.
        convertView.setBackgroundResource(R.drawable.bg_rectangle_white_no_round);
        if (childLists.size() == groupList.size()) {
            // An item flagged `isMore` is drawn as the "see more" row instead of a comment.
            if (!childLists.get(groupPosition).get(childPosition).isMore()) {
                holder.rlVisibily.setVisibility(View.VISIBLE);
                holder.tvChildMore.setVisibility(View.GONE);
                if (childPosition == childLists.get(groupPosition).size()) {
                    holder.rlRelativeLayout.setVisibility(View.GONE);
                } else {
                    // A bottom-rounded background closes the card: either the only comment, or the
                    // second of two non-more items. For example, with two comments, child 0 keeps
                    // the plain background and child 1 gets the bottom one.
                    if (childLists.get(groupPosition).size() == 1) {
                        convertView.setBackgroundResource(R.drawable.bg_rectangle_white_bottom);
                    } else if (childLists.get(groupPosition).size() == 2 && !childLists.get(groupPosition).get(childPosition).isMore() && childPosition == 1) {
                        convertView.setBackgroundResource(R.drawable.bg_rectangle_white_bottom);
                    }

                    ImageUtils.loadImage(childLists.get(groupPosition).get(childPosition).getUser_img(), holder.civHeadImages);

                    if (!TextUtils.isEmpty(childLists.get(groupPosition).get(childPosition).getUser_name())) {
                        // Names are cut to their first 7 characters; for example, a 10-character
                        // name shows only its first 7.
                        if (childLists.get(groupPosition).get(childPosition).getUser_name().length() > 7) {
                            holder.tvUserName.setText(childLists.get(groupPosition).get(childPosition).getUser_name().substring(0, 7));
                        } else {
                            holder.tvUserName.setText(childLists.get(groupPosition).get(childPosition).getUser_name());
                        }
                    }
                    holder.tvContent.setText(childLists.get(groupPosition).get(childPosition).getMsg_title());
                    if (!TextUtils.isEmpty(childLists.get(groupPosition).get(childPosition).getCreate_time())) {
                        // `substring(5, 16)` keeps 11 characters; for a time shaped like
                        // yyyy-MM-dd HH:mm:ss, this yields MM-dd HH:mm. Shorter strings leave the
                        // text view as it was.
                        if (childLists.get(groupPosition).get(childPosition).getCreate_time().length() >= 16) {
                            holder.tvCommentTime.setText(childLists.get(groupPosition).get(childPosition).getCreate_time().substring(5, 16));
                        }
                    }
                }
            } else {
                //点击查看更多
                convertView.setBackgroundResource(R.drawable.selector_white_bottom);
                // Hides the comment content and shows only the "see more" strip.
                holder.rlVisibily.setVisibility(View.GONE);
                holder.tvChildMore.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }


    /**
     * View references for a group row, stored as the inflated view's tag.
     */
    private static class Holder {
        public CircleImageView civHeadImage;
        public ClickImageView ivAgree;
        public ClickImageView ivComments;
        public TextView tvUserName;
        public ImageView ivEmpty;
        public RelativeLayout rlGroupView;
        public TextView tvContent;
        public TextView tvCommentTime;
        public TextView tvAgreeNum;
        public TextView tvCommentNum;
    }

    /**
     * View references for a child row; `rlVisibily` holds the comment content and `tvChildMore`
     * the "see more" strip.
     */
    private static class viewHolder {
        CircleImageView civHeadImages;
        TextView tvUserName;
        TextView tvContent;
        TextView tvCommentTime;
        RelativeLayout rlVisibily;
        RelativeLayout rlRelativeLayout;
        LinearLayout tvChildMore;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report selectable so the list can deliver child click events, including taps on
        // the "see more" row.
        return true;
    }
}
