/*
 * STAND-IN for the store's in-app billing service, which cannot be had here. It takes no payment:
 * every purchase answers unpaid (RESULT_USER_CANCELED). Only tests put another answer in its place.
 */
package com.android.vending.billing;

public class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	/** The billing service the app asks. */
	public static InAppBillingService service = new InAppBillingService();

	/** Asks the store to sell the product sku; RESULT_OK means it was paid. */
	public int purchase(String sku) {
		return RESULT_USER_CANCELED;
	}
}
