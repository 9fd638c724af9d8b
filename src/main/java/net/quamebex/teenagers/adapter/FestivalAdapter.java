/*
 * Binds a fixed grid of festival pictures and names, taken from two parallel arrays. Each tapped
 * cell plays a short scale animation. Only when the animation ends is the tapped position passed
 * to the IClickAnimation callback set through setmClickAnimation.
 */
package net.quamebex.teenagers.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.quamebex.teenagers.R;

/**
 * “我们的节日” 九宫格适配器
 */
public class FestivalAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * imgs sets the item count, and titles is read at the same index, so titles must be at least
     * as long as imgs or binding throws ArrayIndexOutOfBoundsException.
     */
    private int[] imgs;
    private String[] titles;
    private IClickAnimation mClickAnimation;

    /**
     * @param imgs   drawable ids of the festival pictures
     * @param titles festival names, one for each picture
     */
    public FestivalAdapter(Context mContext, int[] imgs, String[] titles) {
        this.mContext = mContext;
        this.imgs = imgs;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return imgs == null ? 0 : imgs.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the festival name at the position rather than its picture id.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_gridview_festival, null);
            holder = new Holder();
            holder.iv_festival = (ImageView) convertView.findViewById(R.id.iv_festival);
            holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both views are overwritten on each bind, so a recycled cell never shows stale content.
        holder.iv_festival.setImageResource(imgs[position]);
        holder.tv_describe.setText(titles[position]);

        // Set on every bind so a recycled cell reports the position it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cell scales from 90% back to full size; the callback runs when it ends.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.9f, 1.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.9f, 1.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                // play(...).with(...) runs both scales together, so the cell grows evenly in both
                // directions.
                animatorSet.play(scaleX).with(scaleY);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When no callback is set, a tap still animates but has no other effect.
                        if (mClickAnimation != null) {
                            mClickAnimation.onClick(position);
                        }
                    }
                });
                // The whole animation lasts 50 ms, so the callback fires about 50 ms after the
                // tap.
                animatorSet.setDuration(50);
                animatorSet.start();
            }
        });
        return convertView;
    }

    /**
     * 设置点击动画结束后的回调
     */
    public void setmClickAnimation(IClickAnimation clickAnimation) {
        this.mClickAnimation = clickAnimation;
    }

    /**
     * Receives the tapped position, boxed as an Integer.
     */
    public interface IClickAnimation {
        void onClick(Object object);
    }

    private static class Holder {
        ImageView iv_festival;
        TextView tv_describe;
    }
}
