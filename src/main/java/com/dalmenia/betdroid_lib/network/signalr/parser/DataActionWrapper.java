/*
 * Immutable pair of a data action and whether it came from initial content.
 */
package com.dalmenia.betdroid_lib.network.signalr.parser;

public class DataActionWrapper {

	public final DataAction dataAction;
	public final boolean isInitial;

	public DataActionWrapper(DataAction dataAction, boolean isInitial) {
		this.dataAction = dataAction;
		this.isInitial = isInitial;
	}

}
