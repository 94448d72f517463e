/*
 * Checked exception carrying only a message, for a failure while deleting a task.
 */
package com.jalrodex.ieltstone.business.down;

/**
 * DelTaskException:删除任务异常
 */
public class DelTaskException extends Exception {
    private static final long serialVersionUID = 2156451515L;

    public DelTaskException(String errorMsg){
        super(errorMsg);
    }
}
