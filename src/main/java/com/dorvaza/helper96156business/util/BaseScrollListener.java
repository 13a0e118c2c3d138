/*
 * Calls the subclass's loadData when a scroll that moved down through the content comes to rest
 * with nothing more below it.
 */
package com.dorvaza.helper96156business.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Purpose:列表上拉到底部停下时调用loadData()加载下一页
 */
public abstract class BaseScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Set by any downward delta and cleared on every idle state, so an upward scroll or a drag at
     * the bottom that never moved does not trigger a load.
     */
    private boolean scrolledUp = false;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            scrolledUp = true;
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // canScrollVertically(1) is false only at the bottom edge; a list too short to scroll
        // never reports a positive dy, so it never loads more.
        boolean atEnd = scrolledUp && !recyclerView.canScrollVertically(1);
        scrolledUp = false;
        if (atEnd) {
            loadData();
        }
    }

    /** 已滑到列表底部，加载更多 */
    public abstract void loadData();
}
