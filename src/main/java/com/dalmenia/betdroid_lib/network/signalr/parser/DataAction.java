/*
 * Maps the action string of an incoming update to an enum constant by exact, case-sensitive
 * comparison, falling back to UNKNOWN.
 */
package com.dalmenia.betdroid_lib.network.signalr.parser;

public enum DataAction {

	ADD("Add"),

	UPDATE("Update"),

	UPDATE_ON_JOIN("UpdateOnJoin"),

	REMOVE("Remove"),

	UNKNOWN("");

	/**
	 * Null or unmatched names end the loop without a match and return UNKNOWN.
	 */
	public static DataAction withName(String actionName) {
		for (DataAction action : DataAction.values()) {
			if (action.actionName.equals(actionName)) {
				return action;
			}
		}

		return DataAction.UNKNOWN;
	}

	private final String actionName;

	private DataAction(String actionName) {
		this.actionName = actionName;
	}

}
