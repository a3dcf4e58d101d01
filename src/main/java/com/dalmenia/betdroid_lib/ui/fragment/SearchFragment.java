/*
 * A search screen that switches one list view between two adapters: a history of past search
 * phrases and the results of a SearchListDataAdapter. The search field's editor actions and focus
 * changes, and the search button's clicks, all go to one SearchActionListener, whose
 * onSearchTextCanged callback normalises the phrase, records it in history, hands it to the data
 * adapter, refreshes and shows the results list. History is a newest-first list of at most ten
 * strings, kept as a JSON array in the default shared preferences and rewritten on every change.
 * isEventsListMode records which adapter is showing and gates swipe-to-refresh.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.content_description.ContentDescriptionType;
import com.dalmenia.betdroid_lib.data.BwinDataAdapter;
import com.dalmenia.betdroid_lib.data.SearchListDataAdapter;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.SearchHistoryListItem;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.EditTextClearable;
import com.dalmenia.betdroid_lib.ui.view.SwipeRefreshLayoutEx;
import com.dalmenia.betdroid_lib.util.OnPressedTouchListener;
import com.dalmenia.betdroid_lib.util.SearchActionListener;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.dalmenia.slidergamelib.SliderGameDisplayable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchFragment extends AbstractBwinListFragment implements SliderGameDisplayable {
    /**
     * When this argument is present, onCreateView puts the phrase in the field and the search runs
     * on the first onResume.
     */
    public static final String EXTRA_SEARCH_QUERY = "extra_search_query";
    /**
     * Preference key holding the history as a JSON array of strings.
     */
    private static final String HISTORY_LIST_KEY = "FREE_STRING_HISTORY_LIST";
    /**
     * Cap on history entries; adding drops the oldest entry, and reading ignores stored entries
     * past this count.
     */
    private static final int MAX_HISTORY_LIST_SIZE = 10;
    /**
     * True while the list view shows search results, false while it shows history.
     */
    private boolean isEventsListMode = true;
    // Last typed text, kept across fragment instances
    private static String mLastText;

    protected EditTextClearable mSearchField;
    protected ArrayList<String> mHistoryList;
    protected IReferencedItemsDataListAdapter<GeneralListItem> mHistoryListAdapter;
    private View mCancelButton;
    private TextView searchButton;
    /**
     * Set only when the phrase came from the arguments; onResume consumes it once.
     */
    private boolean startSearchOnResume;
    private SearchActionListener mSearchActionListener;

    @Override
    public CarouselType getType() {
        return CarouselType.SEARCH;
    }

    /**
     * Tapping a history entry searches for it; setText must run before setSearchPhrase and
     * selectEventsList, because both read the phrase back from the field.
     */
    private SearchHistoryListItem.ActionListener<String> onItemSelectListener = new SearchHistoryListItem.ActionListener<String>() {
        @Override
        public void onItemAction(String item) {
            UiHelper.hideVirtualKeyboard(mSearchField, 0);
            mSearchField.clearFocus();
            mSearchField.setText(item);
            selectEventsList();
            addRequestToHistory(item);
            setSearchPhrase(getSearchText());
            mBwinDataAdapter.refresh();
        }
    };

    /**
     * Removing an entry persists the shortened list and rebuilds the history rows.
     */
    private SearchHistoryListItem.ActionListener<String> onItemRemoveListener = new SearchHistoryListItem.ActionListener<String>() {
        @Override
        public void onItemAction(String item) {
            mHistoryList.remove(item);
            writeHistoryList(mContext, mHistoryList);
            mHistoryListAdapter.updateDataAndNotifyDataSetChanged(historyListToAdapterItems(mHistoryList));
            mBwinDataAdapter.refresh();
        }
    };

    /**
     * Keeps the list order, so the newest phrase is the first row, and gives every row both the
     * select and the remove listener.
     */
    private List<GeneralListItem> historyListToAdapterItems(List<String> historyData) {
        ArrayList<GeneralListItem> result = new ArrayList<GeneralListItem>();
        for (String historyItem : historyData) {
            result.add(new SearchHistoryListItem(historyItem, onItemSelectListener, onItemRemoveListener));
        }
        return result;
    }

    @Override
    protected BwinDataAdapter<?> getDataAdapter() {
        return new SearchListDataAdapter();
    }

    @Override
    protected SwipeRefreshLayoutEx.SwipeRefreshStrategy getSwipeRefreshStrategy() {
        return new SwipeRefreshLayoutEx.SwipeRefreshStrategy() {
            @Override
            public boolean triggerSwipeToRefresh() {
                // Pull-to-refresh starts only in results mode and only when the list is scrolled
                // to its top; in history mode there is nothing to reload.
                return isEventsListMode && (!UiHelper.canViewScrollUp(getListView()));
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        UiHelper.setClickListenerMock(root);
        prepareCancelButton(root);
        prepareSearchField(root);
        // Must follow prepareSearchField, which creates the mSearchActionListener this button is
        // given.
        prepareSearchButton(root);

        // An argument phrase takes precedence over the remembered text, and only it schedules an
        // automatic search; the remembered text just preloads the adapter's phrase without a
        // refresh.
        if (getArguments() != null
                && getArguments().containsKey(EXTRA_SEARCH_QUERY)) {
            String searchPhrase = getArguments().getString(EXTRA_SEARCH_QUERY);
            mSearchField.setText(searchPhrase);
            setSearchPhraseToDataAdapter(searchPhrase);
            startSearchOnResume = true;
        } else if (!StringHelper.isEmptyString(mLastText)) {
            mSearchField.setText(mLastText);
            setSearchPhraseToDataAdapter(mLastText);
        }

        mHistoryList = readHistoryList(mContext);
        mHistoryListAdapter = createListAdapter(mContext);
        mHistoryListAdapter.updateData(historyListToAdapterItems(mHistoryList));
        // With an empty field the history is shown instead of the results.
        if (getSearchText().isEmpty()) {
            selectHistoryList();
        }
        mListViewWrapper.setShowProgressOnUpdates(true);

        return root;
    }

    private void prepareSearchField(View root) {
        mSearchField = (EditTextClearable) root.findViewById(R.id.search_field);
        // Clearing the field returns to history, clears the phrase and its empty-list messages,
        // and reports the load as finished with no data.
        mSearchField.setOnEmptyTextListener(new EditTextClearable.OnEmptyTextListener() {
            @Override
            public void onEmptyText() {
                selectHistoryList();
                setSearchPhrase("");
                mListViewWrapper.onEndContentLoad(null, PeriodicalDataLoadTask.RequestResult.NONE);
            }
        });

        // One listener serves editor actions, focus changes and, in prepareSearchButton, the
        // search button's clicks.
        mSearchActionListener = createSearchActionListener();
        mSearchField.setOnEditorActionListener(mSearchActionListener);
        mSearchField.setOnFocusChangeListener(mSearchActionListener);

        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit updates the static mLastText, so a later instance of this fragment
                // restores the text in onCreateView.
                mLastText = s.toString();
            }
        });
    }

    private void prepareCancelButton(View root) {
        mCancelButton = root.findViewById(R.id.search_button_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).handleBackPressed();
            }
        });
        // The host activity is cast to HomeActivity, so cancelling acts like the back key there.
        mCancelButton.setOnTouchListener(new OnPressedTouchListener());
    }

    private void prepareSearchButton(View root) {
        searchButton = (TextView) root.findViewById(R.id.search_button);
        searchButton.setText("\uE989");
        searchButton.setOnClickListener(mSearchActionListener);
    }

    private SearchActionListener createSearchActionListener() {
        return new SearchActionListener(mSearchField) {
            @Override
            protected void onSearchTextCanged() {
                // The phrase is trimmed and lower-cased with the default locale, e.g. "  Tennis "
                // becomes "tennis"; an empty phrase is neither stored in history nor tracked, but
                // it is still passed to the adapter and refreshed.
                String searchPhrase = getSearchText().trim().toLowerCase(Locale.getDefault());

                if (!searchPhrase.isEmpty()) {
                    addRequestToHistory(searchPhrase);
                    Tracker.handleFinderButtonClick(searchPhrase);
                }

                setSearchPhrase(searchPhrase);
                mBwinDataAdapter.refresh();
                mSearchField.clearFocus();
                selectEventsList();
            }

            @Override
            protected void onSearchEditMode(boolean isEdit) {
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);

            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The search-page description is set only when the adapter has none.
        if (mBwinDataAdapter.getContentDescription() == null) {
            mBwinDataAdapter.setContentDescription(new ContentDescription(ContentDescriptionType.search_page));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startSearchOnResume) {
            // The flag is cleared before the click so a later resume does not search again; the
            // click goes through mSearchActionListener.
            startSearchOnResume = false;
            searchButton.performClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        UiHelper.hideKeyboard(mHomeActivity);
    }

    @Override
    public void onEndEnter() {
        super.onEndEnter();
        toogleKeyboard(mHomeActivity);
    }

    @Override
    public void onUncover() {
        super.onUncover();
        toogleKeyboard(mHomeActivity);
    }

    private void toogleKeyboard(Context context) {
        // The keyboard is shown, with the field focused and its text selected, only when both the
        // results and the history are empty; otherwise it is hidden.
        if (mBwinDataAdapter.getListAdapter(context).getCount() == 0 &&
                mHistoryListAdapter.getCount() == 0) {
            mSearchField.requestFocus();
            mSearchField.selectAll();
            UiHelper.showVirtualKeyboard(mContext, 100);
        } else {
            UiHelper.hideKeyboard(getActivity());
        }
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.finder_fragment;
    }

    public IReferencedItemsDataListAdapter<GeneralListItem> createListAdapter(Context context) {
        return new GeneralListAdapter(context);
    }

    private String getSearchText() {
        return mSearchField.getText().toString();
    }

    protected void setSearchPhrase(String searchPhrase) {
        setSearchPhraseToDataAdapter(searchPhrase);
        // An empty phrase blanks the empty-list messages; otherwise the subtitle is formatted with
        // the phrase.
        if (searchPhrase.isEmpty()) {
            mListViewWrapper.setEmptyTitle("");
            mListViewWrapper.setEmptySubtitle("");
        } else {
            mListViewWrapper.setEmptyTitle(mApplication.getString(R.string.event_no_bets));
            mListViewWrapper.setEmptySubtitle(mApplication.getString(R.string.no_events_found_for, searchPhrase));
        }
    }

    private void setSearchPhraseToDataAdapter(String searchPhrase) {
        ((SearchListDataAdapter)mBwinDataAdapter).setSearchPhrase(searchPhrase);
    }

    private void selectEventsList() {
        isEventsListMode = true;
        mListViewWrapper.setEmptyTitle(mApplication.getString(R.string.event_no_bets));
        // The subtitle uses the raw field text, not the trimmed and lower-cased phrase.
        mListViewWrapper.setEmptySubtitle(mApplication.getString(R.string.no_events_found_for, getSearchText()));
        mListViewWrapper.getListView().setAdapter(mBwinDataAdapter.getListAdapter(mContext));
    }

    private void selectHistoryList() {
        isEventsListMode = false;
        mListViewWrapper.setEmptyTitle("");
        mListViewWrapper.setEmptySubtitle("");
        mListViewWrapper.getListView().setAdapter(mHistoryListAdapter);
    }

    /**
     * Moves the phrase to the front and applies the cap, e.g. [a, b, c] plus "b" gives [b, a, c];
     * with ten entries and a new phrase the last one is dropped first, so the size stays ten. The
     * list is then persisted and the rows rebuilt.
     */
    private void addRequestToHistory(String searchRequest) {
        int indexOf = mHistoryList.indexOf(searchRequest);
        if (indexOf >= 0) {
            mHistoryList.remove(indexOf);
        }

        if (mHistoryList.size() >= MAX_HISTORY_LIST_SIZE) {
            mHistoryList.remove(mHistoryList.size() - 1);
        }

        mHistoryList.add(0, searchRequest);

        writeHistoryList(mContext, mHistoryList);

        mHistoryListAdapter.updateDataAndNotifyDataSetChanged(historyListToAdapterItems(mHistoryList));
    }

    private static ArrayList<String> readHistoryList(Context context) {
        ArrayList<String> result = new ArrayList<String>(MAX_HISTORY_LIST_SIZE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String historyJsonString = prefs.getString(HISTORY_LIST_KEY, null);
        // A missing or empty value leaves the history empty.
        if (!StringHelper.isEmptyString(historyJsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(historyJsonString);
                int jsonArrayLength = jsonArray.length();
                if (jsonArrayLength > MAX_HISTORY_LIST_SIZE) {
                    jsonArrayLength = MAX_HISTORY_LIST_SIZE;
                }
                for (int i = 0; i < jsonArrayLength; i++) {
                    // Non-string elements are stored as their toString form.
                    result.add(jsonArray.get(i).toString());
                }
            } catch (JSONException e) {
            }
        }

        return result;
    }

    private static void writeHistoryList(Context context, List<String> historyList) {
        JSONArray jsonArray = new JSONArray();
        int historyListSize = historyList.size();
        for (int i = 0; i < historyListSize; i++) {
            jsonArray.put(historyList.get(i));
        }
        String historyJsonString = jsonArray.toString();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously before returning.
        prefs.edit().putString(HISTORY_LIST_KEY, historyJsonString).commit();
    }

    @Override
    protected boolean isEnabledSwipeToRefresh() {
        return true;
    }

    @Override
    public boolean isShowSliderGame() {
        return true;
    }

    @Override
    public void onEndContentLoad(Info data, PeriodicalDataLoadTask.RequestResult resultState) {
        super.onEndContentLoad(data, resultState);
        // With no search text, the empty view stays hidden, so no "no events" message shows over
        // the history.
        if (getSearchText().isEmpty()) {
            mListViewWrapper.getEmptyView().setVisibility(View.GONE);
        }
    }

    @Override
    public Animator getEnterAnimation(float width, float height) {
        // Enter slides the view in from the right, from the given width to zero.
        return ObjectAnimator.ofFloat(getView(), "translationX", new float[]{width, 0.0f});
    }

    @Override
    public Animator getExitAnimation() {
        // Exit slides the view right by its own current width over 320 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(getView(), "translationX", new float[]{0.0f, getView().getWidth()});
        anim.setDuration(320);
        return anim;
    }
}
