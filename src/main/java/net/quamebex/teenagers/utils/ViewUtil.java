/*
 * Fills a BaseActivity's detail layout according to a content type id. It reveals the matching
 * view (web view, image, link text, or video or audio panel) and wires click handlers that open a
 * photo preview or pass the media to an external app through ACTION_VIEW. Views are found by fixed
 * ids, so the activity's layout must contain them. Before video playback calls displayMultimedia,
 * it checks isWifi and the "play_warning_eve" and "play_warning_one" preferences.
 */
package net.quamebex.teenagers.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iosdialog.AlertDialog;
import com.prironor.photopicker.photopreview.PhotoPreviewIntent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.widget.form.ClickLinearLayout;

public class ViewUtil {
    /**
     * This code is passed to startActivityForResult by both image preview handlers, so the
     * activity sees preview results with request code 0.
     */
    protected static final int REQUEST_PREVIEW_CODE = 0;// 预览图像

    public void initWidget(final BaseActivity activity, String typeId,
                           Object data, final String title_img) {
        // For ids "1", "3", "5", "6" and "7", data is cast to String, so any other type throws
        // ClassCastException. Id "10" and unknown ids do nothing. Views are only ever made
        // visible, so the layout must start with them hidden.
        switch (typeId) {
            case "1": // 文本
                String str = (String) data;
                showArticle(activity, str, title_img);
                break;
            case "3":// 图片
                final String url = (String) data;
                showPic(activity, url);
                break;
            case "7": // 链接
                String urlStr = (String) data;
                showLink(activity, urlStr);
                break;
            case "5": // 视频
                final String path = (String) data;
                showVedio(activity, path);
                break;
            case "6": // 音频
                final String audioPath = (String) data;
                showAudio(activity, audioPath);
                break;
            case "10":
                break;
            default:

                break;
        }

    }

    /**
     * 显示音频
     */
    private void showAudio(final BaseActivity activity, final String path) {
        final ClickLinearLayout cll_audio = (ClickLinearLayout) activity
                .findViewById(R.id.cll_audio);
        FrameLayout fl_audio = (FrameLayout) activity
                .findViewById(R.id.fl_audio);
        fl_audio.setVisibility(View.VISIBLE);
        cll_audio.setOnClickListener(new ClickLinearLayout.OnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                Uri uri = Uri.parse(path);
                intent.setDataAndType(uri, "audio/*");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 显示视频
     */
    private void showVedio(final BaseActivity activity, final String path) {
        final ClickLinearLayout cll_vedio = (ClickLinearLayout) activity
                .findViewById(R.id.cll_vedio);
        FrameLayout fl_vedio = (FrameLayout) activity
                .findViewById(R.id.fl_vedio);
        fl_vedio.setVisibility(View.VISIBLE);
        cll_vedio.setOnClickListener(new ClickLinearLayout.OnClickListener() {
            @Override
            public void onClick() {
                // Both preferences are read on each click, so a change made by the once-only
                // dialog takes effect on the next tap without rebinding.
                boolean PLAY_WARNING_EVE = SharedPreferencesUtils //总是提醒用户
                        .getInstance(activity)
                        .getBooleanValue("play_warning_eve", true);
                boolean PLAY_WARNING_ONE = SharedPreferencesUtils //仅提醒一次
                        .getInstance(activity).getBooleanValue(
                                "play_warning_one", false);
                //网络连接判断
                if (isWifi(activity)) {
                    //连接网络正常
                    displayMultimedia(activity, path, "video");
                } else {
                    //如果需要为用户提示，生成相应的提示
                    boolean isFirst = PLAY_WARNING_EVE;
                    // "play_warning_eve" defaults to true, so by default the data-usage dialog
                    // appears on every non-Wi-Fi tap. Choosing cancel does nothing.
                    if (isFirst) {
                        new AlertDialog(activity).builder()
                                .setTitle("流量使用提醒")
                                .setMsg("您现在使用的是运营商网络，继续播放可能会被运营商收取流量费用")
                                .setPositiveButton("继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        displayMultimedia(activity, path, "video");
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else if (PLAY_WARNING_ONE) {
                        new AlertDialog(activity).builder()
                                .setTitle("流量使用提醒")
                                .setMsg("您现在使用的是运营商网络，继续播放可能会被运营商收取流量费用")
                                .setPositiveButton("继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SharedPreferencesUtils.getInstance(
                                                activity).submitBoolean(
                                                "play_warning_one", false);
                                        displayMultimedia(activity, path, "video");
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } else {
                        // When both preferences are false, the video plays on mobile data without
                        // a prompt.
                        displayMultimedia(activity, path, "video");
                    }


                }

            }
        });
    }


    /**
     * 显示链接
     */
    private void showLink(final BaseActivity activity, String url) {
        // The link is shown only as text, and no click handler is attached to it.
        TextView tv_link = (TextView) activity.findViewById(R.id.tv_link);
        tv_link.setVisibility(View.VISIBLE);
        tv_link.setText(url);

    }

    /**
     * 显示图片
     */
    private void showPic(final BaseActivity activity, final String url) {
        ImageView iv_img = (ImageView) activity.findViewById(R.id.iv_img);
        iv_img.setVisibility(View.VISIBLE);
        // The loading placeholder is also used for an empty URI, and the failure image covers load
        // or decode errors. Images are cached in memory and on disk, and EXIF rotation is applied.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.url_image_failed) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();
        ImageUtils.loadImage(url, iv_img, option);

        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> big_pics = new ArrayList<String>();
                big_pics.add(url);
                // The preview opens with a one-item list starting at index 0, so only this image
                // can be browsed.
                PhotoPreviewIntent intent = new PhotoPreviewIntent(activity, 0);
                intent.setCurrentItem(0);
                intent.setPhotoPaths(big_pics);
                activity.startActivityForResult(intent, REQUEST_PREVIEW_CODE);
            }
        });
    }

    /**
     * 文本
     */
    public void showArticle(final BaseActivity activity, String data,
                            final String title_img) {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        webView.setVisibility(View.VISIBLE);
        ImageView iv_img = (ImageView) activity.findViewById(R.id.iv_img);
        // The title image is shown and made clickable only when title_img is non-empty. Otherwise
        // the image view keeps its layout default.
        if (!TextUtils.isEmpty(title_img)) {
            iv_img.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(title_img, iv_img);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> big_pics = new ArrayList<String>();
                    big_pics.add(title_img);
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(
                            activity,
                            0);
                    intent.setCurrentItem(0);
                    intent.setPhotoPaths(big_pics);
                    activity.startActivityForResult(intent,
                            REQUEST_PREVIEW_CODE);

                }
            });
        }
        // JavaScript is enabled, and wide viewport with overview mode plus single-column layout
        // make the content fit the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // The loading dialog is hidden right after the HTML is handed to the WebView, which
        // renders it asynchronously.
        initHtml(webView, data);
        activity.hideLoadingDialog();
    }

    /**
     * 加载html
     */
    private void initHtml(WebView webView, String data) {
        // Wraps the fragment in a full page with a fixed 1.0 scale viewport, UTF-8 charset, 10px
        // padding and a transparent background. data is appended unescaped, so it is treated as
        // HTML markup. The base URL is null.
        StringBuffer sbHtml = new StringBuffer();
        sbHtml.append("<!DOCTYPE html><html><head><title>title</title><meta charset=\"utf-8\" />");
        sbHtml.append("<meta name=\"viewport\" content=\"width=device-width,");
        sbHtml.append("initial-scale=1.0,");
        sbHtml.append("maximum-scale=1.0,");
        sbHtml.append("user-scalable=0\">");
        sbHtml.append("<meta name=\"content-type\" content=\"text/html; ");
        sbHtml.append("charset=UTF-8\">");
        sbHtml.append("</head><body style=\"padding: 10px; ");
        sbHtml.append("background-color: transparent; \" >");
        sbHtml.append(data);
        sbHtml.append("</body ></html>");
        webView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html",
                "utf-8", null);

    }

    protected void displayMultimedia(BaseActivity activity, String path,
                                     String type) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP is added so that an existing instance of the target activity in the task is
        // reused and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, type + "/*");
        activity.startActivity(intent);
    }

    public static boolean isWifi(BaseActivity mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, activeNetInfo is null and the method returns false, so being
        // offline takes the same warning path as mobile data.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

}
