// Stand-in for the shop library's payment request (an EventBus event the shop page's JS bridge posts): which processor, the order (as the page gives it), and the pages to show after.
package com.jalrodex.shoppinglib.payment.common;

public class PaymentInfo {

	public String PaymentProcessorName;
	public String OrderDetail;
	public String successUrl;
	public String failureUrl;
}
