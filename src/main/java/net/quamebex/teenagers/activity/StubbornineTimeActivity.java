/*
 * Shows a two-column grid of articles loaded page by page from a server: pulling down reloads page
 * 1 and pulling up loads the next page. getArticleData posts the request built by getParams. When
 * the reply's "success" is "true", it replaces mList (page 1) or appends to it, then calls
 * loadData for each new article. loadData sends a second request and, if pictures come back, sets
 * that article's cover to the first picture's path. The page field is shared by the refresh
 * listeners, the no-data retry and the error handler, which rolls it back when a later page fails.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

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
import net.quamebex.teenagers.bean.PhotoInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StubbornineTimeActivity extends BaseActivity implements PullBaseView.OnHeaderRefreshListener, PullBaseView.OnFooterRefreshListener {
    private static final String TAG = "LanternVividActivity";
    /**
     * Request code passed to startActivityForResult when a grid item opens the detail screen.
     */
    public static final int REQUEST_CODE = 1;
    PullRecyclerView recyclerView;
    List<String> mDatas;
    /**
     * Current page number: starts at 1, goes up by one on each footer refresh, and is reset to 1
     * by a header refresh or a no-data retry.
     */
    private int page = 1;
    private int position = 0;
    /**
     * Backs the adapter; convert reads items from it by position, and loadData changes its entries
     * in place.
     */
    private List<ArtAppreciateList> mList = new ArrayList<>();
    private BaseRecyclerAdapter<ArtAppreciateList> adapter;
    /**
     * Holds only the most recently parsed page; loadData uses its size to find where that page
     * begins inside mList.
     */
    private List<ArtAppreciateList> listFromJson;
    private RippleView rvNoData;
    LinearLayout llSharePhoto;

    @Override
    protected int getLayout() {
        return R.layout.activity_stubbornine_time;
    }

    @Override
    protected void initComponent() {
        Glide.with(this);
        showTitleBackButton();
        setStatusBackgroud(R.color.black);
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕大小
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        initData();
        recyclerView = (PullRecyclerView) findViewById(R.id.recyclerView);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        llSharePhoto = (LinearLayout) findViewById(R.id.llSharePhoto);
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseRecyclerAdapter<ArtAppreciateList>(StubbornineTimeActivity.this, mList, R.layout.item_stubbornine_time_photo) {
            @Override
            public void convert(BaseRecyclerHolder holder, ArtAppreciateList item, final int position, boolean isScrolling) {
                holder.setText(R.id.tvTitle, mList.get(position).getCt_title());
                holder.setImageByUrl(R.id.ivTiTleImg, mList.get(position).getTitle_img());
                holder.getView(R.id.llPhotoClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), StubbornineFestivalTimeDetailActivity.class);
                        // ct_id and type_id tell the detail screen which article to show.
                        intent.putExtra("ct_id", mList.get(position).getCt_id());
                        intent.putExtra("type_id", mList.get(position).getType_id());
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // The dialog is hidden by either callback of the request, whether it succeeds or fails.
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
                showLoadingDialog("加载中...");
                // Resetting to page 1 makes the retry clear and rebuild the list instead of
                // appending to it.
                page = 1;
                getArticleData(page);
            }
        });
        llSharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), StubbornineFestivalShareActivity.class));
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
     * 获取资讯
     */
    public void getArticleData(final int page) {
        // getParams returns Object, so the map made by MapUtils.convertBean is cast back here.
        Map<String, String> maps = (Map<String, String>) getParams(page);
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:80/paginate")
                .headers(header)//设置请求头
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        hideLoadingDialog();
                        try {
                            String success = jsonObject.getString("success");
                            // Only the exact string "true" counts as success; any other value
                            // sends the reply and its msg to analyzeJson.
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                // A first page replaces the list, so a pull-down refresh shows
                                // fresh data instead of duplicates; later pages are appended.
                                if (1 == page) {
                                    mList.clear();
                                }
                                String data = jsonObject.getString("data");
                                JsonUtils.toString(data, "totalPage");
                                String listlistStr = JsonUtils.toString(data, "list");
                                listFromJson = new ArrayList<ArtAppreciateList>();
                                listFromJson = JsonUtils.listFromJson(listlistStr,
                                        ArtAppreciateList.class);
                                // The no-data view appears only when both the new page and the
                                // current list are empty; an empty later page leaves the shown
                                // items as they are.
                                if ((listFromJson == null || listFromJson.size() <= 0)
                                        && (mList == null || mList.size() <= 0)) {
                                    showNoData();
                                    return;
                                }
                                rvNoData.setVisibility(View.GONE);
                                //将数据更新显示
                                mList.addAll(listFromJson);
                                // One cover request per new item; i is the item's index within
                                // this page, not within mList.
                                for (int i = 0; i < listFromJson.size(); i++) {
                                    loadData(listFromJson.get(i).getCt_id(), i);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                String msg = jsonObject.getString("msg");
                                analyzeJson(jsonObject, StubbornineTimeActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }
                        //处理完成后才执行滚动到顶部和底部
                        if (page != 1) {
                            // After a later page, scrolls toward the end of the grown list, e.g.
                            // position 20 once 20 items are loaded.
                            recyclerView.scrollToPosition(mList.size());
                        }
                        position = recyclerView.getBottom();
                        // Both completion calls are made because this handler serves header and
                        // footer refreshes alike.
                        recyclerView.onFooterRefreshComplete();
                        recyclerView.onHeaderRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoadingDialog();
                        recyclerView.onFooterRefreshComplete();
                        recyclerView.onHeaderRefreshComplete();
                        ToastUtil.showShort(StubbornineTimeActivity.this, "请求失败");
                        // Undoes the footer's increment so the next pull-up asks for the same page
                        // again, e.g. a failed page 3 sets page back to 2.
                        if (page > 1) {
                            StubbornineTimeActivity.this.page = page - 1;
                        }
                        // With nothing on screen, the no-data view offers a tap to retry.
                        if (mList.isEmpty()) {
                            showNoData();
                        }
                    }
                });
    }

    private void loadData(String ct_id, final int position) {
        // The target is found now, while listFromJson still holds this page: with 20 items in
        // mList after appending 10, position 3 maps to index 13. The callback then edits that
        // object even if later pages arrive first.
        final ArtAppreciateList target = mList.get(mList.size() - listFromJson.size() + position);
        Map<String, String> params = new HashMap<String, String>();
        params.put("dsid", "54");
        // 查询条件, 需根据每类型文章查询需要自行扩展
        params.put("paras", ct_id);
        params.put("cacheable", "false");
        OkHttpUtils.post().url("http://203.0.113.10:80/list")
                .params(params)
                .headers(header)//设置请求头
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int id) {
                        // Each cover response hides the loading dialog again, so it closes even if
                        // the page reply has not done so.
                        hideLoadingDialog();
                        try {
                            result.getBoolean("success");
                            String jsonString = result.getJSONArray("data").toString();
                            List<PhotoInfo> picList = JsonUtils.listFromJson(jsonString,
                                    PhotoInfo.class);
                            // 没有图片时保留原有封面
                            if (picList != null && !picList.isEmpty()) {
                                ArtAppreciateList articleList = target;
                                // Only the first returned picture is used as the cover.
                                articleList.setTitle_img(picList.get(0).getPath());
                            }
                            // Refreshes the whole grid after each cover reply, so covers appear
                            // one by one as their replies arrive.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            XLog.e("TAG", e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoadingDialog();
                    }

                });
    }

    //无数据显示
    protected void showNoData() {
        // Also empties mList, so stale items never stay on screen behind the no-data view.
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        adapter.notifyDataSetChanged();
    }

    //封装公共请求参数
    public Object getParams(int page) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas("665");
        dataRequest.setCurrentPage(String.valueOf(page));
        // Pages hold 10 items; the page number is sent as a string.
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }

    @Override
    public void onFooterRefresh(PullBaseView view) {
        // Loads the next page; onError lowers page again if that request fails.
        page = page + 1;
        getArticleData(page);
    }

    @Override
    public void onHeaderRefresh(PullBaseView view) {
        // Restarting at page 1 makes the reply replace mList.
        page = 1;
        getArticleData(page);
    }
}
