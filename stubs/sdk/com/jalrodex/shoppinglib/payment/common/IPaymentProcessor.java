// Stand-in for the shop library's payment processor; pay() ends by posting a PaymentCompletedEvent on EventBus.
package com.jalrodex.shoppinglib.payment.common;

public interface IPaymentProcessor {

	void setOrderInfo(String orderDetail);

	void pay();
}
