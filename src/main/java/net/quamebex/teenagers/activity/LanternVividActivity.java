/*
 * Shows a two-column grid of photo entries loaded page by page, with pull-down refresh, pull-up
 * loading and a tappable no-data view. page and mList are the shared state. Header refresh and the
 * no-data view reset page to 1, and the footer advances it. getArticleData clears mList for page 1
 * and appends for later pages. Each cell either opens a detail screen for a result or posts a vote
 * and writes the returned count back into that cell. A separate button opens the share screen.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.PullBaseView;
import com.bigboo.widget.refreshloadmore.PullRecyclerView;
import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.baseRecycleAdapter.BaseRecyclerAdapter;
import net.quamebex.teenagers.adapter.baseRecycleAdapter.BaseRecyclerHolder;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>类名称：</b>LanternVividActivity</p>
 * <p><b>类描述：</b>元宵：精彩纷呈</p>
 */
public class LanternVividActivity extends BaseActivity implements PullBaseView.OnHeaderRefreshListener, PullBaseView.OnFooterRefreshListener {

    /**
     * 详情页请求码
     */
    public static final int REQUEST_CODE = 1;

    /**
     * 标识符
     */
    private static final String TAG = "LanternVividActivity";

    /**
     * 分享图片
     */
    ImageView ivSharePhoto;
    /**
     * 图文列表
     */
    PullRecyclerView recyclerView;

    /**
     * 分页参数
     */
    private int page = 1;
    /**
     * 记录滑动到的位置
     */
    private int position = 0;
    /**
     * 列表数据
     */
    List<String> mDatas;
    /**
     * 图文分享数据列表
     */
    private List<ArtAppreciateList> mList = new ArrayList<ArtAppreciateList>();

    /**
     * The adapter renders mList by reference, so every change to mList must be followed by
     * notifyDataSetChanged, as getArticleData and showNoData do.
     */
    private BaseRecyclerAdapter<ArtAppreciateList> adapter;
    /**
     * 无数据展示
     */
    private RippleView rvNoData;

    @Override
    protected int getLayout() {
        return R.layout.activity_lantern_vivid;
    }

    @Override
    protected void initComponent() {
        Glide.with(this);
        showTitleBackButton();
        // 设置背景
        setStatusBackgroud(R.drawable.bg_spring_title);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        initData();
        recyclerView = (PullRecyclerView) findViewById(R.id.recyclerView);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        ivSharePhoto = (ImageView) findViewById(R.id.ivSharePhoto);
        
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseRecyclerAdapter<ArtAppreciateList>(this, mList, R.layout.item_lantern_photo) {

            @Override
            public void convert(final BaseRecyclerHolder holder, ArtAppreciateList item, final int position, boolean isScrolling) {
                holder.setText(R.id.tvTitle, mList.get(position).getCt_title());
                holder.setImageByUrl(R.id.ivTiTleImg, mList.get(position).getTitle_img());

                // The vote label is the count followed by 票, so 12 shows as "12票". A successful
                // vote rewrites it in the same format.
                holder.setText(R.id.tvVote, mList.get(position).getLike_count() + "票");

                // 图片点击
                holder.getView(R.id.llPhotoClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), LanternPhotoDetailActivity.class);
                        // Passes the entry's ct_id and type_id to the detail screen, which is
                        // started for a result under REQUEST_CODE.
                        intent.putExtra("ct_id", mList.get(position).getCt_id());
                        intent.putExtra("type_id", mList.get(position).getType_id());
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
                // 投票
                holder.getView(R.id.btnVote).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The vote request builds its own header map from a client marker and the
                        // user's app token instead of using the inherited header.
                        Map<String, String> header = new HashMap<String, String>();
                        header.put("eveapp", "android");
                        header.put("appToken", getUserInfo().getAppToken());
                        OkHttpUtils.post()
                                .headers(header)
                                .url("http://203.0.113.10:80/info/clickLike/" + mList.get(position).getCt_id())
                                .build()
                                .execute(new JSONCallBack() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject, int i) {
                                        XLog.i(jsonObject.toString());
                                        // Any reply whose success isn't "true" is treated as a
                                        // repeated vote: it only shows a toast, and the cell keeps
                                        // its count.
                                        if (JsonUtils.toString(jsonObject.toString(), "success").equals("true")) {
                                            String likeCount = JsonUtils.toString(jsonObject.toString(), "likeCount");
                                            // Writes the server's likeCount into the holder
                                            // captured at bind time, rather than a locally
                                            // incremented number.
                                            holder.setText(R.id.tvVote, likeCount + "票");
                                        } else {
                                            ToastUtil.showShort(LanternVividActivity.this, "您已经投过该项");
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int i) {

                                    }
                                });
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // Both callbacks of getArticleData hide this loading dialog.
        showLoadingDialog("加载中...");
        getArticleData(1);
    }

    @Override
    protected void registerListener() {
        recyclerView.setOnHeaderRefreshListener(this);
        recyclerView.setOnFooterRefreshListener(this);
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Retrying from the no-data view restarts from the first page, so a successful
                // reply replaces whatever mList holds.
                showLoadingDialog("加载中...");
                page = 1;
                getArticleData(page);
            }
        });

        // 分享图片
        ivSharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LanterVividShareActivity.class));
            }
        });
    }

    protected void initData() {
        mDatas = new ArrayList<String>();
        for (int i = 1; i < 30; i++) {
            mDatas.add("TEXT" + i);
        }
    }

    /**
     * @return void
     * @methodsName getArticleData
     * @description 获取数据
     */
    public void getArticleData(final int page) {
        // The page parameter shadows the field, so the callback tests the page this request asked
        // for, even if the field has moved on since.
        final Map<String, String> maps = (Map<String, String>) getParams(page);
        OkHttpUtils.post()
                .url("http://203.0.113.10:80/paginate")
                .headers(header)
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int i) {
                        try {
                            String success = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                // The list is cleared only after a successful reply, so a reply
                                // whose success isn't "true" leaves the current rows in place.
                                if (1 == page) {
                                    mList.clear();
                                }
                                String data = jsonObject.getString("data");
                                JsonUtils.toString(data, "totalPage");
                                String list = JsonUtils.toString(data, "list");
                                ArrayList<ArtAppreciateList> onlyList = JsonUtils.listFromJson(list, ArtAppreciateList.class);
                                // The grid stays visible if either the new batch or the rows
                                // already held are non-empty. An empty third page after 20 rows
                                // keeps those 20 rows. Only an empty first page shows the no-data
                                // view.
                                if ((onlyList != null && onlyList.size() > 0) || (mList != null && mList.size() > 0)) {
                                    rvNoData.setVisibility(View.GONE);
                                    mList.addAll(onlyList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showNoData();
                                }
                            } else {
                                String msg = jsonObject.getString("msg");
                                analyzeJson(jsonObject, LanternVividActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }
                        if (page != 1) {
                            // After a later page, scrolls to mList.size(), one past the last
                            // index. Page 1 leaves the scroll position alone.
                            recyclerView.scrollToPosition(mList.size());
                        }
                        position = recyclerView.getBottom();
                        // These steps run after every reply that gets here, including replies
                        // whose parsing threw JSONException, so the loading dialog and both pull
                        // indicators always end.
                        hideLoadingDialog();
                        recyclerView.onFooterRefreshComplete();
                        recyclerView.onHeaderRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoadingDialog();
                        recyclerView.onFooterRefreshComplete();
                        recyclerView.onHeaderRefreshComplete();
                        ToastUtil.showShort(LanternVividActivity.this, "请求失败");
                        // A network failure on any page empties the whole list through showNoData.
                        showNoData();
                    }
                });
    }

    /**
     * @return void
     * @methodsName showNoData
     * @description 无数据显示
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        // Emptying mList along with showing the placeholder means the next footer load appends to
        // an empty list.
        mList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * @return java.lang.Object
     * @methodsName getParams
     * @description 请求参数
     */
    public Object getParams(int page) {
        // 数据请求
        DataInfoRequest dataRequest;
        dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas(663 + "");
        // Sends page as currentPage with a fixed pageSize of 10; the data source and paras values
        // are sent as given.
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));

        return MapUtils.convertBean(dataRequest);
    }

    @Override
    public void onFooterRefresh(PullBaseView view) {
        // page is advanced before the request, so successive pulls ask for 2, 3, 4 and so on,
        // however the previous request ended.
        getArticleData(++page);
    }

    @Override
    public void onHeaderRefresh(PullBaseView view) {
        // Resetting page here makes the next footer load continue from 2.
        page = 1;
        getArticleData(page);
    }
}
