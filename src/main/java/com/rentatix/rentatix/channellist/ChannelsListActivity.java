/*
 * This is the base for channel list tabs. Subclasses supply the load action through startLoad and
 * the empty-list text through getTitleResId. This class shows a progress bar while loading and
 * opens ChannelInfoActivity for a tapped row. From onCreate until onDestroy it is registered as a
 * ChannelListener, so repository updates and removals change the shown list. Checking a row's box
 * subscribes at once, while unchecking opens a confirmation dialog that onPause dismisses. Result
 * 50 from the info screen, or a login result other than the back code, restarts ChannelsTabBar and
 * closes this activity.
 */
package com.rentatix.rentatix.channellist;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ChannelPrivacy;
import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.ChannelListener;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChannelsListActivity extends ListActivity implements ChannelListener {
	private static final TagLogger log = new TagLogger("channel-subs");
	/**
	 * The listener methods skip their work while this list is null, and it is set back to null
	 * when the activity finishes.
	 */
	protected List<Channel> channels;
	protected ChannelListAdapter adapter;
	protected Map<String, ChannelPrivacy> channelPrivacies;
	boolean unsubscribePending;
	Dialog dialog;
	ProgressBar progressBar;
	/**
	 * This holds at most one load at a time; it is cancelled when a new load starts or when
	 * stopLoading runs.
	 */
	DataManagerAction<List<Channel>> loadTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentatix_customlist);
		channelPrivacies = new HashMap<String, ChannelPrivacy>();
		
        progressBar = (ProgressBar) findViewById(R.id.rentatix_progress_large);
        progressBar.setIndeterminate(true);
		
		adapter = new ChannelListAdapter(this);
		
		TextView textView = (TextView) findViewById(android.R.id.empty);
		textView.setText(getTitleResId());
		// Registration is paired with removal at the start of onDestroy, so updates stop before
		// the activity is torn down.
		DataManager.get().getRepository().addChannelListener(this);
	}

	@Override
	protected void onPause() {
		// Dismiss a confirmation dialog that is still open and reset the pending flag
		super.onPause();
		// A dialog still showing is dismissed and its pending flag cleared, so no confirmation
		// outlives the pause.
		if (dialog != null && dialog.isShowing()) {
			unsubscribePending = false;
			dialog.dismiss();
			dialog = null;
		}
		
		stopLoading();
	}
	
	@Override
	protected void onDestroy() {
		DataManager.get().getRepository().removeChannelListener(this);
		super.onDestroy();

		if (isFinishing()) {
			channels = null;
		}
		
		System.gc();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return new ErrorDialog(this, id);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The parent must be a ChannelsTabBar; while it reports a back press, taps are ignored.
		if (!((ChannelsTabBar) getParent()).isBackPressed()) {
	        // Position is offset by one, so list position 1 maps to channels index 0.
	        Channel selectedChannel = channels.get(position - 1);
	
			Intent aboutIntent = new Intent(this, ChannelInfoActivity.class);
			aboutIntent.putExtra("channelId", selectedChannel);
			// Request code 30 is the one onActivityResult checks for result 50.
			startActivityForResult(aboutIntent, 30);
			((ChannelsTabBar) getParent()).skipNextResume();
	
			super.onListItemClick(list, view, position, id);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 20 && resultCode != LoginActivity.backResultCode) {
			Intent intent = new Intent(this, ChannelsTabBar.class);
			startActivityForResult(intent, 40);
			finish();
		}
		else if (requestCode == 30 && resultCode == 50) {
			Intent intent = new Intent(this, ChannelsTabBar.class);
			startActivityForResult(intent, 40);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		Activity parent = getParent();
		if (parent != null) {
			parent.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	
	protected final void loadChannels() {
		// Cancelling the old load first keeps at most one load tracked in loadTask.
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}

		progressBar.setVisibility(View.VISIBLE);
		onLoadStarted();
		final ActionCallback<List<Channel>> callBack = new ChannelsListCallback(this);
		// If startLoad throws InterruptedException, nothing is executed.
		try {
			loadTask = startLoad(callBack);
			DataManager.get().execute(loadTask);
		} catch (InterruptedException ie) {
			// ignore
		}
	}
	
	protected final void stopLoading() {
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		progressBar.setVisibility(View.GONE);
		onLoadStopped();
	}

	protected abstract DataManagerAction<List<Channel>> startLoad(ActionCallback<List<Channel>> callBack) throws InterruptedException;
	
	protected abstract int getTitleResId();
	
	protected int getHeaderTitleId() {
		return getTitleResId();
	}
	
	protected Comparator<Channel> getComparator() {
		return null;
	}
	
	protected void onLoadStarted() {
		
	}
	
	protected void onLoadStopped() {
		
	}

	protected void unsubscribeAt(int position) {
		Channel chan = channels.get(position);
		DataManager.get().getRepository().removeChannel(chan);
	}
	
	protected boolean isUnsubscribable() {
		return false;
	}

	
	protected static boolean isOwnChannel(Channel chan) {
		boolean outcome = false;
		if (chan != null && chan.getOwnerUsername() != null) {
			if (chan.getOwnerUsername().equals(DataManager.get().getSessionManager().getUserName())) {
				outcome = true;
			}
		}
		return outcome;
	}
	
	@Override
	public void onChannelUpdated(Channel chan) {
		if (channels != null) {
			for(int i = 0; i < channels.size(); i++) {
				// Rows are matched by uuid, so a channel with a null uuid never matches, and only
				// the first match is replaced.
				if (chan.getUuid() != null && chan.getUuid().equals(channels.get(i).getUuid())) {
					channels.set(i, chan);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}
	
	@Override
	public void onChannelAdded(Channel chan) {
		
	}
	
	@Override
	public final void onChannelRemoved(Channel chan) {
		if (channels != null) {
			for(int i = 0; i < channels.size(); i++) {
				// Only the first row with the same uuid is removed before the adapter is
				// refreshed.
				if (chan.getUuid() != null && chan.getUuid().equals(channels.get(i).getUuid())) {
					channels.remove(i);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * Subscribes when the checkbox was checked, otherwise asks to confirm the unsubscription.
	 */
	final void onSubscriptionToggled(CompoundButton button, int position) {
		if (button.isChecked()) {
			Channel chan = channels.get(position);
			DataManager.get().getRepository().addChannel(chan);
			return;
		}
		// The dialog is kept in a field so onPause can dismiss it and clear this flag.
		unsubscribePending = true;
		dialog = new CustomAlertDialog(this, 0,
				new ChannelToggleTask(this, position),
				new CheckedStateTask(this, button));
		((CustomAlertDialog) dialog).setMessage(String.format(
				getString(R.string.rentatix_unSubscribeQuestion),
				channels.get(position).getName()));
		dialog.show();
	}
}
