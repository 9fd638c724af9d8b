/*
 * Shows a local HTML page from the app's assets folder in a WebView, with JavaScript enabled and
 * the on-screen zoom buttons hidden.
 */
package net.quamebex.teenagers.fragment.theme;

import android.webkit.WebView;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.BaseFragment;

public class VoteRuleFragment extends BaseFragment {
    WebView wvVoteRule;

    @Override
    protected int getLayout() {
        return R.layout.fragment_vote_rule;
    }

    @Override
    protected void initComponent() {
        // The view is looked up in the layout named by getLayout, so that layout must contain
        // wvVoteRule.
        wvVoteRule = (WebView) findViewById(R.id.wvVoteRule);
        wvVoteRule.loadUrl("file:///android_asset/index.html");
        //设置WebView属性，能够执行Javascript脚本
        wvVoteRule.getSettings().setJavaScriptEnabled(true);
        wvVoteRule.getSettings().setDisplayZoomControls(false);
    }

    @Override
    protected void registerListener() {

    }
}
