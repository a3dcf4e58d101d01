package com.dalmenia.betdroid_lib.data;

import android.app.Activity;
import android.content.Context;

import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.background_job.IBackgroundJob;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;

/**
 * Loads a screen's data with its background job, again every getUpdateInterval() ms while the
 * screen is resumed, keeps it in DataCache (under the info type, or else the content description)
 * and hands it to the screen's list.
 */
public abstract class BwinDataAdapter<I extends Info> {

    private static final long DEFAULT_UPDATE_INTERVAL = 60000L;

    protected ContentDescription mContentDescription;
    /** The activity showing the data, while it is resumed. */
    protected Activity mActivity;
    private IBwinDataLoadListener mDataLoadListener;

    private final PeriodicalDataLoadTask<I> mLoadTask = new PeriodicalDataLoadTask<I>() {
        @Override
        @SuppressWarnings("unchecked")
        protected BackgroundJob<I> getBackgroundJob() {
            return (BackgroundJob<I>) BwinDataAdapter.this.getBackgroundJob();
        }

        @Override
        protected void onStart() {
            if (mDataLoadListener != null) {
                mDataLoadListener.onStartContentLoad();
            }
        }

        @Override
        protected void onFinish(I data, RequestResult resultState, Exception exception) {
            onEndContentLoad(data, resultState);
        }

        @Override
        public long getUpdateInterval() {
            return BwinDataAdapter.this.getUpdateInterval();
        }
    };

    public abstract IReferencedItemsDataListAdapter<?> getListAdapter(Context context);

    public abstract IBackgroundJob getBackgroundJob();

    /** Shows the loaded data in the list; an adapter that shows it in onEndContentLoad leaves this empty. */
    protected void updateInfo(I info) {
    }

    protected long getUpdateInterval() {
        return DEFAULT_UPDATE_INTERVAL;
    }

    /** The kind of data kept in DataCache; null: kept under the content description. */
    protected InfoType getInfoType() {
        return null;
    }

    protected Info getCachedInfo() {
        InfoType type = getInfoType();
        if (type != null) {
            return DataCache.getInstance().get(type);
        }
        return mContentDescription == null ? null : DataCache.get(mContentDescription);
    }

    protected void putToCache(Info info) {
        InfoType type = getInfoType();
        if (type != null) {
            DataCache.getInstance().put(type, info);
        } else if (mContentDescription != null) {
            DataCache.put(mContentDescription, info);
        }
    }

    protected boolean isCorrectInfo(I info) {
        return info != null;
    }

    public void setContentDescription(ContentDescription contentDescription) {
        mContentDescription = contentDescription;
    }

    public ContentDescription getContentDescription() {
        return mContentDescription;
    }

    public void setDataLoadListener(IBwinDataLoadListener listener) {
        mDataLoadListener = listener;
    }

    /**
     * The screen is shown: the cached data shows at once, and the loads start (with autoRefresh they
     * go on periodically, else one load runs).
     */
    @SuppressWarnings("unchecked")
    public void onActivityResume(Activity activity, boolean autoRefresh) {
        mActivity = activity;
        Info cached = getCachedInfo();
        if (cached != null) {
            updateInfo((I) cached);
        }
        if (autoRefresh) {
            mLoadTask.start();
        } else {
            refresh();
        }
    }

    public void onActivityPause() {
        mActivity = null;
        mLoadTask.stop();
    }

    public void startLoad() {
        mLoadTask.start();
    }

    /** Drops the planned load; loads go on from the next refresh. */
    public void cancelUpdateTask() {
        mLoadTask.cancel();
    }

    /** Loads after delay ms, then periodically again. */
    public void refresh(long delay) {
        mLoadTask.updateAfter(delay);
    }

    /** Loads now. */
    public void refresh() {
        mLoadTask.forceUpdate();
    }

    public void onEndContentLoad(I info, PeriodicalDataLoadTask.RequestResult requestResultState) {
        if (isCorrectInfo(info)) {
            putToCache(info);
            updateInfo(info);
        }
        if (mDataLoadListener != null) {
            mDataLoadListener.onEndContentLoad(info, requestResultState);
        }
    }

    public void addDataLoadListener(IBwinDataLoadListener listener) {
        setDataLoadListener(listener);
    }

    public void removeDataLoadListener(IBwinDataLoadListener listener) {
        if (mDataLoadListener == listener) {
            mDataLoadListener = null;
        }
    }

    /** While disabled (another source keeps the data current), no periodic load runs. */
    public void disableRefresh(boolean disabled) {
        if (disabled) {
            mLoadTask.stop();
        } else {
            mLoadTask.start();
        }
    }
}
