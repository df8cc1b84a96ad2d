package com.pelrera.util;

public class ContantAdUtil {

	/** The broadcast action DealMsgUtil sends for each app link. */
	public static final String launchActFlag = "com.solbeno.lovebook.action.LAUNCH_ACT";
}
