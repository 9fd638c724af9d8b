/*
 * Shows a grid of six themed activities whose logo images come from the server and whose titles
 * are fixed. On creation it posts a list request. From the reply it copies the logo image URL of
 * each item whose cn_id matches one of six fixed ids into a fixed slot, then builds the grid
 * adapter. Tapping a cell opens ThemeActivityDetailActivity with a title and page address chosen
 * by the cell's position. A network error shows a no-content view whose click sends the request
 * again.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.ThemeActivityAdapter;
import net.quamebex.teenagers.bean.ThemeActivityInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeActivityActivity extends BaseActivity {

    private static final String TAG = "ThemeActivityActivity";

    TextView tvTitle;
    GridView gvThemeActivity;
    ThemeActivityAdapter adapter;
    /**
     * Slot i pairs with gvTitles[i]. A slot stays null when no returned item carries its cn_id,
     * and the array is reused across retries, so values from an earlier reply persist.
     */
    private String[] gvImgUrl = new String[6];
    private String[] gvTitles = {"学习身边好榜样", "童心向党",
            "话说三坊七巷", "我的中国梦", "爱国贴图大赛", "创建文明城市"};
    private int[] gvIcons = {R.drawable.theme_1, R.drawable.theme_2,
            R.drawable.theme_3, R.drawable.theme_6, R.drawable.theme_7,
            R.drawable.theme_8};
    private Intent intent = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_theme_activity;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        gvThemeActivity = (GridView) findViewById(R.id.gvThemeActivity);
        // gvThemeActivity must already be found here, because the response callback calls
        // refreshData, which sets the adapter on it.
        getAudioInfoList();
        tvTitle.setText("主题活动");
    }

    @Override
    protected void registerListener() {

    }

    /**
     * Sends the request with the base class's header and fills the grid from the reply. It runs at
     * start and again from the retry click in showResult.
     */
    public void getAudioInfoList() {
        showLoadingDialog("加载中...");
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("7");
        dataRequest.setParas("119");
        // The request bean becomes the String map sent as POST form parameters.
        Map<String, String> maps = MapUtils.convertBean(dataRequest);
        OkHttpUtils.post().headers(header).url("http://203.0.113.10:80/list").params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject response, int flag) {
                hideLoadingDialog();
                try {
                    // getString throws JSONException when "success" is absent. The outer catch
                    // then only logs and toasts, so neither the content view nor the retry view is
                    // shown.
                    String success = response.getString("success");
                    // Only the literal "true" counts as success. Any other value hands the whole
                    // response and its "msg" to the base class's analyzeJson, and a missing "msg"
                    // also lands in the outer catch.
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        try {
                            String data = JsonUtils.toString(response.toString(), "data");
                            ArrayList<ThemeActivityInfo> list = JsonUtils.listFromJson(data, ThemeActivityInfo.class);
                            // Each item is tested against all six ids, so list order doesn't
                            // matter, but duplicates overwrite: two items with cn_id "122" leave
                            // the second one's logo in slot 1.
                            for (int i = 0; i < list.size(); i++) {
                                if ("129".equals(list.get(i).getCn_id())) {
                                    gvImgUrl[0] = list.get(i).getLogo_img();
                                }
                                if ("122".equals(list.get(i).getCn_id())) {
                                    gvImgUrl[1] = list.get(i).getLogo_img();
                                }
                                if ("128".equals(list.get(i).getCn_id())) {
                                    gvImgUrl[2] = list.get(i).getLogo_img();
                                }
                                if ("120".equals(list.get(i).getCn_id())) {
                                    gvImgUrl[3] = list.get(i).getLogo_img();
                                }
                                if ("133".equals(list.get(i).getCn_id())) {
                                    gvImgUrl[4] = list.get(i).getLogo_img();
                                }
                                if ("759".equals(list.get(i).getCn_id())) {
                                    gvImgUrl[5] = list.get(i).getLogo_img();
                                }
                            }
                            // The adapter is rebuilt before switching to the content view, so the
                            // grid is filled when it appears.
                            refreshData();
                            showResult(false);
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                            ToastUtil.showShort(getApplicationContext(), "请求失败");
                        }
                    } else {
                        analyzeJson(response, ThemeActivityActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                    ToastUtil.showShort(getApplicationContext(), "请求失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int flag) {
                hideLoadingDialog();
                XLog.e(TAG, e.getMessage(), e);
                ToastUtil.showShort(getApplicationContext(), "请求失败");
                showResult(true);
            }
        });
    }

    /**
     * true shows the no-content view with a tap-to-retry listener; false shows the normal content.
     */
    public void showResult(boolean flagError) {
        if (flagError) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoadingDialog(null);
                    getAudioInfoList();
                }
            });
        } else {
            showContent();
        }
    }

    public void refreshData() {
        // A fresh adapter and click listener replace the previous ones on every successful load.
        // Image URLs and titles are passed in the same index order.
        adapter = new ThemeActivityAdapter(ThemeActivityActivity.this, gvImgUrl, gvTitles);
        gvThemeActivity.setAdapter(adapter);
        adapter.setmClickAnimation(new ThemeActivityAdapter.IClickAnimation() {
            @Override
            public void onClick(Object object) {
                intent = new Intent();
                intent.setClass(ThemeActivityActivity.this, ThemeActivityDetailActivity.class);
                // The adapter reports the tapped position as a boxed Integer, and the cast unboxes
                // it. Positions 0 to 5 follow gvTitles' order; any other value matches no case and
                // starts nothing.
                int position = (int) object;
                switch (position) {
                    case 0:
                        intent.putExtra("title", "学习身边好榜样");
                        intent.putExtra("url", "http://fz.wenming.cn/zthd/2015mdsn/");
                        startActivity(intent);
                        break;
                    case 1:
                        intent.putExtra("title", "童心向党");
                        intent.putExtra("url", "http://fz.wenming.cn/zthd/2014txxd/");
                        startActivity(intent);
                        break;
                    case 2:
                        intent.putExtra("title", "话说三坊七巷");
                        intent.putExtra("url", "http://www.youth-portal.example/sfqx/jz.asp");
                        startActivity(intent);
                        break;
                    case 3:
                        intent.putExtra("title", "我的中国梦");
                        intent.putExtra("url", "http://www.youth-portal.example/mychidream/index.asp");
                        startActivity(intent);
                        break;
                    case 4:
                        intent.putExtra("title", "爱国贴图大赛");
                        intent.putExtra("url", "http://www.youth-portal.example/tietu/index.asp");
                        startActivity(intent);
                        break;
                    case 5:
                        intent.putExtra("title", "创建文明城市");
                        intent.putExtra("url", "http://www.youth-portal.example/City/index.asp");
                        startActivity(intent);
                        break;
                }
            }
        });
    }
}
