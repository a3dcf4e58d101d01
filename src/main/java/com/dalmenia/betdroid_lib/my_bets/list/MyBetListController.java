/*
 * Drives the my-bets list screen. It sets up a RecyclerView whose adapter keeps a filters-handler
 * placeholder and a progress row above the bet items and a progress row below them. It also builds
 * a slide-out panel of status filters, two per row, and shows an empty-state view when there are
 * no bets. The constructor builds the adapter; initViews must run before the other view methods,
 * because it looks up every view they use. Choosing a filter, by tap or through
 * setMyBetsStatusFilter, stores it, restyles the filter views, relabels the handler and notifies
 * the listener. New rows come back through updateViews, which keeps the scroll position on the
 * same bet card unless the first or a reset update applies the filter's expand or collapse action.
 */
package com.dalmenia.betdroid_lib.my_bets.list;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.AppState;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.recycleritem.InfoMessageItem;
import com.dalmenia.betdroid_lib.recycleritem.MyBetsFiltersHandlerMock;
import com.dalmenia.betdroid_lib.recycleritem.ProgressBarItem;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.recyclerview.HeaderRecyclerAdapter;
import com.dalmenia.betdroid_lib.recyclerview.RecyclerScrollEventDetector;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.ui.view.RecyclerViewStickyViewLogic;
import com.dalmenia.betdroid_lib.ui.view.slidelayout.SlideLayout;
import com.dalmenia.betdroid_lib.ui.view.slidelayout.SlideLayoutListener;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class MyBetListController {

    /**
     * Both values are only handed to the scroll detector when it is built; how they are used is up
     * to that class.
     */
    private static final int RECYCLER_TOP_THRESHOLD = 10;
    private static final int RECYCLER_BOTTOM_THRESHOLD = 10;

    private RecyclerView mRecyclerView;
    private View mEmptyProgress;
    private View filtersSlidableLayout;
    private Context mContext;

    private HeaderRecyclerAdapter mRecyclerAdapter;

    private RecyclerScrollEventDetector recyclerScrollEventDetector = new RecyclerScrollEventDetector(RECYCLER_TOP_THRESHOLD, RECYCLER_BOTTOM_THRESHOLD);

    private List<TextView> filtersViewList;

    private SlideLayout filtersSlideLayout;
    private ViewGroup filtersRowsContainer;
    private View noDataView;
    private TextView noDataTitle, noDataText;

    /**
     * Fixed items owned by this controller; the progress rows are shown or hidden by flipping
     * their visibility and asking the adapter to redraw.
     */
    private MyBetsFiltersHandlerMock filtersHandlerMockItem = new MyBetsFiltersHandlerMock();
    private ProgressBarItem headerProgressItem = new ProgressBarItem();
    private ProgressBarItem footerProgressItem = new ProgressBarItem();
    /**
     * Set by initViews and cleared by the first updateViews, so the filter's expand or collapse
     * action and the jump to the top run once after each initViews and again on every reset.
     */
    private boolean isFirstRecyclerViewUpdate;

    private FontIconTextView filterHandlerArrowIcon;
    private TextView filterHandlerArrowText;

    /**
     * Must not be null: initFiltersLayout and updateViews read its stringId and onSelectAction
     * without a check.
     */
    private MyBetsStatusFilter selectedFilter;
    private StatusFilterListener statusFilterListener;

    public interface StatusFilterListener {
        void onChanged(MyBetsStatusFilter statusFilter);
    }

    public MyBetListController(Context context, MyBetsStatusFilter selectedFilter) {
        this.mContext = context;
        this.selectedFilter = selectedFilter;
        this.filtersViewList = new ArrayList<>();
        // The adapter is built before any view exists and is kept in a field, so every call to
        // initViews attaches the same adapter with its header and footer items.
        mRecyclerAdapter = createRecyclerAdapter();
    }

    private HeaderRecyclerAdapter createRecyclerAdapter() {
        HeaderRecyclerAdapter adapter = new HeaderRecyclerAdapter();
        adapter.setHasStableIds(true);
        // Header items are added in this order, so the filters-handler placeholder is adapter
        // position 0, the header progress row is position 1, and bet rows come after them.
        adapter.addHeaderItem(filtersHandlerMockItem);
        adapter.addHeaderItem(headerProgressItem);
        adapter.addFooterItem(footerProgressItem);
        return adapter;
    }

    /**
     * Order matters: the sticky logic adds a listener to mRecyclerView and moves
     * filtersSlidableLayout, so both must be looked up first. updateViews runs last because it
     * needs mEmptyProgress and noDataView.
     */
    public void initViews(View rootView, List<RecyclerItem> listItems) {
        isFirstRecyclerViewUpdate = true;
        initRecyclerView( rootView );
        initNoDataView( rootView );
        initFiltersLayout( rootView );
        initStickyViewLogic( rootView );
        updateViews(listItems, false);
    }

    private void initRecyclerView( View rootView ) {
        mRecyclerView = (RecyclerView) rootView.findViewById( R.id.my_bets_recycler_view );
        mRecyclerView.setLayoutManager( new LinearLayoutManager(mContext) );
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.addOnScrollListener(recyclerScrollEventDetector);
        // With no item animator, data updates and notifyAllItemsUpdate redraw rows at once without
        // change animations.
        mRecyclerView.setItemAnimator(null);
    }

    private void initNoDataView( View rootView ) {
        mEmptyProgress = rootView.findViewById( R.id.my_bet_list_progress );
        noDataView = rootView.findViewById( R.id.no_data_view );
        noDataTitle = (TextView)noDataView.findViewById( R.id.no_data_view_title );
        noDataText = (TextView)noDataView.findViewById( R.id.no_data_view_text );
    }

    private void initFiltersLayout(View rootView) {
        // Each row built below appends two TextViews to this list, so it is emptied first;
        // otherwise a second initViews would keep the old views and selection would restyle views
        // that are no longer on screen.
        filtersViewList.clear();

        filtersSlideLayout = (SlideLayout) rootView.findViewById( R.id.my_bets_slide_layout );
        filtersSlidableLayout = rootView.findViewById( R.id.mybets_filters_slidable_content );
        filtersRowsContainer = (ViewGroup) rootView.findViewById( R.id.mybets_filters_container );
        filterHandlerArrowIcon = (FontIconTextView) rootView.findViewById( R.id.slide_layout_handler_arrow );
        filterHandlerArrowText = (TextView) rootView.findViewById( R.id.slide_layout_handler_text );

        filterHandlerArrowText.setContentDescription("MyBetsHandler");

        List<MyBetsStatusFilter> filterList = buildFilterList();
        // Filters are laid out two per row. Without early payout the five filters give the rows
        // (ALL, OPEN), (WON, LOST) and (CANCELLED, empty), with a divider after each of the first
        // two rows.
        for (int filterI = 0; filterI < filterList.size(); filterI += 2) {
            MyBetsStatusFilter leftFilterWrapper = filterList.get(filterI);
            // With an odd count the last row's right slot gets null; bindStatusFilterToView leaves
            // that view unbound, but it still goes into filtersViewList.
            MyBetsStatusFilter rightFilter = (filterI < filterList.size() - 1) ? filterList.get(filterI + 1) : null;

            View filtersRowView = buildFiltersRowView( filtersRowsContainer, new MyBetsStatusFilter[]{leftFilterWrapper, rightFilter} );
            filtersRowsContainer.addView(filtersRowView);
            if (filterI < filterList.size() - 1) {
                View filtersRowDivider = buildFiltersRowDivider( filtersRowsContainer );
                filtersRowsContainer.addView(filtersRowDivider);
            }
        }

        filtersSlideLayout.setSlideLayoutListener(new SlideLayoutListener() {
            @Override
            public void onExpand() {
                // does nothing
            }

            @Override
            public void onCollapse() {
                // does nothing
            }

            @Override
            public void onSlide(float progress) {
                // The arrow turns in proportion to the slide, so a progress of 0.5 gives a 90
                // degree turn.
                filterHandlerArrowIcon.setRotationAngle(180 * progress);
            }
        });

        filterHandlerArrowText.setText(selectedFilter.stringId);
        filterHandlerArrowIcon.setText("\ue963");
    }

    private List<MyBetsStatusFilter> buildFilterList() {
        List<MyBetsStatusFilter> filterList = new ArrayList<>();

        // When early payout is allowed, CASHOUT is first and takes the left slot of the first row.
        if(AppState.isAllowedEarlyPayout.get())
            filterList.add(MyBetsStatusFilter.CASHOUT);

        filterList.add(MyBetsStatusFilter.ALL);
        filterList.add(MyBetsStatusFilter.OPEN);
        filterList.add(MyBetsStatusFilter.WON);
        filterList.add(MyBetsStatusFilter.LOST);
        filterList.add(MyBetsStatusFilter.CANCELLED);

        return filterList;
    }

    private View buildFiltersRowView(ViewGroup container, MyBetsStatusFilter filters[]) {
        View filtersRow = LayoutInflater.from(mContext).inflate(R.layout.mybets_filters_items_row, container, false);
        TextView filterView1 = (TextView) filtersRow.findViewById( R.id.mybets_filters_row_left_item );
        TextView filterView2 = (TextView) filtersRow.findViewById( R.id.mybets_filters_row_right_item );
        bindStatusFilterToView( filterView1, filters[0] );
        bindStatusFilterToView( filterView2, filters[1] );
        filtersViewList.add( filterView1 );
        filtersViewList.add( filterView2 );
        return filtersRow;
    }

    private void bindStatusFilterToView(final TextView filterItemView, MyBetsStatusFilter filter) {
        if ( filter != null ) {
            // Enum constants are compared by identity, so exactly the view for the current filter
            // starts out selected and bold.
            boolean isViewSelected = filter == selectedFilter;
            filterItemView.setText(filter.stringId);
            filterItemView.setSelected(isViewSelected);
            filterItemView.setTypeface(isViewSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // The tag carries the filter, so both the click handler and the public
            // setMyBetsStatusFilter lookup can find it.
            filterItemView.setTag( filter );
            filterItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The panel is collapsed before the tap is tracked and the selection is
                    // applied.
                    filtersSlideLayout.collapse(true);

                    MyBetsStatusFilter selected = (MyBetsStatusFilter)v.getTag();
                    Tracker.handleMyBetsFilterTap( v.getContext(), selected );

                    setMyBetsStatusFilter( (TextView)v, selected );
                }
            });
        }
    }

    private View buildFiltersRowDivider(ViewGroup parent) {
        View view = new View(parent.getContext());
        // A full-width divider one density-independent pixel tall, converted to pixels for this
        // screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.getPixelForDp(parent.getContext(), 1.0F));
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource( R.drawable.filters_items_horizontal_divider );
        return view;
    }

    private void initStickyViewLogic( View rootView ) {
        // The negative handler height is the range the sticky logic uses when it moves the filters
        // content as the list scrolls.
        int transitionRange = -(int)rootView.getContext().getResources().getDimension( R.dimen.mybets_filters_handler_height );
        mRecyclerView.addOnScrollListener( new RecyclerViewStickyViewLogic( filtersSlidableLayout, transitionRange) );
    }

    public void scrollToTop() {
        // Position 0 is the filters-handler placeholder, so this shows the list from its very top.
        mRecyclerView.getLayoutManager().scrollToPosition( 0 );
    }

    /**
     * The scroll position is kept first; on the first update or a reset, the expand or collapse
     * action and scrollToTop then replace that kept position.
     */
    public void updateViews( List<RecyclerItem> listItems, boolean isReset) {
        updateRecyclerContent( listItems );
        if (isReset || isFirstRecyclerViewUpdate) {
            if ( selectedFilter.onSelectAction == OnMyBetsFilterSelectAction.EXPAND_ALL_ITEMS ) {
                mRecyclerAdapter.expandAllItems();
                scrollToTop();
            }
            else if ( selectedFilter.onSelectAction == OnMyBetsFilterSelectAction.COLLAPSE_ALL_ITEMS ) {
                mRecyclerAdapter.collapseAllItems();
                scrollToTop();
            }

            isFirstRecyclerViewUpdate = false;
        }

        mEmptyProgress.setVisibility(View.GONE);
        // Header and footer items are not part of listItems, so a list holding only one info
        // message also counts as having no bets.
        boolean isNoDataVisible = listItems.isEmpty() || (listItems.size() == 1 && listItems.get(0) instanceof InfoMessageItem);
        updateNoDataView(isNoDataVisible);
    }

    private void updateRecyclerContent( List<RecyclerItem> listItems ) {
        // The position is anchored on the first visible bet card by type and id, so the view stays
        // on that card even when rows above it are added or removed.
        MyBetsRecyclerScrollPosition oldScrollPosition = MyBetsRecyclerScrollPosition.save(mRecyclerView);
        mRecyclerAdapter.updateDataSet( listItems );
        MyBetsRecyclerScrollPosition.restore(mRecyclerView, oldScrollPosition);
    }

    private void updateNoDataView(boolean visible) {
        if (visible) {
            noDataView.setVisibility(View.VISIBLE);
            Userdata userdata = BetdroidApplication.instance().getUserData();
            // With no user data the message is formatted with an empty name.
            String userName = userdata == null ? "" : userdata.getDisplayingUsername();
            noDataTitle.setText( R.string.event_no_bets );
            noDataText.setText( noDataText.getContext().getString( R.string.mybets_message_empty, userName ) );
        }
        else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the filter view whose tag is this exact filter. If the filter has no view, such as
     * CASHOUT when early payout is not allowed, nothing changes and no listener is called.
     */
    public void setMyBetsStatusFilter( MyBetsStatusFilter filter ) {
        TextView found = null;
        for ( int i = 0; i < filtersViewList.size(); ++i ) {
            TextView item = filtersViewList.get( i );
            if ( item.getTag() == filter ) {
                found = item;
                break;
            }
        }
        if ( found != null ) {
            setMyBetsStatusFilter( found, filter );
        }
    }

    private void setMyBetsStatusFilter( TextView selectedView, MyBetsStatusFilter filter ) {

        // The filter is stored before the views are restyled and the listener is called, so a
        // listener that calls updateViews sees the new filter's onSelectAction.
        selectedFilter = filter;

        updateFilterViewsSelection( selectedView );

        filterHandlerArrowText.setText( filter.stringId );

        notifyStatusFilterChange(filter);
    }

    private void notifyStatusFilterChange(MyBetsStatusFilter filter) {
        if (statusFilterListener != null) {
            // Tracking happens only when a listener is set; with no listener the change is neither
            // tracked nor reported.
            Tracker.handleMyBetsPage(filter);
            statusFilterListener.onChanged(filter);
        }
    }

    private void updateFilterViewsSelection(TextView selectedView) {
        for (int viewI = 0; viewI < filtersViewList.size(); ++viewI) {
            TextView view = filtersViewList.get(viewI);
            // Only the view passed in is marked selected and bold; every other view, including
            // empty right slots, is cleared.
            boolean isViewSelected = view == selectedView;
            view.setSelected( isViewSelected );
            view.setTypeface(isViewSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    public void setStatusFilterListener(StatusFilterListener filterListener) {
        this.statusFilterListener = filterListener;
    }

    public void setScrollPositionListener(RecyclerScrollEventDetector.OnScrollEventListener scrollPositionListener) {
        recyclerScrollEventDetector.setOnScrollEventListener(scrollPositionListener);
    }

    /**
     * The context must be a HomeActivity, or this cast throws ClassCastException.
     */
    public void showAcceptTacProgressView() {
        ((HomeActivity) mContext).showScreenLockView();
    }

    public void hideAcceptTacProgressView() {
        ((HomeActivity) mContext).hideScreenLockView();
    }

    /**
     * Hides the empty-state view so that it and the full-screen progress are not shown together.
     */
    public void showEmptyProgressView() {
        mEmptyProgress.setVisibility( View.VISIBLE );
        noDataView.setVisibility( View.GONE );
    }

    /**
     * Only the item's visibility changes; notifyAllItemsUpdate makes the adapter redraw its rows
     * so that the change appears.
     */
    public void showProgressViewInHeader() {
        headerProgressItem.setVisible(true);
        mRecyclerAdapter.notifyAllItemsUpdate();
    }

    public void hideProgressViewInHeader() {
        headerProgressItem.setVisible(false);
        mRecyclerAdapter.notifyAllItemsUpdate();
    }

    public void showProgressViewInFooter() {
        footerProgressItem.setVisible(true);
        mRecyclerAdapter.notifyAllItemsUpdate();
    }

    public void hideProgressViewInFoooter() {
        footerProgressItem.setVisible(false);
        mRecyclerAdapter.notifyAllItemsUpdate();
    }
}
