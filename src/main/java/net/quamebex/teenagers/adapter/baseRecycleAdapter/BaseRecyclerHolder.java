package net.quamebex.teenagers.adapter.baseRecycleAdapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.quamebex.teenagers.utils.ImageUtils;

/**
 * 通用 RecyclerView Holder：按 id 缓存条目里的控件
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();

    BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks the view up in the item once and keeps it, so later binds of a recycled item skip
     * findViewById. Returns null when the item layout has no view with this id.
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * The view with this id must be a TextView.
     */
    public void setText(int viewId, String text) {
        TextView textView = (TextView) getView(viewId);
        textView.setText(text);
    }

    /**
     * Loads the image at url into the ImageView with this id.
     */
    public void setImageByUrl(int viewId, String url) {
        ImageView imageView = (ImageView) getView(viewId);
        ImageUtils.loadImage(url, imageView);
    }
}
