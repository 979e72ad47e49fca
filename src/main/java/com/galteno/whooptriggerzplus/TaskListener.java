/*
 * Callback that reports whether a task succeeded, along with an untyped result.
 */
package com.galteno.whooptriggerzplus;

public interface TaskListener {
    public void onTaskFinished(boolean success, Object result);
}
