/*
 * Runs the live betting page. It reads the sport, region and market template ids from its argument
 * bundle and takes any cached live info, then lets a LiveUIController build the views and redraw
 * the pages. A LiveUpdateTask starts in onResume and stops in onPause. Each data batch it delivers
 * goes through updateNewData, as do the cached data on resume and every market template click;
 * updateNewData finds the page of the required sport and asks the controller to redraw. The market
 * template chosen for each sport is kept in a static map that the controller also receives.
 */
package com.dalmenia.betdroid_lib.live_page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.content_description.ContentDescriptionType;
import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.info.LiveInfo;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.search.LiveData;
import com.dalmenia.betdroid_lib.ui.fragment.AbstractNavigableFragment;
import com.dalmenia.betdroid_lib.ui.view.MarketTemplatesViewContainer;
import com.dalmenia.slidergamelib.SliderGameDisplayable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveFragment extends AbstractNavigableFragment implements LiveUpdateTask.Listener, SliderGameDisplayable ,MarketTemplatesViewContainer.Listener
{
    private static final String SPORT_ID_EXTRA = "sport_id";
    private static final String REGION_ID_EXTRA = "region_id";
    private static final String MARKET_TEMPLATE_IDS_EXTRA = "market_template_id";


    /**
     * Maps sport id to selected market template id. Being static, it outlasts a single fragment;
     * onCreate clears it when there is no cached live info or when explicit template ids arrive,
     * and clearMarketTemplates clears it on request.
     */
    private static Map<Integer,Integer> sSelectedMarketTemplates = new HashMap<>();

    private LiveInfo mCachedInfo;

    /**
     * Created with the static selection map and with this fragment as the listener for market
     * template clicks.
     */
    private LiveUIController mUIController = new LiveUIController(sSelectedMarketTemplates, this);

    private long mRequiredSport;
    private long mRequiredRegion;
    private int[] mRequiredMarketTemplateIds;
    private List<LiveData> mCurrentData = new ArrayList<>();


    /**
     * True until the first onResume ends; it gates view pre-caching in onCreateView and the longer
     * first update delay.
     */
    private boolean isFirstResume = true;

    private LiveUpdateTask mUpdateTask = new LiveUpdateTask();

    @Override
    public CarouselType getType()
    {
        return CarouselType.LIVE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Cached live data lets the first resume show content at once and put off the first
        // refresh.
        mCachedInfo = (LiveInfo) DataCache.getInstance().get(InfoType.live_pages);

        readArguments(getArguments());

        // With no cached data, old template selections are dropped so the load starts from default
        // filters.
        if (mCachedInfo == null)
        {
            sSelectedMarketTemplates.clear();
        }

        // Explicit template ids from the arguments go to the update task and replace any
        // remembered per-sport selection.
        if (mRequiredMarketTemplateIds.length > 0)
        {
            mUpdateTask.setMarketTemplateIds(mRequiredMarketTemplateIds);
            sSelectedMarketTemplates.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = mUIController.onCreateView(mHomeActivity,mCachedInfo, mRequiredSport, mRequiredRegion);
        // Only on first creation are 10 grid item holders and 5 pager views built ahead of time,
        // so the first pages need not inflate them.
        if (isFirstResume)
        {
            GridEventListItem.preCacheHolders(getActivity(), 10);
            LivePagerAdapter.generateViewsInStack(getActivity(), 5);
        }
        
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Ten seconds applies only on the first resume with cached data already shown; in every
        // other case 320 ms is used so fresh data comes quickly.
        long updateDelay = 10 * DateUtils.SECOND_IN_MILLIS;

        if ((mCachedInfo == null) || !isFirstResume)
        {
            updateDelay = 320;
        }

        mUpdateTask.start(updateDelay);
        mUpdateTask.registerListener(this);

        mUIController.onResume();

        // Cached data is drawn right away so the page is not empty while the update task waits.
        if (mCachedInfo != null)
        {
            updateNewData(mCachedInfo.getData());
        }
        mUIController.registerCurrentListView();

        isFirstResume = false;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stopping the task and unregistering keeps data callbacks from reaching a paused
        // fragment.
        mUpdateTask.stop();
        mUpdateTask.unregisterListener(this);
        mUIController.onPause();
    }
    
    @Override
    public void onUncover() {
        super.onUncover();
        
        mUIController.registerCurrentListView();
    }

    @Override
    public boolean onBackPressed()
    {
        return mUIController.handleBackPressed();
    }

    @Override
    public void onDataReceived(@NonNull List<LiveData> data)
    {
        updateNewData(data);
    }

    private void updateNewData(@NonNull List<LiveData> data)
    {
        // The stored list lets template clicks and content changes redraw later without waiting
        // for new data.
        mCurrentData = data;

        int initialPosition = getInitialPagePosition();
        mUIController.update(mCurrentData, initialPosition, mRequiredRegion);
        mUIController.hideProgressBar();
    }

    @Override
    public void onChangedContent(Bundle args)
    {
        super.onChangedContent(args);

        readArguments(args);

        int position = getInitialPagePosition();
        mUIController.setCurrentItem(position, mRequiredSport, mRequiredRegion);
        mUIController.update(mCurrentData, position, mRequiredRegion);
        mUIController.hideAzSports();
        mUIController.hideProgressBar();
    }

    @Override
    public boolean isSwipeable()
    {
        return false;
    }

    @Override
    public boolean isShowSliderGame()
    {
        return true;
    }

    /**
     * Returns the index of the page whose id equals mRequiredSport, or 0 when none matches or the
     * list is empty; e.g. page ids [1, 4, 7] with sport 4 give 1.
     */
    private int getInitialPagePosition()
    {
        int initialPosition = 0;
        for (int i = 0; i < mCurrentData.size(); i++)
        {
            if (mCurrentData.get(i).getId().equals(mRequiredSport))
            {
                initialPosition = i;
                break;
            }
        }
        return initialPosition;
    }

    private void readArguments(Bundle args)
    {
        // Bundle.getLong gives 0 for a missing sport or region key.
        mRequiredSport = args.getLong(SPORT_ID_EXTRA);
        mRequiredRegion = args.getLong(REGION_ID_EXTRA);
        mRequiredMarketTemplateIds = args.getIntArray(MARKET_TEMPLATE_IDS_EXTRA);
    }

    @Override
    public ContentDescription getContentDescription()
    {
        return new ContentDescription(ContentDescriptionType.bet_search_common);
    }

    @Override
    public void onMarketTemplateClick(int sportId, MarketTemplate template) {
        // Remembers the template for this sport, then redraws the current data so the grid shows
        // that market.
        sSelectedMarketTemplates.put(sportId,template.getId());
        updateNewData(mCurrentData);
    }

    public static LiveFragment instantiate(long sportId, long regionId, int[] marketTempleateIds)
    {
        LiveFragment f = new LiveFragment();
        f.setArguments(createArguments(sportId, regionId, marketTempleateIds));
        return f;
    }

    /**
     * Builds the bundle that readArguments reads back, using the same three keys.
     */
    public static Bundle createArguments(long sportId, long regionId, int[] marketTempleateIds)
    {
        Bundle args = new Bundle();
        args.putLong(SPORT_ID_EXTRA, sportId);
        args.putLong(REGION_ID_EXTRA, regionId);
        args.putIntArray(MARKET_TEMPLATE_IDS_EXTRA,marketTempleateIds);

        return args;
    }

    public static void clearMarketTemplates(){
        sSelectedMarketTemplates.clear();
    }
}
