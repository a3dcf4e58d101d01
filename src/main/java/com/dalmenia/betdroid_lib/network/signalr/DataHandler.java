/*
 * Turns raw hub messages into typed results. An event whose payload is a single JSON object runs
 * through the DataParser, and any non-null result goes to the DataReceiver, all on the calling
 * background thread.
 */
package com.dalmenia.betdroid_lib.network.signalr;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.EnumSet;

public class DataHandler<T> {
    private final DataParser<T> dataParser;
    private final DataReceiver<T> dataReceiver;
    /**
     * Filled with every ObservableEvent, so the containment check below passes for any non-null
     * event.
     */
    private final EnumSet<ObservableEvent> observableEvents;

    public DataHandler(DataParser<T> parser, DataReceiver<T> receiver) {
        observableEvents = EnumSet.allOf(ObservableEvent.class);
        dataParser = parser;
        dataReceiver = receiver;
    }

    public void handleDataInBackground(ObservableEvent event, JsonElement[] data) {
        boolean isObservableEvent = observableEvents.contains(event);

        // check data validity
        if (isObservableEvent) {
            JsonObject jObj = null;

            // Payloads that are null, empty, hold more than one element, or whose element is not a
            // JSON object are dropped without notice.
            if (data != null && data.length == 1 && data[0] instanceof JsonObject) {
                jObj = (JsonObject) data[0];
            } else {
                jObj = null;
            }

            // parse received data
            if (jObj != null) {
                dataParser.beforeParsing();


                dataParser.parse(jObj);


                dataParser.afterParsing();
                T result = dataParser.getResult();

                // call receiver if return value is not null
                // i.e., check if we received correct data
                if (result != null && dataReceiver != null) {
                    dataReceiver.onDataReceive(result);
                }
            }
        }
    }

    public void handleErrorInBackground(Throwable error) {

    }

}
