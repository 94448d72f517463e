/*
 * Single-method callback through which a caller hands over the question id to jump to.
 */
package com.jalrodex.ieltstone.ui.correct.inter;

/**
 * 跳转接口
 */
public interface JumpInterface {
    public void jumpToInterface(int questionId);
}
