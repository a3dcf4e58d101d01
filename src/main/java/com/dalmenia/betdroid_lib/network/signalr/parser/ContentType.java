/*
 * Maps the content type string of an incoming update to an enum constant by exact, case-sensitive
 * comparison, falling back to UNKNOWN.
 */
package com.dalmenia.betdroid_lib.network.signalr.parser;

public enum ContentType {

	BETSLIP("BetSlip"),

	EVENT("Event"),

	SCOREBOARD("Scoreboard"),

	GAME_GROUPS("MarketGroups"),

	GAME("Market"),

	RESULT("Option"),

	UNKNOWN("");

	/**
	 * A null or unmatched name returns UNKNOWN; an empty string also yields UNKNOWN, because that
	 * is its own name.
	 */
	public static ContentType withName(String actionName) {
		for (ContentType action : ContentType.values()) {
			if (action.typeName.equals(actionName)) {
				return action;
			}
		}

		return ContentType.UNKNOWN;
	}

	private final String typeName;

	private ContentType(String typeName) {
		this.typeName = typeName;
	}

}
