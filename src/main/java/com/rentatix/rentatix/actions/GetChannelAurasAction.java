/*
 * Requests the auras of one channel by its uuid and maps the reply into ChannelAurasResponse. The
 * callback stamps each aura with this channel before delivering the list, which is why the channel
 * field is package-visible.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

public final class GetChannelAurasAction extends DataManagerAction<List<Aura>> {
	
	final Channel channel;
	
	public GetChannelAurasAction(Channel channel, ActionCallback<List<Aura>> callback) {
		super(callback);
		this.channel = channel;
	}

	@Override
	protected final void performRequest() {
        MappedRequest request = new MappedRequest("/aura/byChannel",
        										  this.dataManager.getJsonMapper(),
        										  ChannelAurasResponse.class);
        request.addParam("channelId", channel.getUuid());
        request.setListener(this.responseListener);
        request.setPriority(2);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
	}
	
	/**
	 * Bound to this action so the callback reaches both the channel and deliverResult.
	 */
	ResponseListener responseListener = new GetChannelAurasCallback(this);
}
