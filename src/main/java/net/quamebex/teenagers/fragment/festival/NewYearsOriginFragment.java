/*
 * Loads one New Year origin article as HTML into a WebView, and pull-down refresh repeats the
 * fetch. getArticleData posts fixed dsid and paras values to the map endpoint. On success, the
 * content field is wrapped into a full page by initHtlml. Failures only stop the spinner, and
 * network errors also show a toast. The first fetch starts from initComponent, right after the
 * views are bound.
 */
package net.quamebex.teenagers.fragment.festival;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 新年起源页
 */
public class NewYearsOriginFragment extends BaseFragment {

	private WebView mWebView;
	private PullToRefreshView pull_to_refresh;
	private DataInfoRequest atRequst;
	private StringBuffer sbHtml;

	@Override
	protected int getLayout() {
		return R.layout.fragment_new_years_origin;
	}

	@Override
	protected void initComponent() {
		mWebView = (WebView) findViewById(R.id.webview);
		// A transparent background, together with the generated body's transparent style, lets the
		// layout behind the WebView show through.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		mWebView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		mWebView.getSettings().setBuiltInZoomControls(true);
		//扩大比例的缩放
		mWebView.getSettings().setUseWideViewPort(true);
		//自适应屏幕
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Paired with the wide viewport, this starts the page zoomed out to fit the screen width.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		getArticleData();
	}

	/**
	 * @desc 对{@link NewYearsOriginFragment}添加的监听器
	 */
	@Override
	protected void registerListener() {
		pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The fetch goes through the view's message queue, so it starts after the refresh
				// callback returns.
				pull_to_refresh.post(new Runnable() {
					@Override
					public void run() {
						getArticleData();
					}
				});
			}
		});
	}

	/**
	 * Builds a complete UTF-8 document around the content, with a device-width viewport that
	 * disables user scaling and a padded, transparent body, then loads it with no base URL.
	 */
	public void initHtlml(String htmlField) {
		sbHtml = new StringBuffer();
		sbHtml.append(
				"<!DOCTYPE html><html><head><title>title</title><meta charset=\"utf-8\" />"
						+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">"
						+ "<meta name=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"padding: 10px; background-color: transparent; \" >");
		sbHtml.append(htmlField);
		sbHtml.append("</body ></html>");
		mWebView.loadDataWithBaseURL(null, sbHtml.toString(),
				"text/html", "utf-8", null);
	}

	/**
	 * @desc 请求数据
	 */
	public void getArticleData() {
		// The dialog shows on every fetch here, including refreshes, and each callback branch
		// hides it first.
		showLoadingDialog(null);
		atRequst = new DataInfoRequest();
		// 请求数据
		Map<String, String> map = new HashMap<>();
		map.put("dsid", "8");
		map.put("paras", "1887");
		OkHttpUtils.post().url("http://203.0.113.1:80/map")
				.params(map).build().execute(new JSONCallBack() {
			@Override
			public void onResponse(JSONObject response, int id) {
				hideLoadingDialog();
				// The spinner stops only when the container is on screen, before the response is
				// parsed.
				if (pull_to_refresh.isShown()) {
					pull_to_refresh.setRefreshing(false);
				}
				try {
					String success = response.getString("success");
					// A success value other than the text true, or a JSONException, leaves the
					// previously loaded page in the WebView, since this page has no no-data view.
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						String data = response.getString("data");
						String htmlField = JsonUtils.toString(data, "content");
						initHtlml(htmlField);
					}
				} catch (JSONException e) {
					XLog.e("TAG", e.getMessage(), e);
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				hideLoadingDialog();
				// A network error always stops the spinner and shows a short toast, and the
				// WebView keeps its last content.
				pull_to_refresh.setRefreshing(false);
				ToastUtil.showShort(getActivity(), "请求失败");
			}
		});
	}


}
