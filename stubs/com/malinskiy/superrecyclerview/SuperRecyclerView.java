/*
 * Stand-in for SuperRecyclerView (com.malinskiy:superrecyclerview; not served, it needs the unserved support library
 * 23.3.0). A FrameLayout around a RecyclerView inside a SwipeRefreshLayout: pull to refresh calls the refresh
 * listener, and scrolling to within the set number of items of the end asks the OnMoreListener for more (once,
 * until setLoadingMore(false) or new items arrive). Only the members the app calls.
 */
package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Wraps a RecyclerView in a SwipeRefreshLayout and asks the OnMoreListener for more items near the
 * list's end. Unlike the library, it reads none of its XML attributes from attrs and has no empty
 * view.
 */
public class SuperRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private OnMoreListener onMoreListener;
    private int itemsLeftToLoadMore = 10;
    private boolean loadingMore;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                askForMoreIfNearEnd();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    itemsArrived();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    itemsArrived();
                }
            });
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setupMoreListener(OnMoreListener listener, int max) {
        onMoreListener = listener;
        itemsLeftToLoadMore = max;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Hides the progress shown while the list is first filled (this stand-in shows none). */
    public void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /** Hides the progress shown while more items load (this stand-in shows none). */
    public void hideMoreProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recyclerView.addOnItemTouchListener(listener);
    }

    public void removeOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recyclerView.removeOnItemTouchListener(listener);
    }

    private void itemsArrived() {
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    private void askForMoreIfNearEnd() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid managers pass this check because they extend LinearLayoutManager. The library also
        // handles staggered grids, but this stub never asks for more with one.
        if (onMoreListener == null || loadingMore || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        int total = manager.getItemCount();
        if (total - lastVisible <= itemsLeftToLoadMore) {
            loadingMore = true;
            onMoreListener.onMoreAsked(total, itemsLeftToLoadMore, lastVisible);
        }
    }
}
