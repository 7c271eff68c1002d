package com.norvevex.muzee.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end. Page 1 is loaded by the owner,
 * so the first request is for page 2. One page is asked for at a time: the next request waits
 * until the list has grown past the size it had when the last one was made.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager mLayoutManager;
    private int mCurrentPage = 1;
    private int mPreviousTotal = 0;
    /**
     * Starts true: page 1 is on its way from the owner.
     */
    private boolean mLoading = true;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = mLayoutManager.getItemCount();
        if (totalItemCount < mPreviousTotal) {
            // The list shrank: a refresh replaced it with page 1, so count pages from there again.
            mCurrentPage = 1;
            mPreviousTotal = totalItemCount;
            mLoading = false;
        }
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }

        int lastVisible = mLayoutManager.findLastVisibleItemPosition();
        if (!mLoading && totalItemCount > 0 && lastVisible != RecyclerView.NO_POSITION
                && totalItemCount - 1 - lastVisible <= VISIBLE_THRESHOLD) {
            mPreviousTotal = totalItemCount;
            mLoading = true;
            mCurrentPage++;
            onLoadMore(mCurrentPage);
        }
    }

    public abstract void onLoadMore(int page);
}
