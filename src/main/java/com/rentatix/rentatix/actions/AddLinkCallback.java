/*
 * Finishes an AddLinkAction. An error becomes a failure with the given message. On success it
 * tracks a download for the world, typed anywhere when no location was given and happening
 * otherwise. It then marks the channel used, requests a sync and delivers the channel id.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.addaura.AuraDownloadRequest;
import com.rentatix.rentatix.application.SyncScheduler;
import com.rentatix.rentatix.interfaces.DownloadObserverCallback;
import com.rentatix.rentatix.requests.ResponseListener;

final class AddLinkCallback implements ResponseListener {
	
	final AddLinkAction action;
	
	AddLinkCallback(AddLinkAction action) {
		this.action = action;
	}
	
	@Override
	public final void onError(int errorResId) {
		action.failWithMessage(errorResId);
	}

	@Override
	public final void onSuccess(Object result) {
		boolean anywhere = action.location == null;
		
		action.dataManager.getAddAuraRegistry().track(action.worldId, 
				new AuraDownloadRequest(action.auraName,
										anywhere ? DownloadObserverCallback.ObservableAuraType.TYPE_ANYWHERE 
												 : DownloadObserverCallback.ObservableAuraType.TYPE_HAPPENING));
        action.dataManager.getRepository().markChannelUsed(action.channelId);
        SyncScheduler.requestSync();
        action.deliverResult(action.channelId);
	}

}
