// Stand-in for the upyun SDK's upload completion listener.
package com.upyun.block.api.listener;

public interface CompleteListener {

	void result(boolean isComplete, String result, String error);
}
