/*
 * Callback interface through which an action reports its finished result or its failure.
 */
package com.rentatix.rentatix.actions;

public interface ActionCallback<ReturnType> {
	public void onFinished( DataManagerAction<?> action, Object result );
	public void onFailed(DataManagerAction<ReturnType> action, ActionErrorInfo error);
}
