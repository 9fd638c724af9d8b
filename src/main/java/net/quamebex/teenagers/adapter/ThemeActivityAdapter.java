/*
 * Fills a grid with image tiles, one per entry of gvImgUrl, each with a rounded image loaded by
 * ImageUtils and a title from the parallel titles array. A tap plays a short scale animation and,
 * when it ends, reports the tile's position to the IClickAnimation callback, so setmClickAnimation
 * must be called before any tile can be tapped.
 */
package net.quamebex.teenagers.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.widget.view.RoundedImageView;

/**
 * 自定义九宫 图片适配器
 */

public class ThemeActivityAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this five-element array with the caller's, so its initial size has
     * no effect on getCount.
     */
    private String[] gvImgUrl = new String[5];
    private String[] titles;
    private int[] imgs;
    private IClickAnimation mClickAnimation;

    /**
     * 构造函数
     *
     * @param context
     * @param gvImgUrl gridview itme img
     * @param titles   gridview itme title
     */
    public ThemeActivityAdapter(Context context, String[] gvImgUrl, String[] titles) {
        super();
        this.context = context;
        this.gvImgUrl = gvImgUrl;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The count follows gvImgUrl only; titles must be at least as long or getView throws
        // ArrayIndexOutOfBoundsException.
        return gvImgUrl != null ? gvImgUrl.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return gvImgUrl != null ? gvImgUrl[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_theme_activity, null);
            holder = new ViewHolder();
            holder.iv_theme = (RoundedImageView) convertView.findViewById(R.id.iv_theme);
            // Corner radii are set once at inflation and stay on the recycled view.
            holder.iv_theme.setCornerRadius(30f, 30f, 0f, 0f);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtils.loadImage(gvImgUrl[position], holder.iv_theme);
        holder.tv_title.setText(titles[position]);

        // Looked up on each bind rather than cached in the holder; the listener is replaced each
        // time so a recycled tile reports its current position.
        convertView.findViewById(R.id.viewThemeItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile jumps to 90% size and grows back to full over 50 ms before the callback
                // fires.
                final ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 0.9f, 1.0f);
                final ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 0.9f, 1.0f);
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animator1).with(animator2);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The position is passed as an Object, boxed as an Integer.
                        mClickAnimation.onClick(position);
                    }
                });
                animatorSet.setDuration(50);
                animatorSet.start();
            }
        });
        return convertView;
    }

    /**
     * 设置点击动画结束后的回调
     *
     * @param clickAnimation
     */
    public void setmClickAnimation(IClickAnimation clickAnimation) {
        this.mClickAnimation = clickAnimation;
    }

    /**
     * 定义接口
     */
    public interface IClickAnimation {
        void onClick(Object o);
    }

    /**
     * 视图容器
     */
    class ViewHolder {
        TextView tv_title;
        RoundedImageView iv_theme;
    }
}
