/*
 * Opens a ShareSDK share menu: showShare loads the given text, title, links and image into an
 * OnekeyShare, adds a custom entry that copies the url to the clipboard, then shows it. Share
 * results reach OneKeyShareCallback, which, like the copy entry, shows a short toast through the
 * stored context.
 */
package com.quamebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class ShareMenu {
	
	private Context context;
	
	public ShareMenu(Context context){	
	   this.context=context;
	}
	
	public void showShare(String text, String title, String url,String titleUrl,String imageUrl) {
	    // Initialises the SDK on every call, before the share menu is built.
	    ShareSDK.initSDK(context);
	    OnekeyShare oks = new OnekeyShare();
	    //关闭sso授权
	    oks.disableSSOWhenAuthorize(); 
	    
	    // 分享文本
	    oks.setText(text);
	    // 标题
	    oks.setTitle(title);
	    // 链接
	    oks.setUrl(url);
	    // 标题跳转链接
	    oks.setTitleUrl(titleUrl);
	    // 图片的网络路径
	    oks.setImageUrl(imageUrl);
	    
	    //复制链接 (自定义列表项)
	    Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.copy);
	    String label = "复制链接";
	    // Captures this call's url, so the clipboard receives the link passed here.
	    View.OnClickListener listener = new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    		// 将文本内容放到系统剪贴板里。
	    		cm.setText(url);
	    		Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
	    	}
	    };
	    oks.setCustomerLogo(enableLogo, label, listener);
	    
	    // 将快捷分享的操作结果将通过OneKeyShareCallback回调
	    oks.setCallback(new OneKeyShareCallback());
	   	 oks.show(context);

	}
	
	/**
	 * An inner class, so each callback reaches the enclosing menu's context for its toasts.
	 */
	class OneKeyShareCallback implements PlatformActionListener {

	    public void onCancel(Platform platform, int arg1) {
	    	Toast.makeText(context, "取消分享...", Toast.LENGTH_SHORT).show();
	    }

	    public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
	    	Toast.makeText(context, "分享完成...", Toast.LENGTH_SHORT).show();
	    }

	    /**
	     * The error and code are ignored; only a failure toast is shown.
	     */
	    public void onError(Platform platform, int arg1, Throwable arg2) {
	    	Toast.makeText(context, "分享失败...", Toast.LENGTH_SHORT).show();
	    }

	}

}
