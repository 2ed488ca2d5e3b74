/*
 * Shows a paged grid of statuses loaded over the network, with swipe-to-refresh and a
 * no-connection panel. onCreateView inflates the view once, registers a connectivity receiver and
 * asks for the first page. requestData sends one GetStatuses for the current page, and its
 * callback binds or appends the results, advances the page and records whether it was the last.
 * Scrolling to the end asks for the next page, while swipe-to-refresh and regained connectivity
 * call restart to begin again at page 1. The loading and finished flags gate requestData, so only
 * one page is in flight and none is asked after the last.
 */
package com.elvelio.ui.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.etsy.android.grid.StaggeredGridView;
import com.elvelio.R;
import com.elvelio.adapter.StatusListAdapter;
import com.elvelio.entity.Category;
import com.elvelio.entity.Status;
import com.elvelio.events.OnRequestPagination;
import com.elvelio.network.Connection;
import com.elvelio.network.GetStatuses;
import com.elvelio.network.Pagination;
import com.elvelio.ui.MainActivity;
import com.elvelio.utils.NetworkStateReceiver;

import java.util.ArrayList;

abstract public class FragmentBase extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, NetworkStateReceiver.NetworkStateReceiverListener {

    private String keyword;
    private StaggeredGridView listView;
    public ArrayList<Status> list;
    StatusListAdapter adapter;

    View root;
    private int topIndex = 0;
    private boolean finished = false;
    SwipeRefreshLayout swipeRefreshLayout;
    private boolean loading = false;

    RelativeLayout listLoading, noInternet;
    private int page = 1;
    /**
     * Static, so every fragment shares it: each subclass sets it just before the base view is
     * built, and requestData reads whatever value is current when it builds a request.
     */
    public static String REQUEST_TYPE = "news";
    private NetworkStateReceiver networkStateReceiver;
    private GetStatuses request;

    public FragmentBase() {}

    /**
     * The keyword becomes the query of every request this fragment sends; with the no-argument
     * constructor it stays null and no query is set.
     */
    public FragmentBase(String keyword){
        setKeyword(keyword);
    }

    @Override
    public void networkAvailable() {
        // A reload happens only when the list is missing, hidden or empty, so a list already on
        // screen isn't wiped by every connectivity broadcast.
        if(isInternetAvailable()){
            if(getListView() == null || getListView().getVisibility() == View.GONE || getListView().getChildCount() == 0)
                restart();
        }
    }

    @Override
    public void networkUnavailable() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept with the retained instance, so a repeat call returns it without
        // registering another receiver or requesting data again. The receiver is registered on the
        // application, which outlives each activity, until onDestroy.
        if(root!=null) return root;
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        getActivity().getApplicationContext().registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        root = inflater.inflate(R.layout.fragment_list, container, false);
        createViews();
        requestData();
        setRetainInstance(true);
        return root;
    }

    /**
     * A page still loading is cancelled too, as it would land with no activity to list it in.
     */
    @Override
    public void onDestroy() {
        if(request != null) request.cancel(true);
        if(networkStateReceiver != null)
            getActivity().getApplicationContext().unregisterReceiver(networkStateReceiver);
        super.onDestroy();
    }

    /**
     * Resets paging to page 1 and binds a fresh empty list before requesting, so the new first
     * page goes through adapter.append. A page still loading is cancelled, so it can't land in
     * the new list.
     */
    public void restart(){
        if(request != null) request.cancel(true);
        loading = false;
        setPage(1);
        setFinished(false);
        list = new ArrayList<Status>();
        setAdapter();
        requestData();
    }

    /**
     * Must run after root is inflated; it fills the view fields that setLoading and
     * setInternetLocker use.
     */
    public void createViews(){
        listLoading = (RelativeLayout) root.findViewById(R.id.listLoading);
        noInternet = (RelativeLayout) root.findViewById(R.id.noInternet);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayour);
        swipeRefreshLayout.setOnRefreshListener(this);
        setListView((StaggeredGridView)root.findViewById(R.id.listPosts));
        getListView().setOnScrollListener(this);
    }

    public boolean isInternetAvailable(){
        return Connection.checkOnlineState(getActivity());
    }

    public void setInternetLocker(boolean internet){
        if(internet) noInternet.setVisibility(View.GONE);
        else noInternet.setVisibility(View.VISIBLE);
    }

    public void requestData() {
        if (isLoading() || isFinished()) return;
        // Offline returns before setting loading, so a later scroll, refresh or reconnect can try
        // again.
        if(!isInternetAvailable()){
            setInternetLocker(false);
            return;
        }
        setInternetLocker(true);
        setLoading(true);
        GetStatuses get = new GetStatuses(getActivity());
        // Kept so restart and onDestroy can cancel it.
        request = get;
        get.setFilter(REQUEST_TYPE);
        if(getKeyword()!=null) get.setQuery(getKeyword());
        if(getCategory()!=null)
            get.setCategory(String.valueOf(getCategory().getCategoryId()));
        get.setPage(getPage());
        get.setOnRequestPaginationListener(new OnRequestPagination() {
            @Override
            public void onReady(Pagination result) {
                // list is null only before the first page ever arrives, since restart binds an
                // empty list instead, so only that first result becomes the backing list directly.
                if(list == null){
                    list = result.getCollection();
                    setAdapter();
                }else if (adapter != null) adapter.append(result.getCollection());
                // The page advances only on success; onFail leaves it unchanged, so the next
                // scroll asks for the same page again.
                setPage(getPage()+1);
                setFinished(result.isLast());
                setLoading(false);
            }

            @Override
            public void onFail() {
                Log.d("FAIL", "FAIL");
                setLoading(false);
            }
        });
        get.execute();
    }

    public void setAdapter(){
        adapter = new StatusListAdapter(getActivity(), R.layout.item_status, list);
        getListView().setAdapter(adapter);
    }

    /**
     * Read from MainActivity's static field at each request, so a category change applies from the
     * next page requested.
     */
    public Category getCategory(){
        return MainActivity.category;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public StaggeredGridView getListView() {
        return listView;
    }

    public void setListView(StaggeredGridView listView) {
        this.listView = listView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastInScreen = firstVisibleItem + visibleItemCount;
        int topRowVerticalPosition = (getListView() == null || getListView().getChildCount() == 0) ? 0 : getListView().getChildAt(0).getTop();
        swipeRefreshLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
        // With first visible 10, 6 visible and 16 in total, lastInScreen is 16, which equals the
        // total, so the next page is requested; lists of four items or fewer never trigger it.
        if((lastInScreen == totalItemCount) && (totalItemCount>0) && (totalItemCount>4)) requestData();
        /////for stop pull to refresh///////
        View firstChild = getListView().getChildAt(0);
        topIndex = (firstChild == null) ? 0 : firstChild.getTop();
        boolean enable = false;
        int index = getListView().getFirstVisiblePosition();
        if(getListView() != null && getListView().getChildCount() > 0){
            // check if the first item of the list is visible
            boolean firstItemVisible = getListView().getFirstVisiblePosition() == 0;
            // check if the top of the first item is visible
            boolean topOfFirstItemVisible = topIndex > 0;
            // enabling or disabling the refresh layout
            if(index == 0 && firstVisibleItem == 0)
                enable = firstItemVisible && topOfFirstItemVisible;
        }
        // Refresh ends up enabled only when position 0 is first on screen and its top edge sits
        // below the list's top (topIndex > 0).
        swipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped by setLoading(false) once the new first page arrives or fails.
        swipeRefreshLayout.setRefreshing(true);
        setFinished(false);
        restart();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState){}

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isLoading(){
        return this.loading;
    }

    /**
     * Hiding the loading panel also ends any pull-to-refresh spinner; listLoading must already
     * exist, so createViews has to run first.
     */
    public void setLoading(boolean loading){
        if(!loading){
            listLoading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }else listLoading.setVisibility(View.VISIBLE);
        this.loading = loading;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
