/*
 * Shows a two-column grid of photo articles fetched page by page from a paginated POST endpoint,
 * ten items per page. initComponent finds the views, attaches the grid adapter, then shows a
 * loading dialog and requests page 1. registerListener hooks pull-down (back to page 1), pull-up
 * (next page), the no-data retry view, item taps and the share button. Every load in the activity
 * goes through getArticleData, which builds its form from getParams and, on reply, clears mList
 * for page 1 or appends to it for later pages, then ends both refresh animations. mList is the one
 * data list read by both adapters, and the page field tracks the last page requested.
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

/**
 * 新年美照
 */
public class ChildrenPhotoActivity extends BaseActivity
        implements PullBaseView.OnHeaderRefreshListener
        , PullBaseView.OnFooterRefreshListener  {

    private static final String TAG = "ChildrenPhotoActivity";

    PullRecyclerView recyclerView;
    /**
     * Filled by initData with 29 labels, TEXT1 through TEXT29, because the loop stops before 30.
     */
    List<String> mDatas;

    /**
     * Reads the same mList as the grid adapter, so it is notified whenever that list changes.
     */
    MyAdapter myAdapter;
    /**
     * The adapter attached to the grid; it renders mList with item_children rows.
     */
    private BaseRecyclerAdapter<ArtAppreciateList> adapter;

    /**
     * Empty-state view: shown by showNoData, hidden once a reply brings items, and tapping it
     * reloads page 1.
     */
    private RippleView rvNoData;

    LinearLayout llSharePhoto;
    /**
     * 1-based number of the last page requested; onFooterRefresh raises it before the request and
     * onError lowers it again if a later page fails.
     */
    private int page = 1;
    /**
     * Set to the grid's bottom coordinate at the end of each reply handled by getArticleData,
     * except the early return for an empty result.
     */
    private int position = 0;
    /**
     * Request code for the detail screen started on an item tap.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Backing list for both adapters; cleared on a page-1 reply or in showNoData, and appended to
     * for later pages.
     */
    private List<ArtAppreciateList> mList = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.activity_children_photo;
    }

    @Override
    protected void initComponent() {

        Glide.with(this);
        showTitleBackButton();
        setStatusBackgroud(R.color.black);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        initData();
        recyclerView = (PullRecyclerView) findViewById(R.id.recyclerView);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        llSharePhoto = (LinearLayout) findViewById(R.id.llSharePhoto);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        myAdapter = new MyAdapter();

        // Binding reads mList by position, the same list object handed to the adapter, so rows
        // stay in step only while mList is changed in place and never reassigned.
        adapter = new BaseRecyclerAdapter<ArtAppreciateList>(this,mList,R.layout.item_children) {
            @Override
            public void convert(BaseRecyclerHolder holder, ArtAppreciateList item, int position, boolean isScrolling) {
                holder.setText(R.id.tvTitle, mList.get(position).getCt_title() );
                holder.setImageByUrl(R.id.ivTiTleImg, mList.get(position).getTitle_img());
            }
        };
        recyclerView.setAdapter(adapter);
        // The dialog opened here is hidden by getArticleData's response or error handler.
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
                // Resets paging so the retry acts like a pull-down refresh and replaces the list
                // instead of appending.
                page = 1;
                getArticleData(page);
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Passes the article id and type id; the detail screen picks its data source from
                // type_id.
                Intent intent = new Intent(getApplicationContext(), ChildrenPhotoDetailActivity.class);
                intent.putExtra("ct_id",mList.get(position).getCt_id());
                intent.putExtra("type_id",mList.get(position).getType_id());
                startActivityForResult(intent , REQUEST_CODE);
            }
        });

        llSharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ChildrenPhotoShareActivity.class));
            }
        });
    }



    protected void initData() {
        mDatas = new ArrayList<>();
        for (int i = 1; i < 30; i++) {
            mDatas.add("TEXT" + i);
        }
    }

    /**
     * 根据关键字和页码 列出所有文章
     * @param page
     */
    public void getArticleData(final int page) {
        // getParams returns Object, so this cast assumes it is a map of form field names to string
        // values.
        final Object o = getParams(page);
        Map<String, String> maps = (Map<String, String>) o;
        Map<String, String> header = new HashMap<>();
        header.put("eveapp","android");
        // The token comes from the stored user info and is sent as a header on every page request.
        header.put("appToken",getUserInfo().getAppToken());
        PostFormBuilder post = OkHttpUtils.post().url("http://203.0.113.10:80/paginate");
        PostFormBuilder postFormBuilder = post.headers(header);
        postFormBuilder.params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                try {
                    String success = jsonObject.getString("success");
                    // success arrives as a string here, so only the exact text true counts;
                    // anything else goes to analyzeJson with the server's message.
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {

                        // page here is the final parameter, not the field, so the check refers to
                        // the page this reply answers even if the field has changed since.
                        if (1 == page) {//加载最新，清空数据集合
                            mList.clear();
                        }

                        String data = jsonObject.getString("data");
                        JsonUtils.toString(data, "totalPage");
                        final String s = JsonUtils.toString(data, "list");
                        final ArrayList<ArtAppreciateList> list = JsonUtils
                                .listFromJson(s, ArtAppreciateList.class);

                        // The empty view is shown only when this reply is empty and nothing is
                        // loaded yet; an empty later page goes to the else branch and adds
                        // nothing. Example: page 1 empty with no items shows no-data; page 3 empty
                        // after 20 items keeps the 20.
                        if ((null == list || list.size() <= 0) && (null == mList || mList.size() <= 0)) {
                            showNoData();
                            hideLoadingDialog();
                            recyclerView.onFooterRefreshComplete();
                            recyclerView.onHeaderRefreshComplete();
                            return;
                        } else {
                            rvNoData.setVisibility(View.GONE);
                            mList.addAll(list);
                            myAdapter.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, ChildrenPhotoActivity.this, msg);
                    }
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                }
                // Later pages scroll the grid toward the end of the enlarged list; a page-1 reply
                // leaves the scroll position alone.
                if (page != 1) {
                    recyclerView.scrollToPosition(mList.size());
                }
                position = recyclerView.getBottom();
                hideLoadingDialog();
                // Both completions are called whichever pull started the request, so either
                // animation stops.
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
                ToastUtil.showShort(ChildrenPhotoActivity.this, "请求失败");
                // Undoes the increment from onFooterRefresh so the next pull asks for the same
                // page: a failed page 3 sets the field back to 2, and the next pull requests 3
                // again. The field is reached through ChildrenPhotoActivity.this because the
                // parameter page shadows it. A failed page 1 shows the empty state instead, which
                // also clears the list.
                if (page != 1) {
                    ChildrenPhotoActivity.this.page--;
                } else {
                    showNoData();
                }
            }
        });
    }

    /**
     * 展现无结果页面
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        // Empties the shared list, so a later page-1 load starts from nothing.
        mList.clear();
        myAdapter.notifyDataSetChanged();
    }

    /**
     * 请求参数组装
     * @param page
     * @return 请求参数Map
     */
    public Object getParams(int page) {

        // The request bean fixes data source 3 with parameter 675; only the page number changes
        // between calls.
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas("675");

        dataRequest.setCurrentPage(String.valueOf(page));
        // Ten items are requested per page.
        int pageNum = 10;
        dataRequest.setPageSize(String.valueOf(pageNum));
        return MapUtils.convertBean(dataRequest);
    }

    /**
     * 向上拉加载时 触发
     * @param view
     */
    @Override
    public void onFooterRefresh(PullBaseView view) {
        // Pre-increment raises the field before the request, so page 2 follows a loaded page 1;
        // onError lowers it again if the request fails.
        getArticleData(++page);
    }

    /**
     * 向下拉加载时 触发
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullBaseView view) {
        // Resetting to 1 makes the reply clear mList before the new first page is added.
        page = 1;
        getArticleData(page);
    }

    /**
     * 新年美照的适配器类
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * Set only through setOnItemClickListener and checked at bind time, so rows bound before
         * it is set get no click handler until they are rebound.
         */
        private AdapterView.OnItemClickListener onItemClickListener;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = null;

            holder = new MyViewHolder(LayoutInflater.from(ChildrenPhotoActivity.this)
                    .inflate(R.layout.item_new_year_photo, parent, false));

            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Reads the shared mList, so its rows follow whatever getArticleData last loaded.
            holder.tvTitle.setText(mList.get(position).getCt_title());
            Glide.with(ChildrenPhotoActivity.this).load(mList.get(position).getTitle_img()).into(holder.ivTiTleImg);
            
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets no AdapterView, and the adapter position is passed as
                        // both position and id.
                        onItemClickListener.onItemClick(null , v , position , position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Caches the row's title, image and click area so binding does not search the view tree
         * again.
         */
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

        public AdapterView.OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    /**
     * 从图片的网络地址获取网络图片
     * @param path
     * @return bm 失败时为null
     */
    public Bitmap getBitmap(String path){
        // Downloads and decodes an image synchronously; it blocks on network I/O, so it belongs
        // off the main thread.
        Bitmap bm = null;
        try {
            URL iconUrl = new URL(path);
            URLConnection conn = iconUrl.openConnection();
            // A URL whose connection is not HTTP makes this cast throw, and the catch below turns
            // that into a null result.
            HttpURLConnection http = (HttpURLConnection) conn;
            int length = http.getContentLength();

            conn.connect();
            // 获得图像的字符流
            InputStream is = conn.getInputStream();
            try {
                // When the server reports a length, the buffer is sized to the whole body; when it
                // is unknown the length is -1 and the default buffer size is used.
                BufferedInputStream bis = length > 0
                        ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
            } finally {
                is.close(); // 关闭流
                http.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }


}
