/*
 * Shows a paged list of message entries as timed barrage items and lets the user post a new
 * message through a dialog. initComponent links the barrage layout to an adapter that inflates and
 * fills each item, then requests page 1. The response callback fills mList and listAdd and starts
 * the Handler, which shows one entry at a time and, through message code 2, asks for the next page
 * once a batch has run out. The network callback and the Handler share page, position and both
 * lists, and position is reset to 0 before each batch starts. onDestroy sets destroyed and clears
 * queued messages, so the barrage loop and the load callback stop touching the views.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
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

public class StubbornineFilialPietyActivity extends BaseActivity {

    private static final String TAG = "StubbornineFilialPietyActivity";

    private BarrageLayout mBarrageLayout;

    private LinearLayout llWriteCard;

    private Dialog mAlertDialog;

    private TextView tvLeave;

    private DataInfoRequest atRequst;

    private Intent intent = null;

    private int page = 1;

    private List<LeaveInfo> mList = new ArrayList<LeaveInfo>();

    private List<LeaveInfo> listAdd = new ArrayList<LeaveInfo>();

    private RippleView rvNoData;

    private int position = 0;

    private BarrageAdapter adapter = null;

    private boolean destroyed = false;

    /**
     * Runs the barrage loop on the main thread, one entry per message. Code 1 cycles over every
     * loaded entry in mList, with an 8 s pause after each full pass. Code 2 walks the newest page
     * in listAdd and fetches the next page after its last entry. Code 3 walks the final page and
     * then hands over to code 1. Example: a 15-entry page that is not the last shows entries 0 to
     * 14 at 2 s intervals, then page becomes 2 and getArticleData(2) runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Needs a non-empty mList and position below its size; position is the same
                    // index that codes 2 and 3 advance.
                    mBarrageLayout.showBarrage(mList.get(position));

                    position++;
                    if (position == mList.size()) {
                        position = 0;
                        //循环出现弹幕
                        handler.sendEmptyMessageDelayed(1, 8000);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                    break;
                case 2:
                    mBarrageLayout.showBarrage(listAdd.get(position));
                    position++;
                    // No message is queued on this path, so the loop pauses until the next page's
                    // response sends code 1, 2 or 3. If that request fails, the loop stays
                    // stopped.
                    if (position == listAdd.size()) {
                        page++;
                        getArticleData(page);
                    } else {
                        handler.sendEmptyMessageDelayed(2, 2000);
                    }
                    break;
                case 3:
                    // The final page is shown once, then position wraps to 0 so code 1 replays
                    // mList from the start, including all pages gathered since page 1.
                    mBarrageLayout.showBarrage(listAdd.get(position));

                    position++;
                    if (position == listAdd.size()) {
                        position = 0;
                        //循环出现弹幕
                        handler.sendEmptyMessageDelayed(1, 8000);
                    } else {
                        handler.sendEmptyMessageDelayed(3, 2000);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_stubbornine_filial_piety;
    }

    @Override
    protected void initComponent() {
        Glide.with(this);
        showTitleBackButton();
        setStatusBackgroud(R.color.black);
        mBarrageLayout = (BarrageLayout) findViewById(R.id.mBarrageLayout);
        llWriteCard = (LinearLayout) findViewById(R.id.llWriteCard);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        // getViewByEntity inflates a fresh item view for each entity and refreshView fills it.
        // Both cast the entity to LeaveInfo, so only LeaveInfo objects may reach showBarrage.
        adapter = new BarrageAdapter() {

            /**
             * 实现布局的刷新
             */
            @Override
            public void refreshView(Object entity, View view) {
                MLImageView ivUserImage = (MLImageView) view.findViewById(R.id.ivUserImage);
                TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);

                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
                // The avatar loads only for a non-empty image string; otherwise the view keeps
                // what the layout gives it.
                if (!TextUtils.isEmpty(((LeaveInfo) entity).getUser_img())) {
                    Glide.with(StubbornineFilialPietyActivity.this).load(((LeaveInfo) entity).getUser_img()).into(ivUserImage);
                }
                tvUserName.setText(((LeaveInfo) entity).getUser_name());
                tvContent.setText("  " + ((LeaveInfo) entity).getMsg_title());
            }

            /**
             * 生成布局填充器
             */
            @Override
            public View getViewByEntity(Object entity) {
                return View.inflate(StubbornineFilialPietyActivity.this, R.layout.item_filial_piety, null);
            }
        };
        mBarrageLayout.setAdapter(adapter);
        // The barrage is started before any data exists; entries arrive later through the Handler.
        // The loading dialog shown here is hidden by either request callback.
        mBarrageLayout.start();
        page = 1;
        showLoadingDialog(null);
        getArticleData(page);
    }

    @Override
    protected void registerListener() {
        // Retrying from the empty-state view restarts at page 1, which makes the success branch
        // clear mList before adding.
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
                showDialog();
            }
        });
    }

    /**
     * The page parameter hides the field of the same name, so the callback tests the page that was
     * actually requested. The request posts the getParams map with the shared header to getUrl.
     */
    public void getArticleData(final int page) {
        Map<String, String> maps = (Map<String, String>) getParams(page);

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(getUrl());
        postFormBuilder.headers(header);
        PostFormBuilder builder = postFormBuilder.params(maps);

        com.zhy.http.okhttp.request.RequestCall call = builder.build();

        call.execute(new JSONCallBack() {

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                Log.d("shq", "BaseFestivalLeaveFragment onResponse: " + jsonObject);
                // After onDestroy the response is ignored, so no view or list is changed once the
                // screen is gone.
                if (destroyed) {
                    return;
                }
                hideLoadingDialog();
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // A page-1 response replaces the gathered entries instead of appending to
                        // them.
                        if (1 == page) {
                            mList.clear();
                        }
                        String data = jsonObject.getString("data");
                        String lastPage = JsonUtils.toString(data, "lastPage");
                        String list = JsonUtils.toString(data, "list");
                        ArrayList<LeaveInfo> listFromJson = JsonUtils.listFromJson(list,
                                LeaveInfo.class);
                        // Three cases follow. If this page is empty and nothing was loaded before,
                        // the empty state shows. If this page is empty but earlier entries exist,
                        // mList keeps cycling under code 1. Otherwise the page is appended to
                        // mList and also becomes listAdd, and the walk starts with code 3 if
                        // lastPage is "true" or code 2 if not.
                        if ((listFromJson == null || listFromJson.size() <= 0) && (mList == null
                                || mList.size() <= 0)) {
                            showNoData();
                        } else if (listFromJson == null || listFromJson.size() <= 0) {
                            rvNoData.setVisibility(View.GONE);
                            position = 0;
                            handler.sendEmptyMessage(1);
                        } else {
                            rvNoData.setVisibility(View.GONE);
                            mList.addAll(listFromJson);
                            position = 0;
                            listAdd.clear();
                            listAdd.addAll(listFromJson);
                            if (lastPage.equals("true")) {
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        // Any other success value passes the whole response and its msg to
                        // analyzeJson.
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, StubbornineFilialPietyActivity.this, msg);
                    }

                } catch (JSONException e) {
                    // A missing key or bad JSON is logged and treated like an empty result, which
                    // also clears mList.
                    XLog.e(TAG, e.getMessage(), e);
                    showNoData();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure shows a toast and the empty state; no Handler message is sent,
                // so the barrage loop stops.
                hideLoadingDialog();
                ToastUtil.showShort(StubbornineFilialPietyActivity.this, "网络异常，请检查你的网络是否良好！");
                showNoData();
            }
        });

    }

    /**
     * Shows the retry view and drops every gathered entry.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
    }


    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }


    /**
     * Builds a request bean with fixed dsid and paras, the given page and a page size of 15.
     * MapUtils.convertBean turns it into the map that getArticleData casts to Map<String, String>.
     */
    public Object getParams(int currentpage) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("40");
        dataRequest.setParas("26");
        dataRequest.setCurrentPage(String.valueOf(currentpage));
        dataRequest.setPageSize("15");
        return MapUtils.convertBean(dataRequest);
    }

    /**
     * 获取留言版的id
     */
    public String getBoardId() {
        return "23";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // With all queued messages removed, the self-rescheduling barrage loop ends here.
        handler.removeCallbacksAndMessages(null);
        recycleBgResource();
    }

    /**
     * Each call builds a new non-cancelable dialog and stores it in mAlertDialog so the submit
     * callback can close it. Only Cancel or a successful submit dismisses it.
     */
    public void showDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_filial_piety, null);
        mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
        mAlertDialog.setContentView(dialogView);
        mAlertDialog.setCancelable(false);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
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
                // Input that is empty after trimming only shows a hint toast; anything else is
                // sent trimmed.
                if (TextUtils.isEmpty(cetContent.getText().toString().trim())) {
                    ToastUtil.showShort(StubbornineFilialPietyActivity.this.getApplicationContext(),
                            "请输入你的祝福...");
                } else {
                    submitLeaveData(cetContent.getText().toString().trim());
                }
            }
        });

        mAlertDialog.show();

        Window window = mAlertDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // The size is applied after show() and measured against the whole display. On a 1080x1920
        // display this gives 1152 px high (1920 x 0.6) and 972 px wide (1080 x 0.9); the int cast
        // truncates any fraction.
        p.height = (int) (d.getHeight() * 0.6);   //高度设置为屏幕的0.6
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        window.setAttributes(p);     //设置生效
    }

    /**
     * Posts a fixed board_id and the text to the message-board endpoint. The new message is not
     * added to the barrage and no page is reloaded.
     */
    public void submitLeaveData(String content) {
        showLoadingDialog(null);
        Map<String, String> maps = new HashMap<>();
        // 敬孝感恩页面
        maps.put("board_id", "26");
        maps.put("msg_title", content);

        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .headers(header)
                .url("http://203.0.113.10:80/msg/msgBoard");
        PostFormBuilder builder = postFormBuilder.params(maps);

        com.zhy.http.okhttp.request.RequestCall call = builder.build();

        call.execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                hideLoadingDialog();
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        //成功
                        String msg = jsonObject.getString("msg");
                        // On success, msg 201 or 202 selects which review notice to toast. Any
                        // other msg shows no toast but still closes the dialog.
                        if (!TextUtils.isEmpty(msg) && msg.equals("201")) {
                            ToastUtil.showShort(StubbornineFilialPietyActivity.this,
                                    "提交成功，等待管理员审核");
                        } else if (!TextUtils.isEmpty(msg) && msg.equals("202")) {
                            ToastUtil.showShort(StubbornineFilialPietyActivity.this,
                                    "提交成功，存在敏感词，等待管理员审核");
                        }
                        // Dismissal happens only on success, so after a failure the dialog stays
                        // open with the typed text for another try.
                        mAlertDialog.dismiss();
                    } else {
                        ToastUtil.showShort(StubbornineFilialPietyActivity.this, "提交失败,请重试！");
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, StubbornineFilialPietyActivity.this, msg);

                    }
                } catch (JSONException e) {
                    // A missing success or msg key lands here, so the failure toast shows and the
                    // dialog stays open.
                    ToastUtil.showShort(StubbornineFilialPietyActivity.this, "提交失败,请重试！");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(StubbornineFilialPietyActivity.this, "网络异常，请您检查网络是否良好！");
            }
        });
    }
}
