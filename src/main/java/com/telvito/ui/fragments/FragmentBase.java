/*
 * Shows a paged feed of statuses in a staggered grid with pull-to-refresh. requestData builds a
 * GetStatuses call from REQUEST_TYPE, the keyword, the shared MainActivity category and the page
 * number. Its onReady adds the page to list and advances page, and scrolling to the end asks for
 * the next page. The loading and finished flags gate every request; restart resets them and runs
 * on refresh, or when connectivity returns to an empty grid. Subclasses set REQUEST_TYPE before
 * calling onCreateView, which inflates the views, registers the connectivity receiver and makes
 * the first request.
 */
package com.telvito.ui.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.etsy.android.grid.StaggeredGridView;
import com.telvito.R;
import com.telvito.adapter.StatusListAdapter;
import com.telvito.entity.Category;
import com.telvito.entity.Status;
import com.telvito.events.OnRequestPagination;
import com.telvito.network.Connection;
import com.telvito.network.GetStatuses;
import com.telvito.network.Pagination;
import com.telvito.ui.MainActivity;
import com.telvito.utils.NetworkStateReceiver;

import java.util.ArrayList;

public abstract class FragmentBase extends Fragment implements AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener, NetworkStateReceiver.NetworkStateReceiverListener {
    
    /**
     * Holds the statuses given to the adapter; restart replaces it with a new list, and
     * requestData compares references against it to spot answers meant for an older list.
     */
    public ArrayList<Status> list;
    SwipeRefreshLayout swipeRefreshLayout;
    StatusListAdapter adapter;
    RelativeLayout listLoading;
    RelativeLayout noInternet;
    TextView txtLoading;
    View root;
    private String keyword;

    private NetworkStateReceiver networkStateReceiver;
    private NetworkStateReceiver stoppedReceiver;

    @Override
    public void networkAvailable() {

        if (!isInternetAvailable()) {
            return;
        }

        // Restarts only when the grid is missing, hidden or shows no rows, so a reconnect does not
        // throw away a feed already on screen.
        if (getListView() == null || getListView().getVisibility() == View.GONE ||
                getListView().getChildCount() == 0) {
            restart();
        }

    }

    @Override
    public void networkUnavailable() {
    }


    /**
     * Top pixel offset of the first shown child, updated in onScroll, or 0 when the grid has no
     * child.
     */
    private int topIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Returns the already built view on later calls, so the receiver, the views and the first
        // request are set up once per instance; setRetainInstance below keeps that instance across
        // configuration changes.
        if (root != null) {
            return root;
        }

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);

        try {
            getActivity().registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception ex) {

        }

        root = inflater.inflate(R.layout.fragment_list, container, false);
        txtLoading = root.findViewById(R.id.txtLoading);
        // createViews must run before requestData, which uses the loading views, the refresh
        // layout and the no-internet banner.
        createViews();
        requestData();
        setRetainInstance(true);
        return root;

    }

    /**
     * Registers the receiver again that MainActivity.onStop released.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Does nothing on the first start, since only unregisterReceiver fills stoppedReceiver.
        if (stoppedReceiver != null) {
            networkStateReceiver = stoppedReceiver;
            stoppedReceiver = null;
            getActivity().registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Releases the network receiver once, keeping it for onStart; later calls, or a fragment that
     * never registered one, do nothing.
     */
    public void unregisterReceiver() {
        if (networkStateReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(networkStateReceiver);
        stoppedReceiver = networkStateReceiver;
        networkStateReceiver = null;
    }

    /**
     * Resets paging to page one and an empty list before the request, so onReady appends to the
     * new list instead of the old one; a page still on its way is dropped when it arrives.
     */
    public void restart() {
        setPage(1);
        setFinished(false);
        // Cleared directly rather than through setLoading, so a request still in flight cannot
        // make the requestData call below return early.
        loading = false;
        list = new ArrayList<>();
        setAdapter();
        requestData();
    }

    public void createViews() {

        listLoading = root.findViewById(R.id.listLoading);
        noInternet = root.findViewById(R.id.noInternet);

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayour);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The grid's scroll events drive both paging and whether pull-to-refresh is enabled.
        setListView(root.findViewById(R.id.listPosts));
        getListView().setOnScrollListener(this);
    }

    public boolean isInternetAvailable() {
        return Connection.checkOnlineState(getActivity());
    }

    public void setInternetLocker(boolean unlock) {

        // true hides the no-internet banner, false shows it.
        if (unlock) {
            noInternet.setVisibility(View.GONE);
        } else {
            noInternet.setVisibility(View.VISIBLE);
        }
    }

    public void requestData() {

        // Checked in this order: a request already running, the last page reached, then
        // connectivity. When offline, the banner shows and any refresh spinner stops, with page
        // and flags unchanged.
        if (isLoading()) {
            return;
        }

        if (isFinished()) {
            return;
        }

        if (!isInternetAvailable()) {
            setInternetLocker(false);
            swipeRefreshLayout.setRefreshing(false);
            return;
        } else {
            setInternetLocker(true);
        }

        // Set before the call starts, so the many onScroll calls that follow return early instead
        // of fetching the same page again.
        setLoading(true);

        GetStatuses load = new GetStatuses(getActivity());
        load.setFilter(REQUEST_TYPE);

        if (getKeyword() != null) {
            load.setQuery(getKeyword());
        }

        if (getCategory() != null) {
            // The category comes from the static MainActivity.category, so every feed fragment
            // filters by the same choice; its id is sent as text.
            load.setCategory(String.valueOf(getCategory().getCategoryId()));
        }
        load.setPage(getPage());
        final ArrayList<Status> requested = list;

        load.setOnRequestPaginationListener(new OnRequestPagination() {
            @Override
            public void onReady(Pagination pagination) {

                // A page from before a restart, or for a fragment that has left its activity, is
                // dropped.
                if (list != requested || getActivity() == null) {
                    return;
                }

                // list is still null here only if it was null when the request started; the first
                // page then becomes the list and a new adapter is built. Otherwise the page goes
                // through adapter.append.
                if (list == null) {
                    list = pagination.getCollection();
                    setAdapter();
                } else {
                    if (adapter != null)
                        adapter.append(pagination.getCollection());
                }

                // The page advances only on success, so after onFail the next request asks for the
                // same page again. A last page sets finished, which stops requests until restart.
                setPage(getPage() + 1);
                setFinished(pagination.isLast());
                setLoading(false);
            }

            @Override
            public void onFail() {
                if (list != requested) {
                    return;
                }
                // Failure only clears the loading state; page and finished stay as they were.
                setLoading(false);
            }
        });

        load.execute();
    }

    public void setAdapter() {
        // Builds a new adapter over the current list each time, replacing the one the grid had.
        adapter = new StatusListAdapter(getActivity(), R.layout.item_status, list);
        getListView().setAdapter(adapter);
    }

    public Category getCategory() {
        return MainActivity.category;
    }

    /**
     * Feed filter sent with each request; it defaults to news, and subclasses assign it in
     * onCreateView.
     */
    public String REQUEST_TYPE = "news";
    /**
     * Next page to request, counting from 1.
     */
    private int page = 1;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public FragmentBase() {}

    /**
     * This keyword is sent as the query on every request; the no-argument constructor leaves it
     * null, which means no query.
     */
    public FragmentBase(String keyword) {
        setKeyword(keyword);
    }

    private boolean finished = false;
    private boolean loading = false;

    private StaggeredGridView listView;

    public StaggeredGridView getListView() {
        return listView;
    }

    public void setListView(StaggeredGridView listView) {
        this.listView = listView;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: first visible item 6, with 4 visible and 10 in total, gives last 10; that
        // equals the total and is above 4, so the next page is requested. With only 3 items, this
        // path never requests a page.
        int lastVisibleItem = firstVisibleItem + visibleItemCount;

        boolean enable = false;

        int topRowVerticalPosition = (getListView() == null || getListView().getChildCount() == 0) ?
                0 : getListView().getChildAt(0).getTop();

        swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);


        if (lastVisibleItem == totalItemCount && totalItemCount > 0) {
            if (totalItemCount > 4) {
                requestData();
            }
        }

        View firstChild = getListView().getChildAt(0);
        // getChildAt returns null on an empty grid, so topIndex falls back to 0.
        topIndex = firstChild == null ? 0 : firstChild.getTop();

        // Decides the final refresh state, overriding the call above. Refresh is enabled only when
        // adapter position 0 is shown and its top lies below the grid's top edge (topIndex above
        // 0); otherwise it is disabled.
        if (getListView() != null && getListView().getChildCount() > 0 && topIndex > 0 && firstVisibleItem == 0) {
            enable = getListView().getFirstVisiblePosition() == 0;
            swipeRefreshLayout.setEnabled(enable);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is shown here. setLoading(false) hides it when the new first page arrives or
        // the request fails, and requestData hides it when offline.
        swipeRefreshLayout.setRefreshing(true);
        setFinished(false);
        restart();
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {

        // false hides both loading views and stops the refresh spinner; true shows the views but
        // leaves the spinner to onRefresh.
        if (!loading) {
            txtLoading.setVisibility(View.GONE);
            listLoading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            listLoading.setVisibility(View.VISIBLE);
            txtLoading.setVisibility(View.VISIBLE);
        }

        this.loading = loading;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
