/*
 * Shows a two-column grid of paged items fetched from a remote paginate endpoint and opens a
 * detail screen for a tapped item. initComponent builds the grid and its adapter over mList, then
 * loads page 1. registerListener wires pull-down, pull-up and the no-data placeholder, which all
 * go through getArticleData; item taps open the detail screen. The page field and mList are shared
 * state: refreshes reset page to 1, so the reply clears mList before appending, while pull-up
 * advances page and appends. Each reply or failure stops both refresh indicators and closes the
 * loading dialog.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.PullBaseView;
import com.bigboo.widget.refreshloadmore.PullRecyclerView;
import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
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

public class SpringPhotoActivity extends BaseActivity implements PullBaseView
        .OnHeaderRefreshListener, PullBaseView.OnFooterRefreshListener {
    private static final String TAG = "SpringPhotoActivity";
    PullRecyclerView recyclerView;
    private RippleView rvNoData;
    ImageView ivSharePhoto;
    private BaseRecyclerAdapter<ArtAppreciateList> adapter;
    /**
     * Last page requested, starting at 1. Pull-up advances it before the request, and onError
     * steps it back if that request fails.
     */
    private int page = 1;
    private int position = 0;
    /**
     * Backing list for the grid adapter. Each change to it is followed by notifyDataSetChanged so
     * the grid stays in step.
     */
    private List<ArtAppreciateList> mList = new ArrayList<>();
    /**
     * Request code passed when the detail screen is opened from an item tap.
     */
    public final static int REQUEST_CODE = 1;

    @Override
    protected int getLayout() {
        return R.layout.activity_spring_photo;
    }

    @Override
    protected void initComponent() {
        Glide.with(this);
        showTitleBackButton();

        setStatusBackgroud(R.drawable.bg_spring_title);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        initData();
        recyclerView = (PullRecyclerView) findViewById(R.id.recyclerView);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        ivSharePhoto = (ImageView) findViewById(R.id.ivSharePhoto);
        // Two cells per row. The adapter binds each cell's title text and title image from mList
        // at the bound position.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseRecyclerAdapter<ArtAppreciateList>(this, mList,
                R.layout.item_spring_photo) {
            @Override
            public void convert(BaseRecyclerHolder holder, ArtAppreciateList item, int position,
                                boolean isScrolling) {
                holder.setText(R.id.tvTitle, mList.get(position).getCt_title());
                holder.setImageByUrl(R.id.ivTiTleImg, mList.get(position).getTitle_img());
            }
        };
        recyclerView.setAdapter(adapter);

        // getArticleData's reply or error path closes this dialog.
        showLoadingDialog("加载中...");
        getArticleData(1);
    }

    @Override
    protected void registerListener() {
        recyclerView.setOnHeaderRefreshListener(this);
        recyclerView.setOnFooterRefreshListener(this);
        // Tapping the no-data placeholder retries from page 1, like a pull-down refresh, but also
        // shows the loading dialog.
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                showLoadingDialog("加载中...");
                page = 1;
                getArticleData(page);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                Intent intent = new Intent(getApplicationContext(), SpringPhotoDetailActivity
                        .class);
                // The detail screen reads these two extras to choose and fetch its content.
                intent.putExtra("ct_id", mList.get(position).getCt_id());
                intent.putExtra("type_id", mList.get(position).getType_id());
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        ivSharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //春韵诗情发图片
                startActivity(new Intent(getApplicationContext(), SpringPhotoShareActivity.class));
            }
        });
    }

    List<String> mDatas;

    protected void initData() {
        mDatas = new ArrayList<String>();
        for (int i = 1; i < 30; i++) {
            mDatas.add("TEXT" + i);
        }
    }

    /**
     * Posts the page's parameters and merges the reply into mList. The callback captures the page
     * argument, so the handler knows which page it answers even if the page field has changed
     * since. Page 1 replaces the list and later pages append to it.
     */
    public void getArticleData(final int page) {
        Map<String, String> maps = (Map) getParams(page);
        OkHttpUtils.post().url("http://203.0.113.10:80/paginate").headers(header).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // Only a first-page reply clears the list, so pull-down and retry replace
                        // items rather than duplicate them.
                        if (1 == page) {
                            mList.clear();
                        }
                        String data = jsonObject.getString("data");
                        JsonUtils.toString(data, "totalPage");
                        String list = JsonUtils.toString(data, "list");
                        ArrayList<ArtAppreciateList> imgList = JsonUtils.listFromJson
                                (list, ArtAppreciateList.class);
                        // Reached only when this reply brought no items and the list is empty, as
                        // with page 1 returning zero items. The placeholder is shown and the
                        // indicators are stopped here, because the method returns before the
                        // shared cleanup below. A later page with an empty list falls through
                        // instead and leaves the grid unchanged.
                        if ((null == imgList || imgList.size() <= 0) && (null == mList || mList
                                .size() <= 0)) {
                            showNoData();
                            hideLoadingDialog();
                            recyclerView.onFooterRefreshComplete();
                            recyclerView.onHeaderRefreshComplete();
                            return;
                        }
                        rvNoData.setVisibility(View.GONE);
                        mList.addAll(imgList);
                        adapter.notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.getString("msg");
                        // Failure replies go to analyzeJson with the server's msg text, and the
                        // list keeps its current contents.
                        analyzeJson(jsonObject, SpringPhotoActivity.this, msg);
                    }
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                }
                // After a later page is appended, the grid scrolls toward the end of the list so
                // the new items come into view.
                if (page != 1) {
                    recyclerView.scrollToPosition(mList.size());
                }
                position = recyclerView.getBottom();
                hideLoadingDialog();
                recyclerView.onFooterRefreshComplete();
                recyclerView.onHeaderRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                recyclerView.onFooterRefreshComplete();
                recyclerView.onHeaderRefreshComplete();
                ToastUtil.showShort(SpringPhotoActivity.this, "请求失败");
                // Rolls back the page that pull-up advanced. If page 3 fails, the field returns to
                // 2, so the next pull-up asks for page 3 again. A failed first page shows the
                // placeholder and clears the list instead.
                if (page > 1) {
                    SpringPhotoActivity.this.page = page - 1;
                } else {
                    showNoData();
                }
            }
        });
    }

    /**
     * Shows the retry placeholder and empties the grid. It is used both for an empty first page
     * and for a failed first-page request.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        adapter.notifyDataSetChanged();
    }


    /**
     * 获取list参数
     */
    public Object getParams(int page) {
        // Builds the request body from fixed dsid and paras values, the requested page as a string
        // and a page size of 10. MapUtils.convertBean then flattens it into the map that
        // getArticleData posts as parameters.
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas("813");
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }

    @Override
    public void onFooterRefresh(PullBaseView view) {
        // The pre-increment updates the field before the call, so when page is 1 it becomes 2 and
        // page 2 is requested. onError undoes this on failure.
        getArticleData(++page);
    }

    @Override
    public void onHeaderRefresh(PullBaseView view) {
        page = 1;
        getArticleData(page);
    }

    /**
     * Downloads and decodes an image synchronously and returns null on any failure. It opens a
     * network connection on the calling thread, which Android forbids on the main thread, so
     * callers need a background thread.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bm = null;
        HttpURLConnection http = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            http = (HttpURLConnection) conn;

            int length = http.getContentLength();

            conn.connect();

            is = conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            bis = length > 0 ? new BufferedInputStream(is, length)
                    : new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (http != null) {
                http.disconnect();
            }
        }
        return bm;
    }


    /**
     * Plain RecyclerView adapter over the same mList. It inflates item_new_year_photo cells and
     * forwards taps to an AdapterView.OnItemClickListener when one is set.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SpringPhotoActivity.this).inflate(R.layout
                            .item_new_year_photo,
                    parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tvTitle.setText(mList.get(position).getCt_title());
            Glide.with(SpringPhotoActivity.this).load(mList.get(position).getTitle_img()).into
                    (holder
                            .ivTiTleImg);
            // The click handler is attached at bind time, so a listener set after cells are bound
            // only takes effect once those cells are rebound.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There is no AdapterView parent here, so null is passed, and the bound
                        // position doubles as the row id.
                        onItemClickListener.onItemClick(null, v, position, position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle;
            ImageView ivTiTleImg;
            LinearLayout llPhotoClick;

            public MyViewHolder(View view) {
                super(view);
                tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                ivTiTleImg = (ImageView) view.findViewById(R.id.ivTiTleImg);
                llPhotoClick = (LinearLayout) view.findViewById(R.id.llPhotoClick);
            }
        }

        private AdapterView.OnItemClickListener onItemClickListener;

        public AdapterView.OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

}
