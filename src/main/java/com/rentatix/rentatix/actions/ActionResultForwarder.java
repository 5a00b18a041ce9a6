package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.ResponseListener;

/**
 * Simple listener that forwards the result of a request to the action's callback
 */
public final class ActionResultForwarder<ResultType> implements ResponseListener<ResultType> {
	/**
	 * Used where a repository call's result should be the action's result as is; onSuccess passes
	 * the object unchecked to deliverResult.
	 */
	final DataManagerAction<ResultType>	action;

	protected ActionResultForwarder( DataManagerAction<ResultType> action ) {
		this.action = action;
	}

	@Override
	public final void onSuccess( ResultType result ) {
		action.deliverResult( result );
	}

	@Override
	public final void onError( int messageId ) {
		action.failWithMessage( messageId );
	}
}
