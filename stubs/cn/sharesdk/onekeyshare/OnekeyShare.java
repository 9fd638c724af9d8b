/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (MobTech's ShareSDK "one-key share" menu,
 * which no registry serves), written from its one caller (com.quamebex.ShareMenu). No sharing
 * platform (WeChat, QQ, Weibo, ...) is rebuilt, so the menu that show(context) opens holds only
 * the caller's own items (setCustomerLogo) and a cancel button. Tapping an item closes the menu
 * and runs the item's listener; closing the menu any other way (cancel, Back, a tap outside)
 * reports a CANCEL to the callback: onCancel(null, ACTION_SHARE), null because no platform exists.
 * Completion and errors are never reported, since nothing is ever shared. The share content
 * (text, title, urls, image) is kept but not sent anywhere.
 */
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    /** The action code reported with the outcome: sharing. */
    private static final int ACTION_SHARE = 9;

    private final List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
    private PlatformActionListener callback;
    private boolean disableSSO;
    private String text;
    private String title;
    private String url;
    private String titleUrl;
    private String imageUrl;

    private static class CustomerLogo {
        final Bitmap logo;
        final String label;
        final View.OnClickListener listener;

        CustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
            this.logo = logo;
            this.label = label;
            this.listener = listener;
        }
    }

    /** Asks platforms to authorise through the web instead of their apps (kept only). */
    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Adds an item of the caller's own to the menu (logo may be null). */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogos.add(new CustomerLogo(logo, label, listener));
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Opens the share menu at the bottom of the screen (context must be an Activity). */
    public void show(Context context) {
        final Dialog dialog = new Dialog(context);
        final boolean[] itemChosen = new boolean[1];
        int padding = dp(context, 16);

        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);

        TextView header = new TextView(context);
        header.setText(title == null ? "分享" : "分享：" + title);
        header.setTextColor(Color.DKGRAY);
        header.setGravity(Gravity.CENTER);
        header.setPadding(padding, padding, padding, padding);
        menu.addView(header);

        for (final CustomerLogo item : customerLogos) {
            TextView row = new TextView(context);
            row.setText(item.label);
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            if (item.logo != null) {
                Drawable icon = new BitmapDrawable(context.getResources(), item.logo);
                int size = dp(context, 32);
                icon.setBounds(0, 0, size, size);
                row.setCompoundDrawables(icon, null, null, null);
                row.setCompoundDrawablePadding(padding);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemChosen[0] = true;
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(v);
                    }
                }
            });
            menu.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.DKGRAY);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        menu.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(menu);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!itemChosen[0] && callback != null) {
                    callback.onCancel(null, ACTION_SHARE);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
