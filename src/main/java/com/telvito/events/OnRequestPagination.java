package com.telvito.events;

import com.telvito.network.Pagination;

/**
 * Answer of GetStatuses, one page at a time, on the main thread.
 */
public interface OnRequestPagination {

    void onReady(Pagination pagination);

    void onFail();
}
