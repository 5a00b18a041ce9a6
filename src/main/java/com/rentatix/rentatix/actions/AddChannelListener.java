/*
 * Handles the server reply to channel creation. It fills the returned channel with the caption,
 * the description and a PNG encoding of the action's image, then saves the channel to the
 * repository, flags it as the user's own and delivers it. Server errors go straight to the
 * action's failure path.
 */
package com.rentatix.rentatix.actions;

import android.graphics.Bitmap;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ChannelPrivacy;
import com.rentatix.rentatix.addaura.ChannelSelection;
import com.rentatix.rentatix.repository.ChannelRepository;
import com.rentatix.rentatix.repository.ChannelManager.ChannelFlags;
import com.rentatix.rentatix.requests.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

final class AddChannelListener implements ResponseListener {
	final AddChannelAction	action;

	AddChannelListener( AddChannelAction action ) {
		this.action = action;
	}

	@Override
	public final void onError( int messageId ) {
		action.failWithMessage( messageId );
	}

	@Override
	public final void onSuccess( Object addChannelResponse ) {
		Channel channel = (Channel) addChannelResponse;
		// update channel object using params from request for return
		// convert the attached image to PNG bytes
		byte[] imageBytes = null;
		// Encoding the image is best-effort. If an OutOfMemoryError occurs, the channel is still
		// saved and delivered, with null image bytes.
		if( action.image != null ) {
			try {
				Bitmap bmp = action.image.getBitmap();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect here.
				bmp.compress( Bitmap.CompressFormat.PNG, 100, stream );
				imageBytes = stream.toByteArray();
			} catch( OutOfMemoryError e ) {
				DataManagerAction.log.e( "Could not inflate image attached to new channel" );
			}
		}
		// Every new channel gets the same values here: a null first argument, false, public
		// privacy, zero and zero. The owner is the session's user name.
		channel.update( null,
				action.caption,
				action.description,
				imageBytes,
				false,
				ChannelPrivacy.PUBLIC,
				0F,
				0,
				action.dataManager.getSessionManager().getUserName() );
		// invalidate ChannelSelection controller
		ChannelSelection.clearInstance();
		ChannelRepository repository = action.dataManager.getRepository();
		repository.saveChannels( Arrays.asList( channel ), null );
		// flag this collection as mine
		repository.setFlags( Arrays.asList( channel.getUuid() ), ChannelFlags.MY );
		// Delivery comes last, so the callback sees the channel only after it has been stored and
		// flagged.
		action.deliverResult( channel );
	}
}
