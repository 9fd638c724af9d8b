/*
 * Shows a two-column grid of articles loaded page by page from a form POST endpoint, with
 * pull-to-refresh, load-more, a retry view and a tap-through to a detail screen. initComponent
 * finds the views, builds the adapters and requests page 1. After that, header refresh and the
 * retry view reset the counter to 1 and footer refresh increments it, all through getArticleData.
 * On page 1 getArticleData clears mList before adding the new items, and on later pages it only
 * appends. mList is read by both the anonymous BaseRecyclerAdapter set on the grid and by the
 * MyAdapter instance, so changes to it are followed by notifyDataSetChanged calls.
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
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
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

public class NewYearPhotoActivity extends BaseActivity implements PullBaseView.OnHeaderRefreshListener, PullBaseView.OnFooterRefreshListener {
    /**
     * Request code passed to startActivityForResult when the detail screen is opened for a tapped
     * item.
     */
    public static final int REQUEST_CODE = 1;

    private static final String TAG = "NewYearPhotoActivity";

    private BaseRecyclerAdapter<ArtAppreciateList> adapter;
    PullRecyclerView recyclerView;
    List<String> mDatas;
    MyAdapter myAdapter;
    /**
     * Page number of the last request: starts at 1, is pre-incremented by footer refresh, is reset
     * to 1 by header refresh and retry, and is stepped back after a failed load of a later page.
     */
    private int page = 1;
    private int position = 0;
    /**
     * Backing list for both adapters, which read it by position: it is cleared when page 1 arrives
     * and in showNoData, and each later page is appended to it.
     */
    private List<ArtAppreciateList> mList = new ArrayList<>();
    private RippleView rvNoData;
    LinearLayout llSharePhoto;

    @Override
    protected int getLayout() {
        return R.layout.activity_new_year_photo;
    }

    @Override
    protected void initComponent() {
        Glide.with(this);
        showTitleBackButton();
        setStatusBackgroud(R.color.bg_new_year_hope);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        initData();
        recyclerView = (PullRecyclerView) findViewById(R.id.recyclerView);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        llSharePhoto = (LinearLayout) findViewById(R.id.llSharePhoto);
        //加载数据
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        myAdapter = new MyAdapter();
        // convert reads mList by position instead of using the item argument, so mList must hold
        // exactly what the adapter was last notified of.
        adapter = new BaseRecyclerAdapter<ArtAppreciateList>(this, mList, R.layout.item_new_year_photo) {
            @Override
            public void convert(BaseRecyclerHolder holder, ArtAppreciateList item, int position, boolean isScrolling) {
                holder.setText(R.id.tvTitle, mList.get(position).getCt_title());
                holder.setImageByUrl(R.id.ivTiTleImg, mList.get(position).getTitle_img());
            }
        };
        recyclerView.setAdapter(adapter);
        // The dialog is hidden in both getArticleData callbacks, whether the request succeeds,
        // fails or its JSON fails to parse.
        showLoadingDialog("加载中...");
        getArticleData(1);
    }

    @Override
    protected void registerListener() {
        recyclerView.setOnHeaderRefreshListener(this);
        recyclerView.setOnFooterRefreshListener(this);
        // Tapping the no-data view reloads from page 1, the same way a header refresh does.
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
                //跳转到详情
                Intent intent = new Intent(getApplicationContext(), NewYearPhotoDetailActivity.class);
                // The detail activity reads these two extras under the same keys, and its type_id
                // value decides which query it runs.
                intent.putExtra("ct_id", mList.get(position).getCt_id());
                intent.putExtra("type_id", mList.get(position).getType_id());
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        llSharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NewYearPhotoShareActivity.class));
            }
        });
    }

    /**
     * Fills mDatas with "TEXT1" through "TEXT29": the loop runs for i = 1 to 29, so it adds 29
     * entries.
     */
    protected void initData() {
        mDatas = new ArrayList<String>();
        for (int i = 1; i < 30; i++) {
            mDatas.add("TEXT" + i);
        }
    }

    /**
     * 获取类别文章数据
     */
    public void getArticleData(final int page) {
        // getParams is declared to return Object, so the string map it builds is cast back here.
        Map<String, String> maps = (Map<String, String>) getParams(page);
        //添加额外的头部验证
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        // The user's app token is sent as a header with every page request.
        header.put("appToken", getUserInfo().getAppToken());
        PostFormBuilder postBuilder = OkHttpUtils.post().url("http://203.0.113.10:80/paginate");
        PostFormBuilder headerBuilder = postBuilder.headers(header);
        headerBuilder
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int i) {
                        try {
                            // org.json's getString turns a boolean true into "true", so this check
                            // accepts both a boolean and a string flag.
                            String success = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {

                                // Because only page 1 clears the list, a refresh replaces the
                                // shown items and any later page adds to them.
                                if (1 == page) {
                                    mList.clear();
                                }
                                String data = jsonObject.getString("data");
                                String totalPage = JsonUtils.toString(data, "totalPage");
                                String list = JsonUtils.toString(data, "list");
                                ArrayList<ArtAppreciateList> newsList = JsonUtils.listFromJson(list, ArtAppreciateList.class);
                                // The grid stays visible if this page has items or earlier pages
                                // did. For example, an empty page 3 with 20 items already shown
                                // keeps the grid, while an empty page 1 (the list has just been
                                // cleared) ends in showNoData.
                                if ((newsList != null && newsList.size() > 0) || (mList != null && mList.size() > 0)) {
                                    rvNoData.setVisibility(View.GONE);
                                    mList.addAll(newsList);
                                    myAdapter.notifyDataSetChanged();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showNoData();
                                }
                            } else {
                                String msg = jsonObject.getString("msg");
                                analyzeJson(jsonObject, NewYearPhotoActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);

                        }
                        // After a later page is appended, the grid scrolls to index mList.size(),
                        // which is at the end of the list. Page 1 loads leave the scroll position
                        // alone.
                        if (page != 1) {
                            recyclerView.scrollToPosition(mList.size());
                        }
                        position = recyclerView.getBottom();
                        // This runs after both the success path and a JSONException. Both refresh
                        // indicators are completed because the request does not record which
                        // gesture started it.
                        hideLoadingDialog();
                        recyclerView.onFooterRefreshComplete();
                        recyclerView.onHeaderRefreshComplete();
                        myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoadingDialog();
                        recyclerView.onFooterRefreshComplete();
                        recyclerView.onHeaderRefreshComplete();
                        myAdapter.notifyDataSetChanged();
                        ToastUtil.showShort(NewYearPhotoActivity.this, "请求失败");
                        // A failed page 1 shows the empty state. A failed later page moves the
                        // field back by one so the next pull-up asks for the same page again: for
                        // example, the field becomes 3, the request fails, the field is set to 2,
                        // and the next footer refresh asks for 3 again. The parameter hides the
                        // field, so the field is set through the qualified this.
                        if (page == 1) {
                            showNoData();
                        } else {
                            NewYearPhotoActivity.this.page = page - 1;
                        }
                    }
                });


    }

    /**
     * Shows the retry view and empties mList. Only myAdapter is notified here.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a DataInfoRequest with fixed dsid and paras values, the given page number and a page
     * size of 10. MapUtils.convertBean then turns it into the string map that is posted as form
     * fields.
     */
    public Object getParams(int page) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas("252");
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));
        Map<String, String> maps = null;
        maps = MapUtils.convertBean(dataRequest);
        return maps;
    }

    @Override
    public void onFooterRefresh(PullBaseView view) {
        // The pre-increment moves the field before the request: for example, 1 becomes 2 and page
        // 2 is requested.
        getArticleData(++page);
    }

    @Override
    public void onHeaderRefresh(PullBaseView view) {
        page = 1;
        getArticleData(page);
    }

    /**
     * A plain RecyclerView adapter over the same mList and item layout. Its click callback uses
     * the AdapterView listener type and is called with a null parent and the position passed as
     * both position and id.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private AdapterView.OnItemClickListener onItemClickListener;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewYearPhotoActivity.this).inflate(R.layout.item_new_year_photo, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tvTitle.setText(mList.get(position).getCt_title());
            Glide.with(NewYearPhotoActivity.this).load(mList.get(position).getTitle_img()).into(holder.ivTiTleImg);
            // The click handler is attached only if a listener was set before this item was bound.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(null, v, position, position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public AdapterView.OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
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
    }

    /**
     * Downloads an image and decodes it while blocking the caller. Android forbids network I/O on
     * the main thread, so this must run on a worker thread. Any exception is printed and null is
     * returned, and null is also returned when BitmapFactory cannot decode the stream.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bm = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;

            int length = http.getContentLength();

            conn.connect();
            // 获得图像的字节流
            InputStream is = conn.getInputStream();
            // getContentLength returns -1 when the server sends no length, in which case the
            // default buffer size is used. Otherwise the buffer is sized to the whole body.
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();// 关闭流
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
}
