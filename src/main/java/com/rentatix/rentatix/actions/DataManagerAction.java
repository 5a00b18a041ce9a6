package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for the data manager's actions. An action does its work in {@link #performRequest()} and delivers
 * its result or error to its callback.
 *
 * @param <ReturnType> The return type of the goal of the action
 */
public abstract class DataManagerAction<ReturnType> implements ActionCallback<ReturnType> {
	protected static final TagLogger	log				= new TagLogger( "actions" );

	private final static AtomicInteger	nextId			= new AtomicInteger();

	protected final int					id;

	protected boolean					cancelled		= false;

	protected DataManager				dataManager;

	private Object						result;
	ActionCallback<ReturnType>			callback;

	/**
	 * With no callback the action is its own callback, and then its onFinished and onFailed must
	 * be overridden or they throw.
	 */
	protected DataManagerAction( final ActionCallback<ReturnType> callback) {
		if( callback != null ) {
			this.callback = callback;
		} else {
			this.callback = this;
		}
		// Ids come from one static counter shared with allocateId, so action ids and allocated ids
		// never coincide within a process.
		id = nextId.getAndIncrement();
	}

	@Override
	protected void finalize() throws Throwable {
		// Logs actions that were never started or cancelled before collection.
		if( !cancelled && dataManager == null ) {
			log.w( "Action %s had no data manager", getClass().getName() );
		}
		super.finalize();
	}

	/**
	 * Cancels the action. Once cancelled, deliverResult, deliverError, fail and execute will return
	 * without instructing the UI thread to do anything.
	 */
	public final void cancel() {
		// Before start there is no session to cancel, so only the local flag is set.
		if( dataManager != null ) {
			dataManager.getSessionManager().cancelRequest( id );
		}
		cancelled = true;
		// A result already posted to the handler is dropped when it runs.
		callback = null;
	}

	/**
	 * sets the callback for use after the action has completed
	 * @param callback
	 */
	public final void setCallback( ActionCallback<ReturnType> callback ) {
		this.callback = callback;
	}

	/**
	 * Sets an arbitrary result object to the action. The object can then
	 * be retrieved when this action is returned in a finished/fail callback
	 * using {@link #getResult()}
	 * @param object
	 */
	public final void setResult( Object object ) {
		result = object;
	}

	public final Object getResult() {
		return result;
	}

	/**
	 * Returns the id of this action. The id is a unique integer which you can ensure that a callback is from the DataManagerAction it was submitted with.
	 * @return id of the action
	 */
	public final int getId() {
		return id;
	}

	/**
	 * Binds the action to the specified data manager. This must be done before execution
	 * @param dataManager
	 * @throws InvalidActionException if any user input here makes it impossible for us to create the request in order to execute the action
	 */
	public final void start(DataManager dataManager) throws InvalidActionException {
		// The data manager is bound before validate, so overrides may use it; if validate throws,
		// the manager stays bound.
		this.dataManager = dataManager;
		validate();
	}

	/**
	 * Called in {@link #start(DataManager)} in order to generate a {@link InvalidActionException} if anything about the action is invalid, before any asyncronous work is done(ie. network, database etc...)
	 * @throws InvalidActionException
	 */
	protected void validate() throws InvalidActionException {
		// default implementation is to do nothing
	}

	/**
	 * Executes the action on the calling thread
	 */
	public final void execute() {
		// execute is ignored both before start and after cancel.
		if( dataManager == null ) {
			log.e( "Action.execute called before dataManager set" );
			return;
		}
		if( cancelled ) {
			log.w( "Cancelled action requested to execute" );
			return;
		}
		log.d( "Executing action %s[%d]", getClass().getName(), id );
		performRequest();
	}

	/**
	 * Method to be implemented by sub-classes which performs the relative asynchronous work and ultimately calls {@link #deliverResult(Object)} or
	 * {@link #deliverError(ActionErrorInfo)} when the work is completed.
	 */
	protected abstract void performRequest();

	/**
	 * Delivers a result to the callback on the data manager's handler
	 *
	 * @param result - the result of the {@link #performRequest()}
	 */
	protected final void deliverResult( final ReturnType result ) {
		// Results of cancelled or unbound actions are dropped; delivery is always posted to the
		// data manager's handler, never run inline.
		if( dataManager == null || cancelled ) {
			return;
		}
		dataManager.getHandler().post( new Runnable() {
			@Override
			public void run() {
				if( !cancelled ) {
					callback.onFinished( DataManagerAction.this, result );
				}
			}
		} );
	}

	/**
	 * Callback to deliver a failure message back to UI
	 * @param stringRes
	 */
	public final void fail( final int stringRes ) {
		log.e( "DataManagerAction failed: " );
		failWithMessage( stringRes );
	}

	/**
	 * Fail and send back the message
	 * @param messageId
	 */
	protected final void failWithMessage( int messageId ) {
		deliverError( new ActionErrorInfo( dataManager, messageId ) );
	}

	/**
	 * Fail and send back the error info, including its message
	 * @param errorInfo Error info object that contains the information relating to the error.
	 */
	protected final void deliverError( final ActionErrorInfo errorInfo ) {
		// The error is logged even when it will not be delivered.
		log.e( "DataManagerAction failed: %s on action %d", errorInfo.getText(), id );
		if( dataManager == null || cancelled ) {
			return;
		}
		dataManager.getHandler().post( new Runnable() {
			@Override
			public void run() {
				if( !cancelled ) {
					callback.onFailed( DataManagerAction.this, errorInfo );
				}
			}
		} );
	}

	@Override
	public void onFinished( final DataManagerAction<?> action, final Object result ) {
		throw new UnsupportedOperationException( "You must either overide onFinished or pass a DataManagerCallback into the constructor of DataManagerAction" );

	}

	@Override
	public void onFailed(final DataManagerAction<ReturnType> action, final ActionErrorInfo error) {
		throw new UnsupportedOperationException( "You must either overide onFailed or pass a DataManagerCallback into the constructor of DataManagerAction" );

	}

	public static int allocateId() {
		return nextId.getAndIncrement();
	}

}
