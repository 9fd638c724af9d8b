/*
 * Shows a paged list of writing items loaded from the same paginated POST endpoint as other art
 * tabs, with pull-to-refresh and load-more on scroll. The fragment itself implements the load-more
 * and item-click interfaces, and getArticleData fills mList in its JSON callback, clearing it for
 * page 1 and comparing page with totalPage to set the footer and lastPageFlag. The adapter's
 * callback opens a detail activity for a result and remembers the item index in pos. When that
 * activity returns result code 2, the item's like count is raised by one locally. showResult
 * switches between the list and the base class's no-content view, which offers a reload.
 */
package net.quamebex.teenagers.fragment.art;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.ArtAppreciateDetailActivity;
import net.quamebex.teenagers.activity.ArtLectureDetailActivity;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.ArtWritingListAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.PageListRequest;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 艺术讲堂模块——写作技巧
 */
public class WritingSkillFragment extends BaseFragment
    implements AdapterView.OnItemClickListener, ListViewMore.OnRefreshLoadingMoreListener {
  protected static final String TAG = "WritingSkillFragment";

  private PageListRequest request = null;
  private PullToRefreshView pull_to_refresh;
  private ListViewMore listView;
  private ArtWritingListAdapter mAdapter = null;
  /**
   * Backing list shared with the adapter and filled in place by the response callback.
   */
  private List<ArtAppreciateList> mList = new ArrayList<>();
  private Intent intent = null;
  /**
   * One-based page number of the last request; reset to 1 on reload, incremented by load more,
   * stepped back on failure.
   */
  private int page = 0;
  private boolean lastPageFlag = false;

  /**
   * Index of the item whose detail was opened, read back in onActivityResult.
   */
  private int pos;

  @Override
  protected int getLayout() {
    return R.layout.fragment_art_lecture;
  }

  @Override
  protected void initComponent() {
    pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
    listView = (ListViewMore) findViewById(R.id.listView);

    mAdapter =
        new ArtWritingListAdapter(getActivity(), mList, new ArtWritingListAdapter.OnArtWriting() {

          @Override
          public void getPosition(int result) {
            pos = result;
            ArtAppreciateList appreciateList = mList.get(result);
            Intent intent = new Intent(getActivity(), ArtLectureDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("appreciateList", appreciateList);
            intent.putExtras(bundle);
            intent.putExtra("tabId", "4");
            // Request code 1 is what onActivityResult matches.
            startActivityForResult(intent, 1);
          }
        });
    listView.setAdapter(mAdapter);
    listView.removeFooterView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 详情页点赞后返回，本地点赞数加一
    if (requestCode == 1 && resultCode == 2) {
      // like_count is held as a string, so it is parsed, raised and stored back as text: "7"
      // becomes "8".
      int lineCount = Integer.parseInt(mList.get(pos).getLike_count()) + 1;
      mList.get(pos).setLike_count(lineCount + "");
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void loadData() {
    showLoadingDialog(null);
    page = 1;
    getArticleData(page);
    super.loadData();
  }

  @Override
  protected void registerListener() {
    pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        pull_to_refresh.post(new Runnable() {
          @Override
          public void run() {
            // Back to page 1 so the response clears the list instead of appending.
            page = 1;
            listView.removeFooterView();
            getArticleData(page);
          }
        });
      }
    });

    // The fragment's own onLoadMore handles scroll-triggered paging.
    listView.setOnRefreshLoadingMoreListener(this);
  }

  /**
   * The parameter shadows the page field; the callbacks use this captured value, and only failure
   * paths write the field.
   */
  public void getArticleData(final int page) {
    request = new PageListRequest();
    request.setDsid("3");
    request.setParas("171");
    request.setPageSize("10");
    request.setCurrentPage(String.valueOf(page));

    Map<String, String> maps = MapUtils.convertBean(request);

    Map<String, String> header = new HashMap<>();
    header.put("eveapp", "android");
    header.put("appToken", getUserInfo().getAppToken());
    OkHttpUtils.post()
        .headers(header)
        .url("http://203.0.113.10:80/paginate")
        .params(maps)
        .build()
        .execute(new JSONCallBack() {
          @Override
          public void onResponse(JSONObject jsonObject, int i) {
            hideLoadingDialog();
            if (pull_to_refresh.isShown()) {
              pull_to_refresh.setRefreshing(false);
            }
            try {
              String success = jsonObject.getString("success");
              if (!TextUtils.isEmpty(success) && success.equals("true")) {
                String data = jsonObject.getString("data");
                String objectstr = JsonUtils.toString(data, "list");
                JsonUtils.toString(data, "lastPage");
                ArrayList<ArtAppreciateList> lectures =
                    JsonUtils.listFromJson(objectstr, ArtAppreciateList.class);

                // Page 1 replaces the list; later pages append.
                if (page == 1) {
                  mList.clear();
                }
                mList.addAll(lectures);

                String totalPage = JsonUtils.toString(data, "totalPage");
                // With totalPage "3": page 2 adds the footer with lastPageFlag false; page 3
                // removes it and sets the flag.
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
                // Shows the list, or the no-content view if mList is still empty.
                showResult(false);
                if (pull_to_refresh.isShown()) {
                  pull_to_refresh.setRefreshing(false);
                }
              } else {
                String msg = jsonObject.getString("msg");
                analyzeJson(jsonObject, getActivity(), msg);
              }
            } catch (JSONException e) {
              // On a parse error the page field is moved back, load-more is closed with the
              // current flag and the no-content view with reload is shown.
              XLog.e("TAG", e.getMessage(), e);
              if (page > 1) {
                WritingSkillFragment.this.page = page - 1;
              }
              listView.onLoadMoreComplete(lastPageFlag);
              showResult(true);
            }
          }

          @Override
          public void onError(Call call, Exception e, int i) {
            // A failed page 4 sets the field to 3, so the next load more asks for page 4 again.
            if (page > 1) {
              WritingSkillFragment.this.page = page - 1;
            }
            listView.onLoadMoreComplete(lastPageFlag);
            showResult(true);
            hideLoadingDialog();
            pull_to_refresh.setRefreshing(false);
            ToastUtil.showShort(getContext(), "网络异常，请检查您的网络是否良好！");
          }
        });
  }

  public void showResult(boolean flagError) {
    // An error or an empty list shows the no-content view, whose click reloads from page 1 with
    // the loading dialog.
    if (flagError || mList.size() == 0) {
      showNoContent(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          page = 1;
          showLoadingDialog(null);
          listView.removeFooterView();
          getArticleData(page);
        }
      });
    } else {
      showContent();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Opens the tapped item in a detail activity without expecting a result.
    ArtAppreciateList appreciateList = mList.get(position);
    intent = new Intent(getActivity(), ArtAppreciateDetailActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("appreciateList", appreciateList);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  @Override
  public void onLoadMore() {
    // No request once the last page is loaded; otherwise show the loading footer and fetch the
    // next page.
    if (!lastPageFlag) {
      listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
      page++;
      getArticleData(page);
    }
  }
}
