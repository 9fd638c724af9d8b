/*
 * Shows a two-column grid of paged photo entries fetched by form POST. A header refresh reloads
 * page one, and a footer refresh loads the next page. The page field is shared by the refresh
 * callbacks, the retry view and the error handler. Callers set that field before calling
 * getArticleData, and its page argument decides whether the list is cleared and whether a failure
 * rolls the field back. Responses go into mList, which the adapter was built on. Tapping an item
 * opens a detail screen, and two buttons switch between two panels.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.PullBaseView;
import com.bigboo.widget.refreshloadmore.PullRecyclerView;
import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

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

public class YouthDayPhotoActivity extends BaseActivity implements View.OnClickListener, PullBaseView.OnHeaderRefreshListener,
        PullBaseView.OnFooterRefreshListener {

    private static final String TAG = "YouthDayPhotoActivity";
    /**
     * Request code passed when an item tap opens the detail screen.
     */
    public static final int REQUEST_CODE = 1;
    PullRecyclerView recyclerView;
    ListView lvListView;
    ImageView ivVote;
    Button ivPaperCut;
    Button ivPainting;
    RelativeLayout rlPaperCut;
    RelativeLayout rlPainting;
    private RippleView rvNoData;
    TextView tvText;
    LinearLayout llSharePhoto;
    private BaseRecyclerAdapter<ArtAppreciateList> adapter;
    /**
     * The last page requested, starting at 1. It goes up by one before a footer request and back
     * down by one if that request fails.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter. It is cleared on page 1 and by showNoData, and later
     * pages are appended to it.
     */
    private List<ArtAppreciateList> mList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_youth_day_photo;
    }

    @Override
    protected void initComponent() {
        getResources().getDisplayMetrics();
        Glide.with(this);
        showTitleBackButton();
        setStatusBackgroud(R.color.black);

        lvListView = (ListView) findViewById(R.id.lvListView);
        ivVote = (ImageView) findViewById(R.id.ivVote);
        ivPaperCut = (Button) findViewById(R.id.ivPaperCut);
        ivPainting = (Button) findViewById(R.id.ivPainting);
        rlPaperCut = (RelativeLayout) findViewById(R.id.rlPaperCut);
        rlPainting = (RelativeLayout) findViewById(R.id.rlPainting);
        recyclerView = (PullRecyclerView) findViewById(R.id.recyclerView);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        llSharePhoto = (LinearLayout) findViewById(R.id.llSharePhoto);

        // Two columns, so a full page of 10 entries fills five rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseRecyclerAdapter<ArtAppreciateList>(this, mList, R.layout.item_spring_photo) {
            @Override
            public void convert(BaseRecyclerHolder holder, ArtAppreciateList item, int position, boolean isScrolling) {
                TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
                tvTitle.setTextColor(getResources().getColor(R.color.black_title));
                // Each cell shows the entry's title in the title colour, plus its title image
                // loaded from a URL.
                holder.setText(R.id.tvTitle, mList.get(position)
                        .getCt_title());
                holder.setImageByUrl(R.id.ivTiTleImg, mList.get(position).getTitle_img());
            }
        };
        recyclerView.setAdapter(adapter);

        getArticleData(page);
    }

    @Override
    protected void registerListener() {
        ivPaperCut.setOnClickListener(this);
        ivPainting.setOnClickListener(this);
        recyclerView.setOnHeaderRefreshListener(this);
        recyclerView.setOnFooterRefreshListener(this);
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                showLoadingDialog("加载中...");
                // A retry starts over from page 1, so the list is rebuilt instead of appended to.
                page = 1;
                getArticleData(page);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                Intent intent = new Intent(getApplicationContext(), YouthDayPhotoDetailActivity.class);
                // The detail screen receives the ct_id and type_id of the entry at the tapped
                // position in mList.
                intent.putExtra("ct_id", mList.get(position).getCt_id());
                intent.putExtra("type_id", mList.get(position).getType_id());
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // After either tap, exactly one of the two panels is visible. The tapped button gets its
        // selected drawable and the other button gets its plain one.
        switch (v.getId()) {
            case R.id.ivPaperCut:
                rlPaperCut.setVisibility(View.VISIBLE);
                rlPainting.setVisibility(View.GONE);
                ivPaperCut.setBackgroundResource(R.drawable.ic_youth_day_person_selected);
                ivPainting.setBackgroundResource(R.drawable.ic_youth_day_photo);
                break;
            case R.id.ivPainting:
                rlPaperCut.setVisibility(View.GONE);
                rlPainting.setVisibility(View.VISIBLE);
                ivPaperCut.setBackgroundResource(R.drawable.ic_youth_day_person);
                ivPainting.setBackgroundResource(R.drawable.ic_youth_day_photo_selected);
                break;
            default:
                break;
        }
    }

    /**
     * Inside this method, page means the argument, which shadows the field. The callback uses the
     * argument to decide clearing and rollback, and it reaches the field only as
     * YouthDayPhotoActivity.this.page.
     */
    public void getArticleData(final int page) {
        Map<String, String> maps = (Map<String, String>) getParams(page);
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        // The app token is read from the user info on every request.
        header.put("appToken", getUserInfo().getAppToken());
        PostFormBuilder builder = OkHttpUtils.post().url("http://203.0.113.1:80/paginate");
        builder.headers(header);
        builder.params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // Page 1 replaces the list, and any later page appends to what is already
                        // shown.
                        if (1 == page) {
                            mList.clear();
                        }
                        String data = jsonObject.getString("data");
                        JsonUtils.toString(data, "totalPage");
                        String list = JsonUtils.toString(data, "list");
                        ArrayList<ArtAppreciateList> artAppreciateLists = JsonUtils.listFromJson(list,
                                ArtAppreciateList.class);
                        // The no-data view appears only when this batch and the existing list are
                        // both empty. An empty page 4 after 30 items takes the else branch and
                        // leaves those 30 items in place.
                        if ((artAppreciateLists == null || artAppreciateLists.size() <= 0) && (mList == null || mList.size() <= 0)) {
                            showNoData();
                        } else {
                            rvNoData.setVisibility(View.GONE);
                            mList.addAll(artAppreciateLists);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A missing key here or above throws JSONException, which is only logged.
                        // The list stays as it was, and the dialog and spinners are still cleared
                        // below.
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, YouthDayPhotoActivity.this, msg);
                    }
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                }
                // For pages after the first, the grid scrolls to index mList.size(), at the end of
                // the newly appended items.
                if (page != 1) {
                    recyclerView.scrollToPosition(mList.size());
                }
                // These calls run after success, server failure and a logged parse failure alike,
                // so the dialog and both refresh indicators are cleared on each of those paths.
                hideLoadingDialog();
                recyclerView.onFooterRefreshComplete();
                recyclerView.onHeaderRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                recyclerView.onFooterRefreshComplete();
                recyclerView.onHeaderRefreshComplete();
                ToastUtil.showShort(YouthDayPhotoActivity.this, "请求失败");
                // Rolls the field back so the next footer refresh asks for the failed page again.
                // After a failed request for page 3 the field is 2, and ++page yields 3 again.
                if (page > 1) {
                    YouthDayPhotoActivity.this.page = page - 1;
                }
                // The retry view is shown only when nothing is listed yet. A failure while items
                // are on screen keeps them.
                if (mList.isEmpty()) {
                    showNoData();
                }
            }
        });
    }

    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        // The list is cleared too, so the grid is emptied whenever the retry view is shown.
        mList.clear();
        adapter.notifyDataSetChanged();
    }

    public Object getParams(int page) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas("823");
        dataRequest.setCurrentPage(String.valueOf(page));
        // Each page asks for 10 entries. The request bean is converted into the form parameter map
        // that getArticleData casts back from Object.
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }

    @Override
    public void onFooterRefresh(PullBaseView view) {
        // Pre-incremented so the field already holds the new page number when the request is sent,
        // for example 1 becomes 2.
        getArticleData(++page);
    }

    @Override
    public void onHeaderRefresh(PullBaseView view) {
        // Resetting to 1 makes the response clear the list instead of appending to it.
        page = 1;
        getArticleData(page);
    }
}
