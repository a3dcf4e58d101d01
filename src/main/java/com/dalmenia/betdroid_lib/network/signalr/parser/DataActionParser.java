/*
 * Walks the Updates array of a JSON message and hands each usable entry to a subclass through
 * onParseAction, in array order. An entry is used only if it is an object whose Action and Type
 * are primitives and whose Item is an object; anything else is skipped without notice. Names that
 * match no constant arrive as UNKNOWN rather than being dropped, so subclasses must handle that
 * case.
 */
package com.dalmenia.betdroid_lib.network.signalr.parser;

import com.dalmenia.betdroid_lib.network.signalr.DataParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public abstract class DataActionParser<Result> implements DataParser<Result> {

	// Top level object key
	private static final String DATA_ACTIONS_ARRAY_KEY = "Updates";

	// Data action object keys
	private static final String DATA_ACTION_NAME_KEY = "Action";
	private static final String DATA_CONTENT_TYPE_KEY = "Type";
	private static final String DATA_INITIAL_CONTENT_KEY = "Initial";
	private static final String DATA_CONTENT_KEY = "Item";

	@Override
	public void parse(JsonObject json) {
		// A message without an Updates key, or with a non-array value there, produces no callbacks
		// at all.
		if (nodeHasArrayWithName(json, DATA_ACTIONS_ARRAY_KEY)) {
			JsonArray dataActionArray = (JsonArray) json.get(DATA_ACTIONS_ARRAY_KEY);

			for (int j = 0; j < dataActionArray.size(); j++) {
				JsonElement dataActionItem = dataActionArray.get(j);

				if (dataActionItem instanceof JsonObject) {
					JsonObject dataActionObject = (JsonObject) dataActionItem;

					JsonElement actionNameElement = dataActionObject.get(DATA_ACTION_NAME_KEY);
					JsonElement contentTypeElement = dataActionObject.get(DATA_CONTENT_TYPE_KEY);
					JsonElement contentInitialElement = dataActionObject.get(DATA_INITIAL_CONTENT_KEY);

					JsonElement contentElement = dataActionObject.get(DATA_CONTENT_KEY);

					if ((actionNameElement instanceof JsonPrimitive)
							&& (contentTypeElement instanceof JsonPrimitive)
							&& contentElement instanceof JsonObject) {
						DataAction dataAction = DataAction.withName(actionNameElement.getAsString());
						ContentType contentType = ContentType.withName(contentTypeElement.getAsString());
						// A missing or non-primitive Initial counts as false; a primitive is read
						// with Gson's getAsBoolean.
						boolean initialContent = (contentInitialElement instanceof JsonPrimitive)
								&& contentInitialElement.getAsBoolean();
						onParseAction(dataAction, initialContent, contentType, (JsonObject) contentElement);
					}
				}
			}
		}
	}

	private boolean nodeHasArrayWithName(JsonObject node, String keyName) {
		return node.has(keyName) && (node.get(keyName) instanceof JsonArray);
	}

	/**
	 * Called once per accepted entry; content is the Item object itself.
	 */
	protected abstract void onParseAction(DataAction dataAction, boolean initialContent, ContentType contentType,
			JsonObject content);

}
