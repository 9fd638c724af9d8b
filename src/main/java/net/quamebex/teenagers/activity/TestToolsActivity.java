/*
 * Test screen for three widgets: a list of five fixed names shown through TestListAdapter, a
 * pull-to-refresh that loads nothing and only stops its spinner, and a ripple-effect image that
 * shows a toast.
 */
package net.quamebex.teenagers.activity;

import android.widget.ImageView;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.yalantis.phoenix.PullToRefreshView;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.TestListAdapter;
import net.quamebex.teenagers.utils.ToastUtil;

public class TestToolsActivity extends BaseActivity {

    private static final String TAG = "TestToolsActivity";
    private PullToRefreshView pull_to_refresh;
    private ListView list_view;

    /**
     * Fixed data for the list; the adapter gets this array and shows one row per name.
     */
    private String title[] = {"Tomy", "Mary", "Lisa", "rose", "John"};
    private TestListAdapter adapter;
    private RippleView rippleView;
    private ImageView image_view_icon;

    @Override
    protected int getLayout() {
        return R.layout.activity_test_tools;
    }

    @Override
    protected void initComponent() {
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        list_view = (ListView) findViewById(R.id.list_view);
        adapter = new TestListAdapter(this, title);
        list_view.setAdapter(adapter);
        rippleView = (RippleView) findViewById(R.id.rippleView);
        image_view_icon = (ImageView) findViewById(R.id.image_view_icon);

    }

    @Override
    protected void registerListener() {
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded: after 2000 ms the spinner is stopped, so refreshing changes
                // no rows. The delay runs on the view's own message queue.
                pull_to_refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_to_refresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // The toast fires only after the ripple animation completes, not at the moment of the
        // touch.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ToastUtil.showShort(getBaseContext(), "点击了带有水波纹效果的image");
            }
        });
    }
}
