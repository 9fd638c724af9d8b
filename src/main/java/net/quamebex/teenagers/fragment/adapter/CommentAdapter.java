/*
 * Adapts a list of comments for a ListView, binding each row's avatar, user name, shortened time
 * and content through a ViewHolder kept in the row's tag. When a comment has a parent id, the row
 * posts a request for that parent and fills a quoted block once the response arrives, but only if
 * the row still shows the same comment. The reply button checks the current user's token and then
 * opens either the login screen or the reply screen with a prepared CommentRequest. The Context
 * passed in is cast to BaseActivity throughout, so it must be one.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.activity.ReplyActivity;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.CommentRequest;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.net.result.CommentInfo;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.CircleImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {

    /**
     * Kept as the caller's list object, so later edits to that list are what getCount and getView
     * read.
     */
    private List<CommentInfo> mList;
    /**
     * Cast to BaseActivity in reply and showArguedInfo to read the user info and start activities.
     */
    private Context context;

    public CommentAdapter(Context context, List<CommentInfo> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the row positions, so they change if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once, then cached in a holder
        // set as the tag; a recycled row takes the holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, null);
            holder = new ViewHolder();
            holder.civ_headimage = (CircleImageView) convertView.findViewById(R.id.civ_headimage);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_commentime = (TextView) convertView.findViewById(R.id.tv_commentime);
            holder.btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ll_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
            holder.tv_argued = (TextView) convertView.findViewById(R.id.tv_argued);
            holder.tv_argued_date = (TextView) convertView.findViewById(R.id.tv_argued_date);
            holder.tv_argued_content = (TextView) convertView.findViewById(R.id.tv_argued_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentInfo info = mList.get(position);
        // 适配用户头像
        ImageUtils.loadImage(info.getUser_img(), holder.civ_headimage);
        // 适配用户名
        holder.tv_username.setText(info.getUser_name());
        // 适配评论时间
        String date = info.getCreate_time();
        if (!TextUtils.isEmpty(date)) {
            // Keeps characters 5 to 15, which for a time in the form "yyyy-MM-dd HH:mm:ss" gives
            // "MM-dd HH:mm", dropping the year and seconds.
            date = date.substring(5, 16);
            holder.tv_commentime.setText(date);
        }

        // 适配被回复的评论
        holder.ll_reply.setVisibility(View.GONE);
        // Tags the quoted block with this row's comment so the asynchronous response in
        // showArguedInfo can tell whether the row has since been recycled for another comment.
        holder.ll_reply.setTag(info);
        // Only replies carry a parent id; for them the quoted block stays hidden until the parent
        // comment is fetched.
        if (info.getParent_id() != null) {
            showArguedInfo(holder, info);
        } else {
            holder.ll_reply.setVisibility(View.GONE);
        }
        // 适配评论内容
        holder.tv_content.setText(info.getContent());


        // 设置回复按钮
        holder.btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at click time using the position captured for this bind, since
                // the listener is replaced on every bind of a recycled row.
                reply(mList.get(position));
            }
        });

        return convertView;
    }

    /**
     * 回复留言
     *
     * @param commentInfo
     */
    protected void reply(CommentInfo commentInfo) {
        // Without a token the user is sent to LoginActivity; otherwise a CommentRequest is filled
        // from the tapped comment and handed to ReplyActivity.
        Intent intent = new Intent();
        String token = ((BaseActivity) context).getUserInfo()
                .getAppToken();
        if (token == null) {
            ToastUtil.showShort(context, "请先登录");
            intent.setClass(context, LoginActivity.class);
            ((BaseActivity) context).startActivity(intent);
        } else {
            CommentRequest commentRequest = new CommentRequest();
            // 封装评论请求元素
            commentRequest.setCn_id(commentInfo.getCn_id());
            commentRequest.setCn_type(commentInfo.getCn_type());
            commentRequest.setCt_id(commentInfo.getCt_id());
            commentRequest.setCt_title(commentInfo.getCt_title());
            // The tapped comment's own id becomes the parent id, so the new comment is posted as a
            // reply to it, while the channel and content fields are copied unchanged.
            commentRequest.setParent_id(commentInfo.getCm_id());
            commentRequest.setCsrfToken(token);

            Bundle bundle = new Bundle();
            // The request goes into the bundle as a Serializable under the key "commentRequest".
            bundle.putSerializable("commentRequest", commentRequest);
            intent.putExtras(bundle);
            intent.setClass(context, ReplyActivity.class);
            ((BaseActivity) context).startActivity(intent);
        }
    }

    private void showArguedInfo(final ViewHolder holder, final CommentInfo commentInfo) {
        // 请求被回复的评论
        DataInfoRequest dataRequest = new DataInfoRequest();
        // The data request pairs the source id "89" with the parent comment id as its parameter
        // and is flattened into form parameters by MapUtils.
        dataRequest.setDsid("89");
        dataRequest.setParas(commentInfo.getParent_id());
        Map<String, String> maps = MapUtils.convertBean(dataRequest);
        BaseActivity activity = (BaseActivity) context;
        UserInfo userInfo = activity.getUserInfo();
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        // The user's app token is sent as a header along with the client marker.
        header.put("appToken", userInfo.getAppToken());
        OkHttpUtils.post().url("http://203.0.113.10:80/map").headers(header).params(maps).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        try {
                            String success = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                String data = jsonObject.getString("data");
                                // The identity check drops the response when the row's tag now
                                // holds another comment, which happens after the row is recycled
                                // during scrolling.
                                if (data != null && holder.ll_reply.getTag() == commentInfo) {
                                    holder.ll_reply.setVisibility(View.VISIBLE);
                                    holder.tv_argued.setText(JsonUtils.toString(data, "user_name"));
                                    holder.tv_argued_date.setText(JsonUtils.toString(data, "create_time"));
                                    holder.tv_argued_content.setText(JsonUtils.toString(data, "content"));
                                }
                            }
                        } catch (JSONException e) {
                            XLog.e("TAG", e.getMessage(), e);
                        }
                    }

                    // A failed request leaves the quoted block hidden.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Cached child views of one row, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        CircleImageView civ_headimage;// 用户头像
        TextView tv_username;// 用户名
        TextView tv_commentime;// 评论时间
        Button btn_reply;// 回复按钮
        TextView tv_content;// 评论内容
        LinearLayout ll_reply;// 有回复 显示被回复内容
        TextView tv_argued;// 被回复者
        TextView tv_argued_date;// 被回复时间
        TextView tv_argued_content;// 被回复内容
    }
}
