// Stand-in for the shop library's payment result.
package com.jalrodex.shoppinglib.payment.common;

public enum PaymentResultStatus {
	SUCCESS, FAILURE
}
