/*
 * Wraps another RecyclerView adapter and adds four fixed rows around its items. Position 0 holds a
 * WrapperLayout and position 1 a header; the inner items come next, then a footer row and an
 * empty-view row. Inner change notifications pass through an observer that shifts positions by the
 * two leading rows. When attached, a grid span lookup or a staggered full-span flag makes the four
 * fixed rows as wide as the list. The constructor registers that observer, so the inner adapter
 * must exist before the wrapper is built.
 */
package com.music.you.tube.irecyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the real items; every position this adapter hands it has had the two leading rows
     * taken off.
     */
    private final RecyclerView.Adapter innerAdapter;
    private final WrapperLayout wrapper;
    private final LinearLayout headerView;
    private final LinearLayout footerView;
    private final FrameLayout emptyView;

    /**
     * Forwards inner changes with an offset of 2 because the wrapper and header rows come first.
     * For example, an inner insert of 3 items at 0 becomes an insert at outer positions 2 to 4.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + 2, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + 2, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + 2, itemCount);
        }

        // A move is not mapped range by range; the whole list is refreshed instead.
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + 2, itemCount);
        }
    };

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter, WrapperLayout wrapper,
                               LinearLayout headerView,
                               LinearLayout footerView,
                               FrameLayout emptyView) {
        this.innerAdapter = innerAdapter;
        this.wrapper = wrapper;
        this.headerView = headerView;
        this.footerView = footerView;
        this.emptyView = emptyView;

        // Registering here lets changes in the inner adapter reach whatever RecyclerView shows
        // this wrapper.
        this.innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    /**
     * The four fixed rows use the two lowest and two highest int values as view types. An inner
     * adapter whose own types hit these values would get the wrong holders and full-width spans.
     */
    private boolean isSpecialViewType(int viewType) {
        return viewType == Integer.MIN_VALUE || viewType == (Integer.MIN_VALUE + 1) || viewType == (Integer.MAX_VALUE - 1) || viewType == Integer.MAX_VALUE;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    @Override
    public int getItemCount() {
        // The four fixed rows are always counted, even when the header or footer has no children,
        // so an inner count of 3 gives 7.
        return innerAdapter.getItemCount() + 4;
    }

    /**
     * With 3 inner items, position 0 is the wrapper, 1 the header, 2 to 4 are inner items 0 to 2,
     * 5 the footer and 6 the empty view. Any other position throws.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return Integer.MIN_VALUE;
        } else if (position == 1) {
            return Integer.MIN_VALUE + 1;
        } else if (1 < position && position < innerAdapter.getItemCount() + 2) {
            return innerAdapter.getItemViewType(position - 2);
        } else if (position == (innerAdapter.getItemCount() + 2)) {
            return Integer.MAX_VALUE - 1;
        } else if (position == (innerAdapter.getItemCount() + 3)) {
            return Integer.MAX_VALUE;
        } else {
            throw new IllegalArgumentException("Wrong type! Position = " + position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        // Reads the layout manager at attach time, so a grid manager must already be set by then
        // or no span rule is installed.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Casts the list's current adapter, so this rule only works while this wrapper
                    // is that adapter.
                    HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
                    if (isSpecialViewType(adapter.getItemViewType(position))) {
                        return gridLayoutManager.getSpanCount();
                    }
                    // Normal rows keep the span the lookup gave before this one was installed,
                    // with the position shifted back by 2. They span 1 if no lookup was set.
                    return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position - 2) : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed rows bind nothing because their views are passed in whole; only inner positions
        // are shifted and handed down.
        if (1 < position && position < innerAdapter.getItemCount() + 2) {
            innerAdapter.onBindViewHolder(holder, position - 2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The fixed types wrap the views given to the constructor instead of inflating new ones.
        // All other types are built by the inner adapter.
        if (viewType == Integer.MIN_VALUE) {
            return new WrapperHolder(wrapper);
        } else if (viewType == (Integer.MIN_VALUE + 1)) {
            return new HeaderHolder(headerView);
        } else if (viewType == (Integer.MAX_VALUE - 1)) {
            return new FooterHolder(footerView);
        } else if (viewType == Integer.MAX_VALUE) {
            return new EmptyHolder(emptyView);
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int viewType = holder.getItemViewType();
        // Staggered grids have no span lookup, so fixed rows are stretched through their layout
        // params as they attach.
        if (isSpecialViewType(viewType)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * Plain holders that only wrap the fixed views, one class per fixed row kind.
     */
    static class WrapperHolder extends RecyclerView.ViewHolder {
        public WrapperHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
