/*
 * Holds the caller's list and inflates one layout for every item, passing each bind to the
 * subclass's convert together with whether the list is moving. That flag comes from a scroll
 * listener that is added in onAttachedToRecyclerView and removed in onDetachedFromRecyclerView, so
 * it only updates while the adapter is attached. Clicks go through one listener per created
 * holder, which looks up the current position and forwards it to the OnItemClickListener that was
 * set last.
 */
package net.quamebex.teenagers.adapter.baseRecycleAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用 RecyclerView 适配器：每个条目用同一个布局，子类在 convert 里绑定数据
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private Context mContext;
    private List<T> mList;
    private int mLayoutId;
    /**
     * Null while detached; it is set on attach so that clicks can pass it on as the parent.
     */
    private RecyclerView mRecyclerView;
    private boolean isScrolling = false;
    private OnItemClickListener mOnItemClickListener;

    // Keeps isScrolling in step with the RecyclerView this adapter is attached to.
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Both dragging and settling count as scrolling; only SCROLL_STATE_IDLE clears the
            // flag.
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
        }
    };

    /**
     * The list is kept by reference: callers change it and then call notifyDataSetChanged.
     */
    public BaseRecyclerAdapter(Context context, List<T> list, int layoutId) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutId = layoutId;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        final BaseRecyclerHolder holder = new BaseRecyclerHolder(view);
        // The listener is set once per holder here, not in onBindViewHolder, so rebinding a
        // recycled holder adds nothing. It reads mOnItemClickListener at click time, so a listener
        // set later still works.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder may have been rebound to
                // another item; NO_POSITION means the holder no longer maps to one, for example
                // after the item was removed.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(mRecyclerView, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        convert(holder, mList.get(position), position, isScrolling);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mScrollListener);
        // Reset so that a later attach starts from idle rather than from a stale moving state.
        mRecyclerView = null;
        isScrolling = false;
    }

    /**
     * Binds one item. isScrolling tells whether the list is moving while the item is bound.
     */
    public abstract void convert(BaseRecyclerHolder holder, T item, int position, boolean isScrolling);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 条目点击回调，parent 是显示这些条目的 RecyclerView
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }
}
