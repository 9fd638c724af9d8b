/*
 * Opens a fixed web page about the festivals in a full-size WebView. JavaScript, the wide viewport
 * and zoom are enabled, and the page starts zoomed out. The page-start and page-finish hooks only
 * defer to the default client behaviour.
 */
package net.quamebex.teenagers.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import net.quamebex.teenagers.R;

/**
 * “我们的节日”网页界面
 */
public class OurHolidayWebView extends BaseActivity{

	private static final String TAG = "OurHolidayWebView";
	WebView wvLinkArticle;

	@Override
	protected int getLayout() {
		return R.layout.activity_link_article;
	}

	@Override
	protected void initComponent() {
		showTitleBackButton();
		setTitle("我们的节日");
		wvLinkArticle = (WebView) findViewById(R.id.wvLinkArticle);
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		wvLinkArticle.getSettings().setJavaScriptEnabled(true);

		String url = "http://203.0.113.11/info/cn/107";
		wvLinkArticle.loadUrl(url);
		// Setting any WebViewClient keeps followed links loading inside this WebView rather than
		// handing them to another app.
		wvLinkArticle.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		LinearLayout.LayoutParams wvLinkArticleLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		wvLinkArticle.setLayoutParams(wvLinkArticleLP);
		// The page starts at a quarter of its normal scale; with the wide viewport and zoom
		// support, the user can enlarge it by pinching.
		wvLinkArticle.setInitialScale(25);

		WebSettings settings = wvLinkArticle.getSettings();
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);// 设置可以支持缩放
		settings.setJavaScriptEnabled(true);
	}

	@Override
	protected void registerListener() {

	}
}
