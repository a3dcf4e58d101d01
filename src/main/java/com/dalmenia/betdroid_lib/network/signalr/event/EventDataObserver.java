package com.dalmenia.betdroid_lib.network.signalr.event;

import com.dalmenia.betdroid_lib.network.signalr.AbstractDataObserver;
import com.dalmenia.betdroid_lib.network.signalr.DataHandler;
import com.dalmenia.betdroid_lib.network.signalr.DataObservable;
import com.dalmenia.betdroid_lib.network.signalr.event.observable.EventDetailsGroupObservable;
import com.dalmenia.betdroid_lib.search.Event;

import java.util.List;

/**
 * Observer for event changes.
 */
public class EventDataObserver extends AbstractDataObserver {

  private DataObservable mDataObservable;

  public EventDataObserver(DataHandler dataHandler) {
    super(dataHandler);
  }

  /**
   * Sets the event that should be observed, removing the previous observable first.
   * @param event that should be observable
   */
  public void setObservableEvent(Event event) {
    if (mDataObservable != null) {
      // The previous observable is removed first, so only one event is observed at a time.
      mDataObserver.removeObservable(mDataObservable);
    }

    // Livesplit ids are passed as strings beside the event id. The merger accepts actions for any
    // of these ids.
    List<Long> liveslpitEventIds = event.getLivesplitIds();
    String[] specialsEventIds = new String[liveslpitEventIds.size()];
    for (int i = 0; i < liveslpitEventIds.size(); i++) {
      specialsEventIds[i] = String.valueOf(liveslpitEventIds.get(i));
    }

    mDataObservable = new EventDetailsGroupObservable(
        Long.toString(event.getId()),
        specialsEventIds,
        true);

    mDataObserver.addObservable(mDataObservable);
  }

  /** Removes reference to current observable and unsubscribes if any. */
  public void clearObservableEvent() {
    if (mDataObservable != null) {
      mDataObserver.removeObservable(mDataObservable);
      // Cleared so that a repeated call, or a later setObservableEvent, removes nothing twice.
      mDataObservable = null;
    }
  }

}
