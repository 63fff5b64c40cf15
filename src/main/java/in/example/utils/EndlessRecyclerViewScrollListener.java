/*
 * Pages a RecyclerView by comparing the layout manager's item count on each scroll event with the
 * count seen last time. The loading flag clears only once the count has grown, and only then can
 * the next trigger fire. The result is one onLoadMore call per arriving page.
 */
package in.example.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when the user nears the end of the loaded items, and again only after more
 * items have arrived. Works with a LinearLayoutManager or a GridLayoutManager.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // Loads more when no more than this many items lie past the last visible one.
    private static final int VISIBLE_THRESHOLD = 4;
    private LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // loading starts true, so the first page, already on its way, counts as a load in flight
        // until its items appear.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 10 items and position 6 last visible, 6 + 4 >= 10, so page 1 is requested with a
        // total of 10. If nothing arrives, the count never grows and no further call comes.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
