// Stand-in for the shop library's payment manager: no billing service here, so every processor answers unpaid (a PaymentCompletedEvent that is not SUCCESS, posted from the main thread) unless a test sets the result with setResult.
package com.jalrodex.shoppinglib.payment.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

public class PaymentManager {

	private static volatile PaymentResultStatus mResult = PaymentResultStatus.FAILURE;

	public PaymentManager(Context context) {
	}

	// 只供测试：设定之后每次支付的结果
	public static void setResult(PaymentResultStatus result) {
		mResult = result;
	}

	public IPaymentProcessor getProcessor(String processorName) {
		return new IPaymentProcessor() {
			@Override
			public void setOrderInfo(String orderDetail) {
			}

			@Override
			public void pay() {
				final PaymentResultStatus result = mResult;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new PaymentCompletedEvent(result));
					}
				});
			}
		};
	}
}
