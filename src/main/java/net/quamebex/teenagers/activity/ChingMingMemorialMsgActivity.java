/*
 * Shows a paged list of memorial messages from the paging endpoint, ten per request, and lets the
 * user post a new message through a modal dialog. initComponent binds the adapter to mList and
 * requests page 1. Pull-to-refresh reloads page 1 and load-more requests the next page, and both
 * go through getArticleData. Its callback clears or extends mList and sets lastPageFlag from the
 * server's totalPage. The page, mList and lastPageFlag fields are shared by the listeners and the
 * network callbacks, so the load-more guard is only correct once the previous response has updated
 * the flag.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.adapter.MemorialMsgAdapter;
import net.quamebex.teenagers.fragment.bean.LeaveInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter holds mList itself rather than a copy made here, so every change to mList below is
 * followed by notifyDataSetChanged before the list shows it.
 */
public class ChingMingMemorialMsgActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ChingMingMemorialMsgActivity";
    ImageView ivBack;

    ListViewMore listView;
    LinearLayout llSubmitMsg;
    private PullToRefreshView pull_to_refresh;

    private MemorialMsgAdapter adapter;
    private DataInfoRequest atRequst;
    /**
     * 1-based page number of the last request. onLoadMore increments it before requesting, and
     * onError steps it back so a failed page is asked for again.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter. It is cleared only when a page-1 response succeeds;
     * every other successful page is appended.
     */
    private List<LeaveInfo> mList = new ArrayList<>();
    /**
     * True once a loaded page number reaches totalPage; while it is true, load-more events send no
     * request.
     */
    private boolean lastPageFlag = false;
    /**
     * Holds the most recently built message dialog so the submit callback can dismiss it.
     */
    private Dialog mAlertDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_chingming_memorial_msg;
    }

    @Override
    protected void initComponent() {
        setStatusBackgroud(R.color.black);
        ivBack = (ImageView)findViewById(R.id.ivBack);
        listView = (ListViewMore) findViewById(R.id.listView);
        llSubmitMsg = (LinearLayout)findViewById(R.id.llSubmitMsg);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);

        adapter = new MemorialMsgAdapter(this, mList);
        listView.setAdapter(adapter);
        // The footer starts hidden in the normal state; a response adds it back only when more
        // pages remain.
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        listView.removeFooterView();
        page = 1;
        // The loading dialog is shown only for this first load, but both callbacks of
        // getArticleData hide it, so refreshes and load-more calls also end by hiding it.
        showLoadingDialog(null);
        getArticleData(page);
    }

    @Override
    protected void registerListener() {
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the reload to a later pass of the UI thread's queue; page is
                // reset to 1 so the response replaces the list instead of appending.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getArticleData(page);
                    }
                });
            }
        });

        // 加载更多
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment means the request carries the new number, e.g. after page 2 has
                // loaded, this asks for page 3.
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    getArticleData(++page);
                }
            }
        });

        llSubmitMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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
     * The page argument shadows the field, and the callback tests this captured value. A refresh
     * and a load-more that are in flight at once therefore each act on their own page number.
     */
    public void getArticleData(final int page) {

        Map<String, String> maps = (Map<String, String>)getParams(page);
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        // The token is read from the current user on every call, so it reflects the user at
        // request time.
        header.put("appToken", getUserInfo().getAppToken());
        OkHttpUtils
                .post()
                .url(getUrl())
                .headers(header)
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        Log.d("shq", "BaseFestivalLeaveFragment onResponse: " + response);
                        // The footer leaves the loading state first, whichever branch follows.
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        hideLoadingDialog();
                        try {
                            // getString throws JSONException when a key is absent; the catch below
                            // stops the refresh spinner and logs the error.
                            String success = response.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                // Clearing only on page 1 makes a refresh replace the list while
                                // later pages add to it.
                                if (1 == page) {
                                    mList.clear();
                                }
                                // The data object is read back as a string, and JsonUtils then
                                // extracts totalPage and the item list from it.
                                String result = response.getString("data");
                                String totalPage = JsonUtils.toString(result, "totalPage");
                                String articleList = JsonUtils.toString(result, "list");
                                ArrayList<LeaveInfo> items = JsonUtils.listFromJson(articleList, LeaveInfo.class);

                                // This branch runs when new items arrived or the list already
                                // holds entries. When both are empty, the adapter is only
                                // refreshed and the spinner stopped, leaving lastPageFlag and the
                                // footer unchanged.
                                if ((items != null && items.size() > 0) ||
                                        (mList != null && mList.size() > 0)) {
                                    mList.addAll(items);
                                    // Example: with totalPage "3", page 2 gives 2 < 3, so the
                                    // footer stays and lastPageFlag is false. Page 3 removes the
                                    // footer and sets the flag, which blocks further load-more.
                                    if (page < Integer.valueOf(totalPage)) {
                                        listView.addFooterView();
                                        lastPageFlag = false;
                                        listView.onLoadMoreComplete(false);
                                    } else {
                                        listView.removeFooterView();
                                        lastPageFlag = true;
                                        listView.onLoadMoreComplete(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // The pull animation is stopped only while the refresh view is
                                    // shown.
                                    if (pull_to_refresh.isShown()) {
                                        pull_to_refresh.setRefreshing(false);
                                    }
                                } else {
                                    adapter.notifyDataSetChanged();
                                    pull_to_refresh.setRefreshing(false);
                                }
                            } else {
                                // On an unsuccessful response, the server's msg text is passed to
                                // analyzeJson together with the whole response.
                                String errorMsg = response.getString("msg");
                                analyzeJson(response, ChingMingMemorialMsgActivity.this, errorMsg);
                            }
                        } catch (JSONException e) {
                            pull_to_refresh.setRefreshing(false);
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport failure hides the loader, shows a "request failed" toast
                        // and stops the pull spinner.
                        hideLoadingDialog();
                        ToastUtil.showShort(ChingMingMemorialMsgActivity.this, "请求失败");
                        pull_to_refresh.setRefreshing(false);
                        // Rolls back the increment done in onLoadMore, e.g. a failed page 3 leaves
                        // the field at 2 so the next load-more asks for 3 again. Page 1 is never
                        // decremented.
                        if (page > 1) {
                            ChingMingMemorialMsgActivity.this.page--;
                        }
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                    }
                });
    }

    /**
     * Fills a request bean with fixed dsid and paras values, the page number and a page size of
     * 10, all as strings. MapUtils.convertBean then turns the bean into the POST form map.
     */
    public Object getParams(int page) {

        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("40");
        dataRequest.setParas("27");
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));// 设置每页显示的数据的条数
        return MapUtils.convertBean(dataRequest);
    }

    /**
     * Fixed paging endpoint used by getArticleData.
     */
    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }

    /*
      显示留言对话框
     */
    public void showDialog(){
        // Each call inflates a new view and replaces mAlertDialog, so the field always refers to
        // the latest dialog.
        View dialogView = LayoutInflater.from(ChingMingMemorialMsgActivity.this).inflate(R.layout.layout_memorial_msg,null);
        mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
        //通过父布局添加  dialogView

        mAlertDialog.setContentView(dialogView);
        // Back presses and outside touches do not close it, so it ends only through Cancel or a
        // successful submit.
        mAlertDialog.setCancelable(false);  // 设置点击dialog以外的区域不可点击取消
        final Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        final Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
        final EditText cetContent = (EditText) dialogView.findViewById(R.id.cetContent);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so whitespace-only text shows a prompt toast and sends
                // nothing.
                if(TextUtils.isEmpty(cetContent.getText().toString().trim())) {
                    ToastUtil.showShort(getApplicationContext(), "请输入你的留言...");
                } else {
                    submitLeaveData(cetContent.getText().toString().trim());
                }

            }
        });
        mAlertDialog.show();

        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager mManager = getWindowManager();
        Display mDisplay = mManager.getDefaultDisplay();
        WindowManager.LayoutParams mParams = dialogWindow.getAttributes(); //获得窗体的属性
        // Sized after show() to 60% of the display height and 90% of its width, e.g. 1080x1920
        // gives a 972x1152 dialog.
        mParams.height = (int) (mDisplay.getHeight() * 0.6);
        mParams.width = (int) (mDisplay.getWidth() * 0.9);
        dialogWindow.setAttributes(mParams); // 将属性设置给窗体
    }


    /**
     * Posts the trimmed text as msg_title with a fixed board_id, using the header map. The dialog
     * closes only on a successful response, so on failure the user can retry with the same text.
     */
    public void submitLeaveData(final String content) {

        showLoadingDialog(null);
        Map<String, String> maps = new HashMap<>();
        maps.put("board_id", "27");
        maps.put("msg_title", content);
        OkHttpUtils
                .post()
                .headers(header)
                .url("http://203.0.113.10:80/msg/msgBoard")
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        hideLoadingDialog();
                        try {
                            String success = response.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                String msg = response.getString("msg");
                                // Both "201" and "202" count as success, and "202" adds a
                                // sensitive-word notice. Any other msg on success shows no toast
                                // but still closes the dialog.
                                if (!TextUtils.isEmpty(msg) && msg.equals("201")) {
                                    ToastUtil.showShort(ChingMingMemorialMsgActivity.this, "提交成功，等待管理员审核");
                                } else if(!TextUtils.isEmpty(msg) && msg.equals("202")) {
                                    ToastUtil.showShort(ChingMingMemorialMsgActivity.this, "提交成功，存在敏感词，等待管理员审核");
                                }
                                mAlertDialog.dismiss();
                            } else {
                                // A generic failure toast is shown before analyzeJson handles the
                                // response.
                                ToastUtil.showShort(ChingMingMemorialMsgActivity.this, "提交失败,请重试！");
                                String errorMsg = response.getString("msg");
                                analyzeJson(response, ChingMingMemorialMsgActivity.this, errorMsg);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(ChingMingMemorialMsgActivity.this, "提交失败,请重试！");
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure leaves the dialog open with its text intact.
                        hideLoadingDialog();
                        ToastUtil.showShort(ChingMingMemorialMsgActivity.this, "网络异常，请您检查网络是否良好！");
                    }
                });
    }

}
