/*
 * Shows the posted wishes as a barrage, loading them from the server page by page and then looping
 * over them. getArticleData fetches pages of 15, keeps every page in mList and the newest in
 * listAdd, then starts the handler, which shows one item every 2 seconds. While more pages remain,
 * the handler asks for the next page after showing the last item of the current one. After the
 * last page, or a page that comes back empty, it cycles through all of mList with an 8 second
 * pause between rounds. position is the shared cursor into whichever list the current message
 * walks, and onDestroy stops late responses and queued messages.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.bean.LeaveInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.layout.BarrageAdapter;
import net.quamebex.teenagers.widget.layout.BarrageLayout;
import net.quamebex.teenagers.widget.view.MLImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @desc: 新年祝福墙
 */
public class NewYearWishWallActivity extends BaseActivity {

    private static final String TAG = "NewYearWishWallActivity";
    private BarrageLayout mBarrageLayout;
    private RippleView rvNoData;
    private LinearLayout llWriteCard;

    private Intent intent = null;
    private DataInfoRequest atRequst;
    /**
     * Page being requested; the handler increments it, and a retry or first load resets it to 1.
     */
    private int page = 1;
    /**
     * Every wish loaded so far, walked by message 1 when looping.
     */
    private List<LeaveInfo> mList = new ArrayList<>();
    /**
     * Only the most recently loaded page, walked by messages 2 and 3.
     */
    private List<LeaveInfo> listAdd = new ArrayList<>();
    private TextView tvLeave;

    /**
     * Index of the next item to show; it is reset to 0 whenever a new page arrives or a loop
     * wraps.
     */
    private int position = 0;
    /**
     * Set in onDestroy so a response arriving afterwards does not touch views or restart the
     * handler.
     */
    private boolean destroyed = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_new_year_wish_wall;
    }

    @Override
    protected void initComponent() {
        // 初始化Glide
        Glide.with(this);

        showTitleBackButton();

        setStatusBackgroud(R.drawable.bg_wish_wall_title);

        mBarrageLayout = (BarrageLayout) findViewById(R.id.mBarrageLayout);
        llWriteCard = (LinearLayout) findViewById(R.id.llWriteCard);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);

        // getViewByEntity inflates a fresh item view for each wish, and refreshView fills it from
        // the LeaveInfo passed in.
        adapter = new BarrageAdapter() {
            @Override
            public void refreshView(Object entity, View view) {
                MLImageView ivUserImage = (MLImageView) view.findViewById(R.id.ivUserImage);
                TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);

                // Content "2", "3" or "4" selects the matching bubble; any other value, such as
                // "1", gets the default bubble.
                if (((LeaveInfo) entity).getContent().equals("4")) {
                    tvContent.setBackgroundResource(R.drawable.ic_barrage4);
                } else if (((LeaveInfo) entity).getContent().equals("3")) {
                    tvContent.setBackgroundResource(R.drawable.ic_barrage3);
                } else if (((LeaveInfo) entity).getContent().equals("2")) {
                    tvContent.setBackgroundResource(R.drawable.ic_barrage2);
                } else {
                    tvContent.setBackgroundResource(R.drawable.ic_barrage);
                }

                // With no avatar URL the image view keeps its layout default.
                if (!TextUtils.isEmpty(((LeaveInfo) entity).getUser_img())) {
                    Glide.with(NewYearWishWallActivity.this).load(((LeaveInfo) entity).getUser_img()).into(ivUserImage);
                }

                tvUserName.setText(((LeaveInfo) entity).getUser_name());
                tvContent.setText("  " + ((LeaveInfo) entity).getMsg_title());
            }

            @Override
            public View getViewByEntity(Object entity) {

                return View.inflate(NewYearWishWallActivity.this, R.layout.item_wish_wall, null);
            }
        };

        mBarrageLayout.setAdapter(adapter);

        // The barrage is started before any data exists; items only appear once the handler calls
        // showBarrage.
        mBarrageLayout.start();


        page = 1;
        showLoadingDialog(null);
        getArticleData(page);

    }

    @Override
    protected void registerListener() {

        // Tapping the no-data view retries from page 1, which also clears mList in the response.
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                page = 1;
                showLoadingDialog(null);
                getArticleData(page);
            }
        });

        llWriteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到share的activity
                Intent it = new Intent(getApplicationContext(), NewYearWishShareActivity.class);
                startActivity(it);

            }
        });
    }

    /**
     * 获取文章列表数据
     *
     * @param page 当前页
     */
    public void getArticleData(final int page) {

        // Parameters come from getParams and the URL from getUrl.
        Map<String, String> maps = (Map<String, String>) getParams(page);
        String url = getUrl();
        PostFormBuilder okHttpUtils = OkHttpUtils.post();

        okHttpUtils.url(url).headers(header).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(final JSONObject jsonObject, int id) {
                Log.d("shq", "BaseFestivalLeaveFragment onResponse: " + jsonObject);
                if (destroyed) {
                    return;
                }

                hideLoadingDialog();

                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // A page 1 response replaces the list, so a retry does not duplicate
                        // items.
                        if( 1 == page) {
                            mList.clear();
                        }

                        // 获取返回的data
                        String data = jsonObject.getString("data");

                        // 获取最后一页的标识
                        String lastPage = JsonUtils.toString(data, "lastPage");

                        // 获取list里面的值
                        String list = JsonUtils.toString(data, "list");
                        ArrayList<LeaveInfo> listFromJson = JsonUtils.listFromJson(list, LeaveInfo.class);

                        // No items on this page and none from earlier pages means there is nothing
                        // to show.
                        if ((listFromJson == null || listFromJson.size() <= 0) && (mList == null || mList.size() <= 0)) {
                            showNoData();
                            return;
                        }

                        rvNoData.setVisibility(View.GONE);

                        // An empty later page ends paging; message 1 then loops over what was
                        // already loaded.
                        if (listFromJson == null || listFromJson.size() <= 0) {
                            position = 0;
                            handler.sendEmptyMessage(1);
                            return;
                        }

                        mList.addAll(listFromJson);
                        // The handler walks listAdd from its start, so the cursor is reset for the
                        // new page.
                        position = 0;

                        listAdd.clear();
                        listAdd.addAll(listFromJson);

                        // Message 3 shows this page and then switches to looping; message 2 shows
                        // it and then fetches the next page.
                        if (lastPage.equals("true")) {

                            Message message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);

                        } else {

                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);

                        }

                    } else {
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, NewYearWishWallActivity.this, msg);

                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the loading dialog was already hidden above.
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(NewYearWishWallActivity.this, "网络异常，请检查你的网络是否良好！");
                // A network error shows the no-data view, which also clears mList.
                showNoData();
            }
        });
    }

    /**
     * 显示暂无数据的界面
     */
    protected void showNoData() {
        // Clearing mList makes the next successful page 1 start from an empty list.
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
    }


    /**
     * 请求的URL
     */
    public String getUrl() {

        return "http://203.0.113.10:80/paginate";
    }

    /**
     * 请求的参数
     *
     * @param page 当前页
     */
    public Object getParams(int page) {

        // For page 2 this sends dsid "40", paras "41", currentPage "2" and pageSize "15",
        // converted to a string map by MapUtils.
        DataInfoRequest dataRequest = new DataInfoRequest();

        dataRequest.setDsid("40");
        dataRequest.setParas("41");
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize("15");

        return MapUtils.convertBean(dataRequest);
    }


    public String getBoardId() {
        return "23";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set and the queue emptied so neither an in-flight response nor a pending
        // message reaches the destroyed views.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        recycleBgResource();
    }


    // 1: 循环显示全部祝福 2: 显示当前页并加载下一页 3: 显示最后一页后转为循环
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case shows one item and then posts at most one follow-up message, so only one
            // chain runs at a time.
            switch (msg.what) {

                case 1:
                    // With 3 wishes, items 0, 1 and 2 appear 2 seconds apart; after item 2
                    // position wraps to 0 and the next round starts 8 seconds later.
                    mBarrageLayout.showBarrage(mList.get(position++));
                    if (position == mList.size()) {

                        position = 0;
                        handler.sendEmptyMessageDelayed(1, 8000);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }

                    break;

                case 2:

                    // After the last item of a page no message is posted; the response to the next
                    // request resets position and starts a new chain.
                    mBarrageLayout.showBarrage(listAdd.get(position++));
                    if (position == listAdd.size()) {

                        page++;
                        getArticleData(page);


                    } else {
                        handler.sendEmptyMessageDelayed(2, 2000);

                    }

                    break;

                case 3:
                    // After the final page, message 1 takes over and cycles through mList, which
                    // holds every page, not only listAdd.
                    mBarrageLayout.showBarrage(listAdd.get(position++));
                    if (position == listAdd.size()) {

                        position = 0;
                        handler.sendEmptyMessageDelayed(1, 8000);
                    } else {
                        handler.sendEmptyMessageDelayed(3, 2000);

                    }

                    break;

            }

        }
    };

    /**
     * The field initializer runs before initComponent, so adapter is null until initComponent
     * assigns it.
     */
    private BarrageAdapter adapter = null;

}
