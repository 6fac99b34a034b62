/*
 * Holds two public static strings that are not final, so any code can reassign them at run time.
 */
package com.quarolio.driverpartner.model;

public class LetvVideoConstants {
	 public static String UUID0 = "YOUR_LETV_UUID0";
	 public static String UUID1 = "YOUR_LETV_UUID1";

}
