// Stand-in for the shop library's "payment finished" EventBus event.
package com.jalrodex.shoppinglib.payment.common;

public class PaymentCompletedEvent {

	private final PaymentResultStatus result;

	public PaymentCompletedEvent(PaymentResultStatus result) {
		this.result = result;
	}

	public PaymentResultStatus getResult() {
		return result;
	}
}
