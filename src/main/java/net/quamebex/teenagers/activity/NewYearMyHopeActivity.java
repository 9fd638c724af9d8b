/*
 * Shows the user's wishes as a paged list with pull-to-refresh, load-more, and a tap-to-retry view
 * when there is nothing to show. initComponent binds the adapter to mList and requests page 1.
 * registerListener wires four triggers: refresh and retry reload page 1, load-more asks for the
 * next page, and an item tap opens a dialog for marking a wish fulfilled. getArticleData posts the
 * parameters from getParams and merges each reply into mList, the list the adapter also reads.
 * doComeTrue sends one message id and, on success, sets that row's like_count to "1" locally. The
 * page and lastPageFlag fields are shared between the listeners and the response callbacks.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.iosdialog.AlertDialog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.HopeInfo;
import net.quamebex.teenagers.fragment.adapter.MyHopeAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新年——我的心愿
 */
public class NewYearMyHopeActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "NewYearHopeActivity";
    private Intent intent = null;
    private DataInfoRequest atRequst;
    private ListViewMore listView;
    private MyHopeAdapter adapter;
    /**
     * Current 1-based page. Load-more raises it before the request is sent, and onError lowers it
     * again when a later page fails.
     */
    private int page = 1;
    private PullToRefreshView pull_to_refresh;
    /**
     * The adapter reads this same list, so it is only changed in place (clear, addAll,
     * setLike_count) and then followed by notifyDataSetChanged.
     */
    private List<HopeInfo> mList = new ArrayList<>();
    private List<HopeInfo> listAdd = new ArrayList<>();
    /**
     * Set to true once the requested page has reached totalPage. While it is true, onLoadMore does
     * nothing.
     */
    private boolean lastPageFlag = false;
    private RippleView rvNoData;
    /**
     * Holds the dialog from the most recent item tap. doComeTrue dismisses it after a successful
     * submit.
     */
    Dialog mAlertDialog;
    @Override
    protected int getLayout() {
        return R.layout.activity_new_year_hope;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("星语心愿");
        setStatusBackgroud(R.drawable.bg_new_year_hope_title);
        listView = (ListViewMore) findViewById(R.id.listView);
        adapter = new MyHopeAdapter(NewYearMyHopeActivity.this, mList);
        listView.setAdapter(adapter);
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // The footer stays hidden until a response reports more pages than the one just loaded.
        listView.removeFooterView();
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        page = 1;
        showLoadingDialog(null);
        getArticleData(page);
    }

    @Override
    protected void registerListener() {
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Posting queues the reload on the view's message queue instead of running it
                // inside the refresh callback.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getArticleData(page);
                    }
                });
            }
        });
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    // The page is raised before the request, for example from 2 to 3. If that
                    // request fails, onError sets the field back to 2, so the next load-more asks
                    // for page 3 again.
                    page++;
                    //获取下一页数据
                    getArticleData(page);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //去弹窗
                View contentView = LayoutInflater.from(NewYearMyHopeActivity.this).inflate(R.layout.layout_my_hope, null);
                mAlertDialog = new Dialog(NewYearMyHopeActivity.this, R.style.AlertDialogStyle);
                mAlertDialog.setContentView(contentView);
                mAlertDialog.setCancelable(false);
                RelativeLayout rlBackground = (RelativeLayout) contentView.findViewById(R.id.rlBackground);
                Button btnClose = (Button) contentView.findViewById(R.id.btnClose);
                Button btnSubmit = (Button) contentView.findViewById(R.id.btnSubmit);
                TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
                TextView tvContent = (TextView) contentView.findViewById(R.id.tvContent);
                // A like_count of exactly "1" marks the wish as fulfilled and swaps in the
                // fulfilled background. Any other value keeps the layout's default background.
                if (mList.get(position).getLike_count().equals("1")) {
                    //代表已实现
                    rlBackground.setBackgroundResource(R.drawable.bg_hope_come_true2);
                }
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The value is read again at tap time. After doComeTrue has set it to "1",
                        // a second tap shows the notice instead of sending another request.
                        if(mList.get(position).getLike_count().equals("1")){
                            //代表已实现
                            new AlertDialog(NewYearMyHopeActivity.this).builder().setTitle("温馨提示").setMsg("该愿望已实现，请勿重复点击")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).setCancelable(false).show();
                        }else{
                            // The final position is passed along so the success callback updates
                            // the same row that was tapped.
                            doComeTrue(mList.get(position).getMsg_id(),position);
                        }

                    }
                });
                tvTitle.setText(mList.get(position).getMsg_title());
                tvContent.setText(mList.get(position).getContent());
                mAlertDialog.show();
                //需要设置代码改变位置，在setContentView执行完之后
                Window window = mAlertDialog.getWindow();
                WindowManager m = NewYearMyHopeActivity.this.getWindowManager();
                Display d = m.getDefaultDisplay();// 获取屏幕宽、高
                WindowManager.LayoutParams p = window.getAttributes();// 获取对话框当前的参数值
                // For example, a display 1920 pixels high gives a dialog 1152 pixels high. The int
                // cast drops any fraction.
                p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
                p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
                window.setAttributes(p);
            }
        });
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                listView.removeFooterView();
                page = 1;
                showLoadingDialog(null);
                getArticleData(page);
            }
        });
    }

    /**
     * The page parameter hides the field of the same name. The callbacks use the requested page,
     * not whatever the field holds by the time the reply arrives.
     */
    public void getArticleData(int page) {
        Map<String, String> maps = (Map<String, String>) getParams(page);
        OkHttpUtils.post().url(getUrl()).headers(header).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonStr, int id) {
                Log.d("shq", "BaseFestivalLeaveFragment onResponse: " + jsonStr);
                // The load-more indicator is reset before parsing, so it also returns to normal
                // when the reply reports a failure.
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                hideLoadingDialog();
                try {
                    String success = jsonStr.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        //请求成功
                        if (1 == page) {
                            // Page 1 replaces the list rather than appending to it, which is how
                            // refresh and retry discard older rows.
                            mList.clear();
                        }
                        String data = jsonStr.getString("data");
                        String totalPage = JsonUtils.toString(data, "totalPage");
                        String list = JsonUtils.toString(data, "list");
                        ArrayList<HopeInfo> hopeList = JsonUtils.listFromJson(list, HopeInfo.class);
                        // The list stays visible if this page brought rows or earlier pages
                        // already had some. An empty page 1 has just been cleared, so it falls
                        // through to showNoData.
                        if ((null != hopeList && hopeList.size() > 0) || (null != mList && mList.size() > 0)) {
                            rvNoData.setVisibility(View.GONE);
                            mList.addAll(hopeList);
                            // totalPage is parsed as an integer. With totalPage 3, page 2 keeps
                            // the footer and sets the flag to false, while page 3 removes the
                            // footer and sets it to true.
                            if (page < Integer.valueOf(totalPage)) {
                                listView.addFooterView();
                                lastPageFlag = false;
                                listView.onLoadMoreComplete(false);
                            } else {
                                //已经是最后一页了
                                listView.removeFooterView();
                                lastPageFlag = true;
                                listView.onLoadMoreComplete(true);
                            }
                            adapter.notifyDataSetChanged();
                            if (pull_to_refresh.isShown()) {
                                pull_to_refresh.setRefreshing(false);
                            }
                        } else {
                            //暂无数据
                            showNoData();
                        }
                    } else {
                        // On a server-side failure the list is left unchanged. The message and the
                        // full reply are handed to analyzeJson.
                        String msg = jsonStr.getString("msg");
                        pull_to_refresh.setRefreshing(false);
                        analyzeJson(jsonStr, NewYearMyHopeActivity.this, msg);
                    }
                } catch (JSONException e) {
                    pull_to_refresh.setRefreshing(false);
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(NewYearMyHopeActivity.this, "请求失败");
                pull_to_refresh.setRefreshing(false);
                // A failed later page keeps the rows already loaded and only steps the page back.
                // Only a failed page 1 reaches showNoData.
                if (page > 1) {
                    NewYearMyHopeActivity.this.page = page - 1;
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                    listView.onLoadMoreComplete(false);
                    return;
                }
                showNoData();
            }
        });
    }

    /**
     * Sends a GET with msg_id appended to the path. The change counts as accepted only when
     * success is "true" and msg is "200". In that case the dialog closes and the row is updated
     * locally, without reloading the list. Any other reply just hides the loading dialog.
     */
    public void doComeTrue(String msg_id, final int position) {
        showLoadingDialog(null);
        OkHttpUtils.get().headers(header).url("http://203.0.113.10:80/msg/comesTrue/" + msg_id).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonStr, int id) {
                try {
                    String success = jsonStr.getString("success");
                    String msg = jsonStr.getString("msg");
                    if ("true".equals(success) && "200".equals(msg)) {
                        //提交成功
                        ToastUtil.showShort(NewYearMyHopeActivity.this, "恭喜你，该愿望已实现");
                        mAlertDialog.dismiss();
                        mList.get(position).setLike_count("1");
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(NewYearMyHopeActivity.this, "提交失败,请重试！");
                }
                // This runs after both the success path and the JSON-error path, so the loading
                // dialog never stays open after a response.
                hideLoadingDialog();
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(NewYearMyHopeActivity.this, "网络异常，请您检查网络是否良好！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Besides showing the retry view, this empties mList, so a failed page 1 also discards rows
     * that were shown before.
     */
    protected void showNoData() {
        //显示暂无数据界面
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        adapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);
    }

    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }

    /**
     * Builds the request bean and converts it to form parameters with MapUtils. paras is "2:"
     * followed by the user id, and each page holds 15 rows.
     */
    public Object getParams(int page) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("122");
        dataRequest.setParas("2:" + getUserInfo().getUser_id());
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize("15");
        return MapUtils.convertBean(dataRequest);
    }

    public String getBoardId() {
        return "2";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the base class finishes its own teardown before the
        // background resources are recycled.
        recycleBgResource();
    }
}
