/*
 * Shows a two-tab festival page, one tab for paper-cut and one for New Year paintings. Each tab
 * has six selector rows: the first five load a fixed Chinese passage into that tab's WebView, and
 * the sixth hides the WebView and fetches a paged image list from the server into a two-column
 * grid. The tab is known only by whether rlPaperCut is visible; the retry view uses this to choose
 * the "657" (paper-cut) or "656" (painting) request. getArticleData fills mList or mList2 in
 * place, and the adapters built in initData hold those same lists, so notifyDataSetChanged is
 * enough to redraw them. Tapping a grid cell opens a photo preview of that one image.
 */
package net.quamebex.teenagers.activity;

import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.PullBaseView;
import com.bigboo.widget.refreshloadmore.PullRecyclerView;
import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.prironor.photopicker.photopreview.PhotoPreviewIntent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.baseRecycleAdapter.BaseRecyclerAdapter;
import net.quamebex.teenagers.adapter.baseRecycleAdapter.BaseRecyclerHolder;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 春节-剪纸
 */
public class SpringPaperCutActivity extends BaseActivity implements PullBaseView.OnHeaderRefreshListener, PullBaseView.OnFooterRefreshListener, View.OnClickListener {

    private final static String TAG = "SpringPaperCutActivity";
    /**
     * One no-data view shared by both tabs; showNoData makes it visible, and a successful
     * non-empty response hides it again.
     */
    RippleView rvNoData;
    ImageView ivPaperCut;
    ImageView ivPainting;
    /**
     * Its visibility is the only record of the active tab, read by the retry listener in
     * registerListener.
     */
    RelativeLayout rlPaperCut;
    RelativeLayout rlPaperIntroduce;
    RelativeLayout rlPaperHistory;
    RelativeLayout rlPaperLegend;
    RelativeLayout rlPaperFeature;
    RelativeLayout rlPaperStyle;
    RelativeLayout rlPaperAppreciate;
    RelativeLayout rlPaintingIntroduce;
    RelativeLayout rlPaintingClassify;
    RelativeLayout rlPaintingGenre;
    RelativeLayout rlPaintingTechnics;
    RelativeLayout rlPaintingOrign;
    RelativeLayout rlPaintingAppreciate;
    private DataInfoRequest atRequst;
    private StringBuffer sbHtml;
    WebView mWebView;
    WebView mWebView2;
    TextView tvText;
    PullRecyclerView recyclerView;
    PullRecyclerView recyclerView2;
    private List<String> mDatas;
    private int page = 1;
    private int position = 0;
    /**
     * Backing list for adapter, the paper-cut grid; getArticleData clears it on page 1 and appends
     * to it, and it is never replaced, so the adapter's reference stays valid.
     */
    private List<ArtAppreciateList> mList = new ArrayList<>();
    private BaseRecyclerAdapter<ArtAppreciateList> adapter;
    /**
     * Becomes true on the first switch to the painting tab, so the delayed auto-select of its
     * first row runs only once per activity instance.
     */
    private boolean isFirst;
    private List<ArtAppreciateList> mList2 = new ArrayList<>();
    private BaseRecyclerAdapter<ArtAppreciateList> adapter2;
    /**
     * Request code passed when the photo preview is started from either grid.
     */
    public static final int REQUEST_CODE = 0X001;


    @Override
    protected int getLayout() {
        return R.layout.activity_spring_paper_cut;
    }

    /**
     * Binds every view and then calls initData, so the views exist before the WebViews and
     * adapters are set up; registerListener later uses adapter and adapter2 and needs this to have
     * run.
     */
    @Override
    protected void initComponent() {
        Glide.with(this);
        showTitleBackButton();
        setStatusBackgroud(R.drawable.bg_spring_title);
        ivPaperCut = (ImageView) findViewById(R.id.ivPaperCut);
        ivPainting = (ImageView) findViewById(R.id.ivPainting);
        rlPaperCut = (RelativeLayout) findViewById(R.id.rlPaperCut);
        rlPaperCut = (RelativeLayout) findViewById(R.id.rlPaperCut);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView2 = (WebView) findViewById(R.id.webview2);
        recyclerView = (PullRecyclerView) findViewById(R.id.recyclerView);
        recyclerView2 = (PullRecyclerView) findViewById(R.id.recyclerView2);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        rlPaperIntroduce = (RelativeLayout) findViewById(R.id.rlPaperIntroduce);
        rlPaperHistory = (RelativeLayout) findViewById(R.id.rlPaperHistory);
        rlPaperLegend = (RelativeLayout) findViewById(R.id.rlPaperLegend);
        rlPaperFeature = (RelativeLayout) findViewById(R.id.rlPaperFeature);
        rlPaperStyle = (RelativeLayout) findViewById(R.id.rlPaperStyle);
        rlPaperAppreciate = (RelativeLayout) findViewById(R.id.rlPaperAppreciate);
        rlPaintingIntroduce = (RelativeLayout) findViewById(R.id.rlPaintingIntroduce);
        rlPaintingClassify = (RelativeLayout) findViewById(R.id.rlPaintingClassify);
        rlPaintingGenre = (RelativeLayout) findViewById(R.id.rlPaintingGenre);
        rlPaintingTechnics = (RelativeLayout) findViewById(R.id.rlPaintingTechnics);
        rlPaintingOrign = (RelativeLayout) findViewById(R.id.rlPaintingOrign);
        rlPaintingAppreciate = (RelativeLayout) findViewById(R.id.rlPaintingAppreciate);
        initData();
    }

    /**
     * Prepares both WebViews and puts the paper-cut introduction into the first. It creates both
     * grid adapters over the shared lists. The painting WebView stays empty until its first row is
     * selected.
     */
    private void initData() {
        initWebView(mWebView);
        initWebView(mWebView2);
        // Same text as the rlPaperIntroduce case in onClick, so the paper-cut tab opens showing
        // its first section.
        this.initHtlml(mWebView, "窗花是贴在窗纸或窗户玻璃上的剪纸。过去无论南方北方，春节期间都贴窗花。现在南方只结婚时才贴，春节一般不贴了。而北方贴窗花还盛行，在河北丰宁，春节期间若谁家未贴窗花，人们就会猜测这个家庭是否出了事。剪纸品种之一。为烘托节日气氛，广大农村春节前在窗子上张贴的剪纸。窗花的样式，一般比较自由，除了贴在四角的“角花”和折剪的“团花”之外，其外轮廓都没有什么限制。窗花的题材内容非常广泛，以戏曲故事数量较大。窗花北方较为普遍。窗花是民间剪纸中分布最广、数量最大、最为普及的品种。分为“南北风格”，南方以“精致”为美，其特点是玲珑剔透；北方以朴实生动为美，其特点是天真浑厚。其他剪纸品种都是在窗花基础上发展与延伸。南北各地农村在春节期间都要贴窗花，以此达到装点环境、渲染气氛的目的，并寄托着辞旧迎新、接福纳祥的愿望。窗花无论题材、表现手法、剪刻技艺都是剪刻艺术中最具有代表性的。近、现代窗花兼职已渐渐形成独立的艺术门类，但由于他们最初源于民间喜庆或民俗活动中的剪贴画，且多贴于农村窗户的白纸上而被称为“窗花”。窗花对每个人来讲，是一个能引起许多流连和情感的美妙称谓。农历正月初一，俗称春节，这一天，贴窗花装饰居室环境成为我国春节喜庆活动的一个重要内容。");
        // Two columns per row in each grid; both use the same item layout.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseRecyclerAdapter<ArtAppreciateList>(this, mList, R.layout.item_spring_paper_cut) {
            @Override
            public void convert(BaseRecyclerHolder helper, ArtAppreciateList item, int position, boolean isScrolling) {
                // Binds only the image URL of the entry at this position; no text from
                // ArtAppreciateList is shown in a cell.
                helper.setImageByUrl(R.id.ivTiTleImg, mList.get(position).getTitle_img());
            }
        };
        adapter2 = new BaseRecyclerAdapter<ArtAppreciateList>(this, mList2, R.layout.item_spring_paper_cut) {
            @Override
            public void convert(BaseRecyclerHolder helper, ArtAppreciateList item, int position, boolean isScrolling) {
                helper.setImageByUrl(R.id.ivTiTleImg, mList2.get(position).getTitle_img());
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView2.setAdapter(adapter2);
    }

    /**
     * The parameter hides the mWebView field, so the same settings go to whichever WebView is
     * passed in.
     */
    private void initWebView(WebView mWebView) {
        // A transparent view background, matched by the transparent body style in initHtlml, lets
        // the activity background show behind the text.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // The wide viewport together with overview mode loads the page zoomed out to fit the
        // screen width; SINGLE_COLUMN reflows text to the view width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * The refresh callbacks for both grids go to this activity, and the same onClick handles both
     * tab icons and all twelve selector rows.
     */
    @Override
    protected void registerListener() {
        recyclerView.setOnHeaderRefreshListener(this);
        recyclerView.setOnFooterRefreshListener(this);
        recyclerView2.setOnHeaderRefreshListener(this);
        recyclerView2.setOnFooterRefreshListener(this);
        // The position is an index into mList because adapter was built over that list.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // A one-element path list, so the preview always shows just the tapped image at
                // index 0.
                ArrayList<String> path = new ArrayList<>();
                path.add(mList.get(position).getTitle_img());
                PhotoPreviewIntent intent = new PhotoPreviewIntent(SpringPaperCutActivity.this);
                intent.setCurrentItem(0);
                intent.setPhotoPaths(path);
                intent.setStyle("festival");
                // Started for a result with REQUEST_CODE; both grids use the same code.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        adapter2.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                ArrayList<String> path = new ArrayList<>();
                path.add(mList2.get(position).getTitle_img());
                PhotoPreviewIntent intent = new PhotoPreviewIntent(SpringPaperCutActivity.this);
                intent.setCurrentItem(0);
                intent.setPhotoPaths(path);
                intent.setStyle("festival");
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // The no-data layer is shared by both grids, so retrying reloads page 1 of the visible tab.
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                showLoadingDialog(null);
                // A visible rlPaperCut means the paper-cut tab, so "657" is requested; otherwise
                // "656". The first page is always reloaded, which clears that tab's list before
                // refilling it.
                getArticleData(1, rlPaperCut.getVisibility() == View.VISIBLE ? "657" : "656");
            }
        });
        // Tab icons and selector rows all go through onClick, which switches on the view id.
        ivPaperCut.setOnClickListener(this);
        ivPainting.setOnClickListener(this);
        rlPaperIntroduce.setOnClickListener(this);
        rlPaperHistory.setOnClickListener(this);
        rlPaperLegend.setOnClickListener(this);
        rlPaperFeature.setOnClickListener(this);
        rlPaperStyle.setOnClickListener(this);
        rlPaperAppreciate.setOnClickListener(this);
        rlPaintingIntroduce.setOnClickListener(this);
        rlPaintingClassify.setOnClickListener(this);
        rlPaintingGenre.setOnClickListener(this);
        rlPaintingTechnics.setOnClickListener(this);
        rlPaintingOrign.setOnClickListener(this);
        rlPaintingAppreciate.setOnClickListener(this);
    }

    /**
     * 加载数据
     *
     * @param page
     */
    public void getArticleData(final int page, final String dsid) {

        // Request parameters come from getParams, and the result is cast to a string map. The dsid
        // argument travels as the paras field and also decides, in the response, which list and
        // adapter receive the items.
        Map<String, String> maps = (Map<String, String>) getParams(page, dsid);
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:80/paginate")
                .headers(header)
                .params(maps)
                .build()
                .execute(new JSONCallBack() {

                    // The callbacks update views and lists directly. Whatever the outcome,
                    // including a JSONException, execution reaches the block that hides the dialog
                    // and ends all four refresh indicators.
                    @Override
                    public void onResponse(JSONObject jsonObject, int arg1) {
                        try {
                            String success = jsonObject.getString("success");
                            // success is read as a string and must equal "true" exactly; any other
                            // value goes to analyzeJson with the server's msg.
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                // Only the first page clears, and only the list of the tab that
                                // asked, so the other tab's grid keeps its items.
                                if (1 == page && dsid.equals("657")) {
                                    mList.clear();
                                }
                                if (1 == page && dsid.equals("656")) {
                                    mList2.clear();
                                }
                                String data = jsonObject.getString("data");
                                JsonUtils.toString(data, "totalPage");
                                String list = JsonUtils.toString(data, "list");
                                // The items are parsed from the "list" field inside the "data"
                                // string; the null check below allows for no list coming back.
                                ArrayList<ArtAppreciateList> mList1 = JsonUtils.listFromJson(list, ArtAppreciateList.class);
                                if (dsid.equals("657")) {
                                    // Since && binds tighter than ||, the grid is kept if new
                                    // items arrived or the list already has some. For example,
                                    // page 1 with 0 items finds mList just cleared and shows
                                    // no-data, while page 2 with 0 items after 20 existing keeps
                                    // the grid and adds nothing.
                                    if (mList1 != null && mList1.size() > 0 || (mList != null && mList.size() > 0)) {
                                        rvNoData.setVisibility(View.GONE);
                                        mList.addAll(mList1);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Falls through to the dialog and refresh-completion
                                        // calls below.
                                        adapter.notifyDataSetChanged();
                                        showNoData();
                                    }
                                }
                                if (dsid.equals("656")) {
                                    // Same rule for the painting tab, using mList2 and adapter2.
                                    if (mList1 != null && mList1.size() > 0 || (mList2 != null && mList2.size() > 0)) {
                                        rvNoData.setVisibility(View.GONE);
                                        mList2.addAll(mList1);
                                        adapter2.notifyDataSetChanged();
                                    } else {
                                        adapter2.notifyDataSetChanged();
                                        showNoData();
                                    }
                                }
                            } else {
                                // Any non-"true" success value is handed with msg to analyzeJson
                                // from the base class.
                                String msg = jsonObject.getString("msg");
                                analyzeJson(jsonObject, SpringPaperCutActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; the lists keep their earlier
                            // contents.
                            XLog.e(TAG, e.getMessage(), e);
                        }
                        // Only later pages scroll, and only the paper-cut grid, to the index just
                        // past the old end of mList.
                        if (page != 1) {
                            recyclerView.scrollToPosition(mList.size());
                        }
                        // Stores the grid's bottom edge in the position field after every
                        // response.
                        position = recyclerView.getBottom();
                        // Closes any dialog opened by the retry listener; the calls after it
                        // finish every indicator, because the request does not track which grid
                        // started it.
                        hideLoadingDialog();
                        //刷新完成
                        recyclerView.onFooterRefreshComplete();
                        recyclerView.onHeaderRefreshComplete();
                        recyclerView2.onFooterRefreshComplete();
                        recyclerView2.onHeaderRefreshComplete();
                    }

                    // A transport failure leaves the lists untouched but still shows the no-data
                    // view, even if the grid already had items, and tells the user the request
                    // failed.
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        hideLoadingDialog();
                        //刷新完成
                        recyclerView.onFooterRefreshComplete();
                        recyclerView.onHeaderRefreshComplete();
                        recyclerView2.onFooterRefreshComplete();
                        recyclerView2.onHeaderRefreshComplete();
                        ToastUtil.showShort(SpringPaperCutActivity.this, "请求失败");
                        showNoData();

                    }
                });
    }

    /**
     * 获取网络请求参数
     *
     * @param page
     */
    public Object getParams(int page, String dsid) {
        // The dsid field is always "3" (the existing comment marks it as article), and the
        // caller's dsid goes into paras. Page 1 sends currentPage "1", so page n covers items
        // 20(n-1)+1 to 20n.
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");//文章
        dataRequest.setParas(dsid);
        dataRequest.setCurrentPage(String.valueOf(page));
        // Each page holds at most 20 items, sent like the page number as a string.
        dataRequest.setPageSize("20");
        // MapUtils turns the bean's fields into the form parameters that getArticleData posts.
        return MapUtils.convertBean(dataRequest);
    }

    /**
     * 初始化html 生成
     *
     * @param webView
     * @param htmlText 内容
     */
    public void initHtlml(WebView webView, String htmlText) {
        // A new buffer for each call, so every section replaces the earlier page instead of adding
        // to it.
        sbHtml = new StringBuffer();
        // The head declares UTF-8 twice and fixes the viewport at scale 1.0 with user scaling off;
        // the body is padded 10px and transparent.
        sbHtml.append("<!DOCTYPE html>" + "<html>" + "<head>" + "<title>title</title>" + "<meta charset=\"utf-8\" />" + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">" + "<meta name=\"content-type\" content=\"text/html; charset=UTF-8\">" + "</head>" + "<body style=\"padding: 10px; background-color: transparent; \" >");
        // The passage is added with no escaping, so any markup in it would be rendered as HTML.
        sbHtml.append(htmlText);
        sbHtml.append("</body >" + "</html>");
        // With a null base URL the page has no origin of its own; the "utf-8" encoding argument
        // matches the meta tags so the Chinese text decodes correctly.
        webView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html", "utf-8", null);
    }

    /**
     * 显示没有数据页面
     */
    protected void showNoData() {
        // Visibility only; the grid contents are not cleared here.
        rvNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Pulling either grid does not request a page; it only ends the indicators on both grids, so
     * paging goes through getArticleData alone.
     */
    @Override
    public void onFooterRefresh(PullBaseView view) {
        //刷新完成
        recyclerView.onFooterRefreshComplete();
        recyclerView.onHeaderRefreshComplete();
        recyclerView2.onFooterRefreshComplete();
        recyclerView2.onHeaderRefreshComplete();
    }

    /**
     * Same for pull-down: no reload, just the end of every indicator.
     */
    @Override
    public void onHeaderRefresh(PullBaseView view) {
        //刷新完成
        recyclerView.onFooterRefreshComplete();
        recyclerView.onHeaderRefreshComplete();
        recyclerView2.onFooterRefreshComplete();
        recyclerView2.onHeaderRefreshComplete();
    }

    /**
     * Tab icons change visibility and icons. Selector rows first mark themselves with
     * setBackground or setBackground2, which also shows or hides the tab's WebView, and then
     * either load a passage or fetch page 1 of the image list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPaperCut:
                // Showing rlPaperCut is what makes the retry listener treat the paper-cut tab as
                // current.
                rlPaperCut.setVisibility(View.VISIBLE);
                ivPaperCut.setImageResource(R.drawable.ic_papaer_cut_selected);
                ivPainting.setImageResource(R.drawable.ic_spring_painting);
                break;
            case R.id.ivPainting:
                // Only the paper-cut container is hidden; nothing here sets the painting content's
                // visibility.
                rlPaperCut.setVisibility(View.GONE);
                ivPaperCut.setImageResource(R.drawable.ic_papaer_cut);
                ivPainting.setImageResource(R.drawable.ic_spring_painting_selected);
                // isFirst is set before the post, so a second tap within the 500 ms delay cannot
                // queue another auto-select.
                if (!isFirst) {
                    isFirst = true;
                    // The Handler is made on the UI thread that runs onClick, so the delayed
                    // performClick comes back into this switch as a real rlPaintingIntroduce click
                    // and highlights that row.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            rlPaintingIntroduce.performClick();
                        }
                    }, 500);
                }
                break;
            case R.id.rlPaperIntroduce:
                // Codes 11 to 16 stand for the six paper-cut rows in layout order; setBackground
                // uses them to pick one highlighted row.
                setBackground(11);
                this.initHtlml(mWebView, "窗花是贴在窗纸或窗户玻璃上的剪纸。过去无论南方北方，春节期间都贴窗花。现在南方只结婚时才贴，春节一般不贴了。而北方贴窗花还盛行，在河北丰宁，春节期间若谁家未贴窗花，人们就会猜测这个家庭是否出了事。剪纸品种之一。为烘托节日气氛，广大农村春节前在窗子上张贴的剪纸。窗花的样式，一般比较自由，除了贴在四角的“角花”和折剪的“团花”之外，其外轮廓都没有什么限制。窗花的题材内容非常广泛，以戏曲故事数量较大。窗花北方较为普遍。窗花是民间剪纸中分布最广、数量最大、最为普及的品种。分为“南北风格”，南方以“精致”为美，其特点是玲珑剔透；北方以朴实生动为美，其特点是天真浑厚。其他剪纸品种都是在窗花基础上发展与延伸。南北各地农村在春节期间都要贴窗花，以此达到装点环境、渲染气氛的目的，并寄托着辞旧迎新、接福纳祥的愿望。窗花无论题材、表现手法、剪刻技艺都是剪刻艺术中最具有代表性的。近、现代窗花兼职已渐渐形成独立的艺术门类，但由于他们最初源于民间喜庆或民俗活动中的剪贴画，且多贴于农村窗户的白纸上而被称为“窗花”。窗花对每个人来讲，是一个能引起许多流连和情感的美妙称谓。农历正月初一，俗称春节，这一天，贴窗花装饰居室环境成为我国春节喜庆活动的一个重要内容。");
                break;
            case R.id.rlPaperHistory:
                setBackground(12);
                this.initHtlml(mWebView, "窗花已有上千年的历史,在宋朝、元朝逐渐流传，逐渐成形。我国的民间剪纸手工艺术有它自身的形成和发展过程，我国纸的发明是在公元前的西汉时代，在此之前是不可 窗花 能有剪纸艺术的出现的，但当时人们运用薄片材料，通过镂空雕刻的技法制成工艺品，却早在未出现纸时就已流行，即以雕、镂、剔、刻、剪的技法在金箔、皮革、绢帛，甚至在树叶上剪刻纹样。《史记》中的剪桐封弟记述了西周初期成王用梧桐叶剪成“圭”赐其弟，封姬虞到唐为侯。战国时期就有用皮革镂花，（湖北江凌望山一号楚墓出土文物之一），银箔镂空刻花（河南辉县固围村战国遗址出土文物之一），都与剪纸同出一撤，他们的出现都为民间剪纸的形成奠定了一定的基础。我国最早的剪纸作品发现，是在1967年我国考古学家在新疆吐鲁番盆地的高昌遗址附近的阿斯塔那古北朝幕群中，发现的两张团花剪纸，他们采用的是麻料纸，都是折叠型祭祀剪纸，他们的发现为我国的剪纸形成提供了实物佐证。");
                break;
            case R.id.rlPaperLegend:
                setBackground(13);
                this.initHtlml(mWebView, "民间木版年画的体裁有很多，也很讲究。门神是贴在院门上的，根据门神的种类，又细分为贴在大门、二门、后门或闺房门上的区别。神像有灶王神、天地神、仓房财神，甚至贴在牛棚马圈上的车马神。“中堂”贴在客厅，“月光”贴于窗旁，斗方则贴在箱柜或升、斗上，真是各有规矩。总之，过年时，屋里屋外，院内院外，各个角落都贴得红红火火，花花绿绿，既用以表达了主人的心愿，又布置烘托了节日气氛。");
                break;
            case R.id.rlPaperFeature:
                setBackground(14);
                this.initHtlml(mWebView, "线线相连与线线相断，剪纸作品由于是在纸上剪出或刻出的，因此必须采取镂空的办法，由于镂空，就形成了阳纹的剪纸必须线线相连，阴纹的剪纸必须线线相断，如果把一部分的线条剪断了，就会使整张剪纸支离破碎，形不成画面。由此就产生了千刻不落，万剪不断的结构。这是剪纸艺术的一个重要特点。剪纸很讲究线条，因为剪纸的画面就是由线条构成的。根据实践经验把剪纸的线条归纳为五个字：“圆、尖、方、缺、线 窗花”。要求达到：“圆如秋月、尖如麦芒、方如青砖、缺如锯齿、线如胡须。”可以说线条是剪纸造型的基础。在构图上，剪纸不同于其他绘画，”它较难表现三度空间、场景和形象的层层重叠，对于物象之间的比例和透视关系也往往有所突破。它主要依据形象在内容上的联系，较多使用组合的手法，由于在造型上的夸张变形，又可使用图案形式美的一些规律，作对称、均齐、平衡、组合、连续等处理。它可以把太阳、月亮、星星，飞鸟、云彩，同地面上的建筑物、人群，动物同时安排在一个画面上。常见的有“层层垒高”或并用“隔物换景”的形势。");
                break;
            case R.id.rlPaperStyle:
                setBackground(15);
                this.initHtlml(mWebView, "窗花都选用适合纹样，山东的窗花多直条式，是适合该地直棂窗而形成的；西北的窗花逢中用“十”字将完整的剪纸分成四大块，也是适合该地窗户中心有一个十字格而形成的。湖南的窗花有固定的组合形式，一般是中心贴双喜团花，四角贴蝴蝶角花，团花两旁再配一对喜烛和花篮、盘花。为了不影响室内采光，窗花多为阳剪，以求得较多镂空的面积。窗花的外轮廓和窗架之间要求舒密有致、构图格局均衡，除装饰美好的因素外，还能起到防寒和透风流通的实用作用。为追求清新、亮堂、明快的室内装饰效果，窗花剪刻多用细线造型，达到镂空玲珑的视觉效果。");
                break;
            case R.id.rlPaperAppreciate:
                setBackground(16);
                // Code 16 has already hidden mWebView, and page 1 with "657" clears and refills
                // mList.
                getArticleData(1, "657");
                break;
            case R.id.rlPaintingIntroduce:
                // Codes 21 to 26 do the same for the painting rows, through setBackground2 and
                // mWebView2.
                setBackground2(21);
                this.initHtlml(mWebView2, "年画（new year paintings） 是中国画的一种，始于古代的“门神画”。清光绪年间，正式称为年画，是中国特有的一种绘画体裁，也是中国农村老百姓喜闻乐见的艺术形式。大都用于新年时张贴，装饰环境，含有祝福新年吉祥喜庆之意，故名。传统民间年画多用木板水印制作。旧年画因画幅大小和加工多少而有不同称谓。整张大的叫“宫尖”，一纸三开的叫“三才”。加工多而细致的叫“画宫尖”、 “画三才”。颜色上用金粉描画的叫“金宫尖”、“金三才”。六月以前的产品叫“青版”，七、八月以后的产品叫“秋版”。各地对年画的称谓南辕北辙，北京叫“画片”、“卫画”，苏州叫“画张”，浙江叫“花纸”，福建叫“神符”，四川叫“斗方”，不一而足。今天，各地对年画逐渐约定俗成地简称为“年画”。年画是中华民族祈福迎新的一种民间工艺品，是一种承载着人民大众对未来美好憧憬的民间艺术表现形式。历史上，民间对年画有着多种称呼：宋朝叫“纸画”，明朝叫“画贴”，清朝叫“画片”，直到清朝道光年间，文人李光庭在文章中写到：“扫舍之后，便贴年画，稚子之戏耳。”年画由此定名。传统年画以木刻水印为主，追求拙朴的风格与热闹的气氛因而画的线条单纯、色彩鲜明。表达人们祈望丰收的心情和对幸福生活的憧憬具有浓郁的民族特色与乡土气息。");
                break;
            case R.id.rlPaintingClassify:
                setBackground2(22);
                this.initHtlml(mWebView2, "年画的分类按印制工艺分，可分为木板年画、水彩年画、扑灰年画、胶印年画。按着色层次分，可分为单色年画、黑白年画、彩色年画。按年代长度分，可分为古代年画、近代年画、当代年画。按国家地区分，可分为中国年画、西洋年画。按年度月份分，可分为年度年画、月份年画。");
                break;
            case R.id.rlPaintingGenre:
                setBackground2(23);
                this.initHtlml(mWebView2, "民间木版年画的体裁有很多，也很讲究。门神是贴在院门上的，根据门神的种类，又细分为贴在大门、二门、后门或闺房门上的区别。神像有灶王神、天地神、仓房财神，甚至贴在牛棚马圈上的车马神。“中堂”贴在客厅，'月光'贴于窗旁，斗方则贴在箱柜或升、斗上，真是各有规矩。总之，过年时，屋里屋外，院内院外，各个角落都贴得红红火火，花花绿绿，既用以表达了主人的心愿，又布置烘托了节日气氛。");
                break;
            case R.id.rlPaintingTechnics:
                setBackground2(24);
                this.initHtlml(mWebView2, "大抵经过画稿、构线、木刻、制版、印刷、人工彩绘、装裱等几道工序。制作木版年画的技艺，多为世代相传，工艺考究，镂刻精微。年画艺人可谓匠心独具，对各年龄层次的人所居住房间适合贴什么样的年画，都有考虑。其中有一类年画，是专用来布置新房的，此类年画习称“喜画”。喜画多围绕早生贵子、夫妻恩爱、家庭和睦美满等内容来创作，字意吉祥。这些画，有的可单独张贴，有的颇有讲究，要成双成对张贴，如“麒麟送子”图，以迎合“好事成双”的心理。其张贴的方位，一般选在窗旁、窗顶、炕头墙壁和另一头墙壁。由于现代印刷技术的冲击，民间木版和手绘年画在市场上已经很难见到了，这种承载民族文化与情感的传统民间艺术，不知不觉中已经淡出人们的生活。但年画却因为它是历史的缩影，有着独特的绘画语言和雕版工艺所表达的美感以及民俗民风的完美体现，反而凸显其市场收藏投资价值。老年画多少年来一直是人民大众喜闻乐见之物，然而因其创作者都是民间匠人，一直不为达官贵人、文人墨客所重视。");
                break;
            case R.id.rlPaintingOrign:
                setBackground2(25);
                this.initHtlml(mWebView2, "年画起源于古代的门神画，而门神画早在尧舜时期就出现。据东汉《独断》记载，汉代民间已有门上贴的“神荼”、“郁垒”升像。现存最早的年画是宋版的《隋朝窈窕呈倾国之芳容》，画的是王昭君、赵飞燕、班姬、绿珠，习称《四美图》。明初年间，日本人曾在甘肃发现两种宋朝的年画：一幅就是《四美图》，都作高客长袖的宫装；另一幅是灶王爷和关圣帝君。两幅画上都盖有“平阳姬家雕郎”的店铺字样，足见在宋时人物年画已具规模。当时朱元璋提倡过新年要贴春联，这样发展下来，年画也就特别发达起来。今日保存下来的，还有明万历年间最流行的彩色套印的木刻福绿寿三星图、天官赐福图等，刻工颇精致，迄今仍为民间所师法。还有实用的历画，如：春牛、灶马、芒神等；清代人才辈出，年画的题材更加广泛，除了人物、花卉、山水等艺术作品外，还有“老鼠嫁女”、“王婆骂鸡”等讽喻画，以及用歇后语构成的连环图画，予人以一种幽默感。印制方面亦有各种各样，有木板、有石印、有胶版、有国画、有水彩、有图案、有单线平涂。有炭彩、有仿古、有创作，甚至有翻印西洋画的，例如姑苏年画中之“西洋之剧场”就是。民间年画、门神，俗称“喜画”，旧时人们盛行在室内贴年画，户上贴门神，以祝愿新年吉庆，驱凶迎祥。年画是中国民间最普及的艺术品之一，每值岁末，多数地方都有张贴年画、门神以及对联的习俗，以增添节日的喜庆气氛。年画因一年更换，或张贴后可供一年欣赏之用，故称“年画”。年画起源于古代的门神画，而门神画早在尧舜时期就出现。据东汉《独断》记载，汉代民间已有门上贴的“神荼”、“郁垒”升像。现存最早的年画是宋版的《隋朝窈窕呈倾国之芳容》，画的是王昭君、赵飞燕、班姬、绿珠，习称《四美图》。明初年间，日本人曾在甘肃发现两种宋朝的年画：一幅就是《四美图》，都作高客长袖的宫装；另一幅是灶王爷和关圣帝君。两幅画上都盖有“平阳姬家雕郎”的店铺字样，足见在宋时人物年画已具规模。当时朱元璋提倡过新年要贴春联，这样发展下来，年画也就特别发达起来。今日保存下来的，还有明万历年间最流行的彩色套印的木刻福绿寿三星图、天官赐福图等，刻工颇精致，迄今仍为民间所师法。还有实用的历画，如：春牛、灶马、芒神等；清代人才辈出，年画的题材更加广泛，除了人物、花卉、山水等艺术作品外，还有“老鼠嫁女”、“王婆骂鸡”等讽喻画，以及用歇后语构成的连环图画，予人以一种幽默感。印制方面亦有各种各样，有木板、有石印、有胶版、有国画、有水彩、有图案、有单线平涂。有炭彩、有仿古、有创作，甚至有翻印西洋画的，例如姑苏年画中之“西洋之剧场”就是。民间年画、门神，俗称“喜画”，旧时人们盛行在室内贴年画，户上贴门神，以祝愿新年吉庆，驱凶迎祥。年画是中国民间最普及的艺术品之一，每值岁末，多数地方都有张贴年画、门神以及对联的习俗，以增添节日的喜庆气氛。年画因一年更换，或张贴后可供一年欣赏之用，故称“年画”。年画起源于古代的门神画，而门神画早在尧舜时期就出现。据东汉《独断》记载，汉代民间已有门上贴的“神荼”、“郁垒”升像。现存最早的年画是宋版的《隋朝窈窕呈倾国之芳容》，画的是王昭君、赵飞燕、班姬、绿珠，习称《四美图》。明初年间，日本人曾在甘肃发现两种宋朝的年画：一幅就是《四美图》，都作高客长袖的宫装；另一幅是灶王爷和关圣帝君。两幅画上都盖有“平阳姬家雕郎”的店铺字样，足见在宋时人物年画已具规模。当时朱元璋提倡过新年要贴春联，这样发展下来，年画也就特别发达起来。今日保存下来的，还有明万历年间最流行的彩色套印的木刻福绿寿三星图、天官赐福图等，刻工颇精致，迄今仍为民间所师法。还有实用的历画，如：春牛、灶马、芒神等；清代人才辈出，年画的题材更加广泛，除了人物、花卉、山水等艺术作品外，还有“老鼠嫁女”、“王婆骂鸡”等讽喻画，以及用歇后语构成的连环图画，予人以一种幽默感。印制方面亦有各种各样，有木板、有石印、有胶版、有国画、有水彩、有图案、有单线平涂。有炭彩、有仿古、有创作，甚至有翻印西洋画的，例如姑苏年画中之“西洋之剧场”就是。民间年画、门神，俗称“喜画”，旧时人们盛行在室内贴年画，户上贴门神，以祝愿新年吉庆，驱凶迎祥。年画是中国民间最普及的艺术品之一，每值岁末，多数地方都有张贴年画、门神以及对联的习俗，以增添节日的喜庆气氛。年画因一年更换，或张贴后可供一年欣赏之用，故称“年画”。");
                break;
            case R.id.rlPaintingAppreciate:
                setBackground2(26);
                // Same as the paper-cut image row, but "656" targets mList2 and adapter2.
                getArticleData(1, "656");
                break;
            default:
                break;
        }
    }

    /**
     * Every row is set to either the selected or the normal drawable, so a code from 11 to 16
     * leaves exactly one row highlighted, and any other value highlights none.
     */
    private void setBackground(int position) {
        if (position == 11) {
            rlPaperIntroduce.setBackgroundResource(R.drawable.ic_spring_switch_selected);
        } else {
            rlPaperIntroduce.setBackgroundResource(R.drawable.ic_spring_switch);
        }
        if (position == 12) {
            rlPaperHistory.setBackgroundResource(R.drawable.ic_spring_switch_selected);
        } else {
            rlPaperHistory.setBackgroundResource(R.drawable.ic_spring_switch);
        }
        if (position == 13) {
            rlPaperLegend.setBackgroundResource(R.drawable.ic_spring_switch_selected);
        } else {
            rlPaperLegend.setBackgroundResource(R.drawable.ic_spring_switch);
        }
        if (position == 14) {
            rlPaperFeature.setBackgroundResource(R.drawable.ic_spring_switch_selected);
        } else {
            rlPaperFeature.setBackgroundResource(R.drawable.ic_spring_switch);
        }
        if (position == 15) {
            rlPaperStyle.setBackgroundResource(R.drawable.ic_spring_switch_selected);
        } else {
            rlPaperStyle.setBackgroundResource(R.drawable.ic_spring_switch);
        }
        // Only code 16 hides the paper-cut WebView; every other code shows it again, so leaving
        // the image row brings the text back.
        if (position == 16) {
            rlPaperAppreciate.setBackgroundResource(R.drawable.ic_spring_switch_selected);
            mWebView.setVisibility(View.GONE);
        } else {
            rlPaperAppreciate.setBackgroundResource(R.drawable.ic_spring_switch);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as setBackground, but over the painting rows and mWebView2 with codes 21 to 26.
     */
    private void setBackground2(int position) {
        if (position == 21) {
            rlPaintingIntroduce.setBackgroundResource(R.drawable.ic_spring_switch_selected);
        } else {
            rlPaintingIntroduce.setBackgroundResource(R.drawable.ic_spring_switch);
        }
        if (position == 22) {
            rlPaintingClassify.setBackgroundResource(R.drawable.ic_spring_switch_selected);
        } else {
            rlPaintingClassify.setBackgroundResource(R.drawable.ic_spring_switch);
        }
        if (position == 23) {
            rlPaintingGenre.setBackgroundResource(R.drawable.ic_spring_switch_selected);
        } else {
            rlPaintingGenre.setBackgroundResource(R.drawable.ic_spring_switch);
        }
        if (position == 24) {
            rlPaintingTechnics.setBackgroundResource(R.drawable.ic_spring_switch_selected);
        } else {
            rlPaintingTechnics.setBackgroundResource(R.drawable.ic_spring_switch);
        }
        if (position == 25) {
            rlPaintingOrign.setBackgroundResource(R.drawable.ic_spring_switch_selected);
        } else {
            rlPaintingOrign.setBackgroundResource(R.drawable.ic_spring_switch);
        }
        // Code 26 hides the painting WebView for its image grid; any other code shows it.
        if (position == 26) {
            rlPaintingAppreciate.setBackgroundResource(R.drawable.ic_spring_switch_selected);
            mWebView2.setVisibility(View.GONE);
        } else {
            rlPaintingAppreciate.setBackgroundResource(R.drawable.ic_spring_switch);
            mWebView2.setVisibility(View.VISIBLE);
        }
    }
}
