package com.jalsafen.wordsearch.aphone;

/**
 * Names shared by the ad screens.
 */
public class WordSearch {

	/**
	 * The waterfall name of the CommercialBreak network, sent as "network" in fill events.
	 */
	public static String combreNetworkName = "appsaholic_combre";
}
