/*
 * Callbacks for MethodManager results: JSON text, plain failure, or failure message.
 */
package com.talvatec.task;

public interface MethodManager_Listner {
    public abstract void onSuccess(String result);

    public abstract void onError();

    public abstract void onErrorWithMessage(String message);
}
