/*
 * Shows a paged list of painting items loaded from a paginated POST endpoint, with
 * pull-to-refresh, load-more on scroll and a tap-to-retry empty view. Each trigger (loadData,
 * refresh, retry, load more) sets page and calls getArticleData. Its JSON callback clears mList on
 * page 1, appends the new items, and compares page with totalPage to set the footer and
 * lastPageFlag. The fields page, mList and lastPageFlag are shared by all triggers and callbacks.
 * When the user has no app token, it shows a prompt, opens LoginActivity and finishes the host
 * activity instead of sending the request.
 */
package net.quamebex.teenagers.fragment.art;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.PaintingAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.PageListRequest;
import net.quamebex.teenagers.net.result.PaintingList;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintingTechniqueFragment extends BaseFragment {
  /**
   * Replaced with a fresh request object on every fetch, so it only ever holds the parameters of
   * the latest call.
   */
  private PageListRequest request = null;

  @Override
  protected int getLayout() {
    return R.layout.fragment_art_appreciate;
  }

  protected static final String TAG = "PaintingTechniqueFragment";

  private PullToRefreshView pull_to_refresh;
  private ListViewMore listView;
  private PaintingAdapter mAdapter = null;
  /**
   * Backing list passed to the adapter; it is cleared and appended in place, so the adapter sees
   * changes once notifyDataSetChanged runs.
   */
  private List<PaintingList> mList = new ArrayList<>();
  private Intent intent = null;
  /**
   * One-based page number of the last requested page: reset to 1 by every reload, incremented by
   * load more and stepped back when a later page fails.
   */
  private int page = 0;
  /**
   * Set once the last page has arrived; while true, onLoadMore sends no request.
   */
  private boolean lastPageFlag = false;
  // 无数据时显示的视图
  private RippleView rvNoData;
  private RelativeLayout rl_content;

  @Override
  protected void initComponent() {
    pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
    listView = (ListViewMore) findViewById(R.id.listView);

    mAdapter = new PaintingAdapter(getActivity(), mList);
    listView.setAdapter(mAdapter);
    // Start without a footer; the response adds one only when more pages remain.
    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
    listView.removeFooterView();
    page = 1;
    rvNoData = (RippleView) findViewById(R.id.rvNoData);
    rl_content = (RelativeLayout) findViewById(R.id.rl_content);
  }

  @Override
  public void loadData() {
    page = 1;
    // The dialog is hidden by both onResponse and onError.
    showLoadingDialog(null);
    getArticleData(page);
    super.loadData();
  }

  @Override
  protected void registerListener() {

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      }
    });

    pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
      @Override
      public void onRefresh() {

        // Posting defers the reload to a later pass of the UI thread's message queue instead of
        // running it inside the refresh callback.
        pull_to_refresh.post(new Runnable() {
          @Override
          public void run() {
            listView.removeFooterView();
            page = 1;
            getArticleData(page);
          }
        });

      }
    });

    listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
      @Override
      public void onLoadMore() {
        // Prevents requests past totalPage.
        if (!lastPageFlag) {
          listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
          // Incremented before the request; onError moves it back if this page fails.
          page++;
          getArticleData(page);
        }
      }
    });

    rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
      @Override
      public void onComplete(RippleView rippleView) {
        listView.removeFooterView();
        page = 1;
        getArticleData(page);
      }
    });
  }

  /**
   * The parameter shadows the page field; the callbacks use this captured value, so a later change
   * to the field does not alter how this response is applied.
   */
  public void getArticleData(final int page) {
    request = new PageListRequest();
    request.setDsid("3");
    request.setParas("172");
    request.setPageSize(String.valueOf(10));
    request.setCurrentPage(String.valueOf(page));

    // The request bean is flattened into form parameters.
    Map<String, String> maps = MapUtils.convertBean(request);
    // 未登录时跳转登录页
    String token = getUserInfo().getAppToken();
    // The token check comes after the parameters are built but before any network call, so a
    // logged-out user triggers no callback.
    if (token == null || TextUtils.isEmpty(token)) {
      ToastUtil.showShort(getContext(), "请先登录");
      Intent intent = new Intent();
      intent.setClass(getContext(), LoginActivity.class);
      startActivity(intent);
      getActivity().finish();
      return;
    }

    Map<String, String> header = new HashMap<>();
    header.put("eveapp", "android");
    header.put("appToken", getUserInfo().getAppToken());
    PostFormBuilder builder = OkHttpUtils.post();
    builder.url("http://203.0.113.10:80/paginate").headers(header).params(maps).build()
        .execute(new JSONCallBack() {
          @Override
          public void onResponse(JSONObject jsonObject, int i) {
            Log.d("shq", "onresponse: " + jsonObject);

            // Load-more state and spinners are reset before parsing, so they are cleared even if
            // parsing throws.
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
            hideLoadingDialog();
            if (pull_to_refresh.isShown()) {
              pull_to_refresh.setRefreshing(false);
            }

            try {
              String success = jsonObject.getString("success");
              if (!TextUtils.isEmpty(success) && success.equals("true")) {
                String data = jsonObject.getString("data");
                String totalPage = JsonUtils.toString(data, "totalPage");
                String objectstr = JsonUtils.toString(data, "list");
                ArrayList<PaintingList> lectures =
                    JsonUtils.listFromJson(objectstr, PaintingList.class);

                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                  mList.clear();
                }

                // Content stays visible if either this page or earlier pages have items: page 2
                // returning nothing while mList holds 10 items keeps the list; page 1 returning
                // nothing empties mList and shows the empty view.
                if ((lectures != null && lectures.size() > 0) || (mList != null
                    && mList.size() > 0)) {
                  showRlContent();
                  mList.addAll(lectures);
                  // With totalPage "3": page 2 adds the footer and keeps lastPageFlag false; page
                  // 3 removes it and sets lastPageFlag true.
                  if (page < Integer.valueOf(totalPage)) {
                    listView.addFooterView();
                    lastPageFlag = false;
                    listView.onLoadMoreComplete(false);
                  } else {
                    listView.removeFooterView();
                    lastPageFlag = true;
                    listView.onLoadMoreComplete(true);
                  }
                  mAdapter.notifyDataSetChanged();
                  if (pull_to_refresh.isShown()) {
                    pull_to_refresh.setRefreshing(false);
                  }
                } else {
                  showNoData();
                }
              } else {
                String msg = jsonObject.getString("msg");
                // A non-true success value hands the message to analyzeJson instead of touching
                // the list.
                analyzeJson(jsonObject, getActivity(), msg);
              }
            } catch (JSONException e) {
              // A parse error is only logged; the list and page stay as they were.
              XLog.e("TAG", e.getMessage(), e);
            }
          }

          @Override
          public void onError(Call call, Exception e, int i) {
            hideLoadingDialog();
            pull_to_refresh.setRefreshing(false);
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
            ToastUtil.showShort(getContext(), "网络异常，请检查您的网络是否良好！");
            // A failed page 3 puts the field back to 2, so the next load more requests page 3
            // again; a failed first page shows the empty view.
            if (page > 1) {
              PaintingTechniqueFragment.this.page = page - 1;
            } else {
              showNoData();
            }
          }
        });
  }

  // 有数据时显示列表
  protected void showRlContent() {
    rvNoData.setVisibility(View.GONE);
    pull_to_refresh.setVisibility(View.VISIBLE);
  }

  // 无数据时显示空视图
  protected void showNoData() {
    rvNoData.setVisibility(View.VISIBLE);
    pull_to_refresh.setVisibility(View.GONE);
  }
}
