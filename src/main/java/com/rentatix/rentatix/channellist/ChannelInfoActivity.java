/*
 * Shows one channel, passed in the launching intent under "channelId", as a header above a list of
 * its auras. The header shows the name, description, owner, rating and aura count. The channel's
 * owner also gets a privacy toggle and, for non-default channels, a delete button, while other
 * users get a subscribe checkbox. onResume starts the aura load through onComplete unless the
 * auras are already loaded, in which case showAuras rebuilds the list at once. Flags, the aura
 * list and the selection are kept in the saved-instance Bundle. Running actions are passed across
 * configuration changes in a ChannelActionHolder and rebound to this instance's callbacks.
 */
package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ChannelPrivacy;
import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ChangePrivacyAction;
import com.rentatix.rentatix.actions.GetChannelAurasAction;
import com.rentatix.rentatix.actions.RemoveChannelTask;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.CompletionListener;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.CheckableLinearLayout;
import com.rentatix.rentatix.ui.FullscreenHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoActivity extends ListActivity implements CompletionListener {
	private static final TagLogger log = new TagLogger("chInfo");
	/**
	 * Set whenever the unsubscribe confirmation is shown and saved in the Bundle, so onResume can
	 * ask again after the activity is recreated.
	 */
	boolean unsubscribePending = false;
	Channel channel = null;
	/**
	 * Read by onResume to choose between starting a load and just redisplaying the saved auras;
	 * onDestroy resets it when the activity is finishing.
	 */
	boolean aurasLoaded = false;
	/**
	 * When restored as true, onResume rebuilds and shows the login dialog.
	 */
	boolean loginPending = false;
	Dialog loginDialog;
	ProgressDialog waitDialog;
	LinearLayout headerView = null;
	/**
	 * Stays null until a load result arrives or the Bundle restores a list; showAuras does nothing
	 * while it is null.
	 */
	ArrayList<Aura> auras = null;
	private GetChannelAurasAction auraLoadTask;
	/**
	 * -1 means no row has been chosen; otherwise it is the adapter index that showAuras passes
	 * back to toggleExpanded when it rebuilds the list.
	 */
	private int selectedAura = -1;
	/**
	 * Running actions are kept here so onDestroy can cancel them or
	 * onRetainNonConfigurationInstance can hand them to the next instance.
	 */
	RemoveChannelTask deleteTask;
	ChangePrivacyAction channelTask;
	ProgressBar progressBar;
	
	/**
	 * The callbacks are held in fields so that retained actions can be pointed at the new instance
	 * in onCreate.
	 */
	final ActionCallback<Channel> channelCallback = new ChannelPrivacyChangeCallback(this);
	
	private final ActionCallback<List<Aura>> aurasCallback = new AurasLoadCallback(this);
	final ActionCallback<String> deleteCallback = new ChannelDeleteCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FullscreenHelper.setFullscreen(this);

		setContentView(R.layout.rentatix_channelinfolist);
		
		Intent inIntent = getIntent();
		// This is the same key and Channel parcel that ChannelsListActivity puts in the intent
		// when a row is tapped.
		channel = (Channel) inIntent.getParcelableExtra("channelId");

    	RentatixWindowView auraWindowView = (RentatixWindowView) findViewById(R.id.rentatix_container);
		auraWindowView.setTitleText(this.channel.getName());

		// The header and the empty adapter are built only when a channel came with the intent.
		if (this.channel != null) {    		
		    // Create a header view which appears 'inside' the list
		    headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.rentatix_channelinfoheader, null);
		    		    
	        TextView listText = (TextView) headerView.findViewById(R.id.rentatix_list_text);
	        TextView descriptionText = (TextView) headerView.findViewById(R.id.rentatix_description_text);
	        TextView creatorText = (TextView) headerView.findViewById(R.id.rentatix_creator_text);
	        ImageView icon = (ImageView) headerView.findViewById(R.id.rentatix_icon);
	        RatingBar rating = (RatingBar) headerView.findViewById(R.id.rentatix_small_ratingbar);
	        TextView auraCount = (TextView) headerView.findViewById(R.id.rentatix_aura_count);
	        
	        CheckableLinearLayout linearLayout = (CheckableLinearLayout) headerView.findViewById(R.id.rentatix_checkable_info_layout);
	        
	        listText.setText(this.channel.getName());      
	        if ((this.channel.getDescription() != null) && (this.channel.getDescription().length() > 0)) {
	        	descriptionText.setVisibility(View.VISIBLE);
	        	descriptionText.setText(this.channel.getDescription());
	        }
	        else {
	        	descriptionText.setVisibility(View.GONE);
	        }
	        creatorText.setText(this.channel.getOwnerUsername());
	        rating.setRating(this.channel.getRating());
			int numAuras = this.channel.getAuraCount();
			// One aura gives "1 Aura" and three give "3 Auras"; a non-empty distance text is then
			// added after a comma.
			StringBuilder auraCountBuilder = new StringBuilder(numAuras + ((numAuras == 1) ? " Aura" : " Auras")); 
			String distanceText = this.channel.getDistanceText();
			if (!"".equals(distanceText)) {
				auraCountBuilder.append(", ");
				auraCountBuilder.append(distanceText);
			}
			auraCount.setText(auraCountBuilder.toString());
			
			icon.setImageDrawable(channel.getLargeThumbnail(this));
			// The header row ignores taps, and its checked state only marks ownership or
			// subscription.
			linearLayout.setClickable(false);

			// Owners get management controls, while everyone else gets the subscribe checkbox.
			if (isOwnChannel())
			{
				linearLayout.setChecked(true);
				
				CompoundButton privacyButton = (CompoundButton) headerView.findViewById(R.id.rentatix_privacy_button);
				privacyButton.setVisibility(View.VISIBLE);
				// A checked toggle means the channel is PUBLIC; any other privacy value leaves it
				// unchecked.
				boolean channelIsPublic = (this.channel.getPrivacy() == ChannelPrivacy.PUBLIC);
				privacyButton.setChecked(channelIsPublic);
				privacyButton.setOnClickListener(new ChannelPrivacyToggleListener(this));
				
				// A default channel shows the privacy toggle but no delete button.
				if (!channel.isDefaultChannel()) {
					Button deleteButton = (Button) headerView.findViewById(R.id.rentatix_delete_button);
					deleteButton.setOnClickListener(new ErrorDialogClickListener(this));
					deleteButton.setVisibility(View.VISIBLE);
				}
			}
			else {
				CompoundButton check = (CompoundButton) headerView.findViewById(R.id.rentatix_list_checkbox);
				
				check.setVisibility(View.VISIBLE);
				// The stored subscription state is mirrored on both the checkbox and the row, so
				// the two start out in step.
				check.setChecked(this.channel.isSubscribedInDb());
				linearLayout.setChecked(this.channel.isSubscribedInDb());
				check.setOnClickListener(new SubscribeToggleListener(this, linearLayout));
			}
			getListView().addHeaderView(headerView);
			
			// Start with an empty list; it is replaced once the auras have been loaded.
			final AurasListAdapter adapter = new AurasListAdapter(this, this, new ArrayList<Aura>());
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
	    }
		
		progressBar = (ProgressBar) findViewById(R.id.rentatix_progress_large);
		progressBar.setIndeterminate(true);

		// Bundle values are applied after the header is built and replace the intent's channel.
		// This carries changes such as the aura count set by showAuras across recreation.
		if (savedInstanceState != null) {
			aurasLoaded = savedInstanceState.getBoolean("gotAuras", false);
			auras = savedInstanceState.getParcelableArrayList("auras");
			channel = (Channel) savedInstanceState.getParcelable("channel");
			selectedAura = savedInstanceState.getInt("selectedAuraNum");
			unsubscribePending = savedInstanceState.getBoolean("hasUnsubscriptionPending", false);
			loginPending = savedInstanceState.getBoolean("hasLoginPending", false);
		}
		
		// Actions started before a configuration change come back here. Rebinding them to this
		// instance's callbacks makes their results update the new views rather than those of the
		// destroyed activity.
		final ChannelActionHolder holder = (ChannelActionHolder) getLastNonConfigurationInstance();
		if (holder != null) {
			if (holder.loadAction != null) {
				auraLoadTask = holder.loadAction;
				auraLoadTask.setCallback(aurasCallback);
			}
			if (holder.subscribeAction != null) {
				deleteTask = holder.subscribeAction;
				deleteTask.setCallback(deleteCallback);
			}
			if (holder.privacyAction != null) {
				channelTask = holder.privacyAction;
				channelTask.setCallback(channelCallback);
			}
		}
	}
	


	@Override
	public void onResume() {
		super.onResume();
		// Load the auras unless they were already loaded, in which case just show them again

        if (aurasLoaded == false) {
            onComplete();
        } else {
            showAuras();
        }
		// This applies only to channels the user does not own, because owners never see the
		// subscribe checkbox.
		if (unsubscribePending && !isOwnChannel()){
			// Uncheck the check-boxes before asking the user to confirm the unsubscription.
			CheckableLinearLayout linearLayout = (CheckableLinearLayout) headerView.findViewById(R.id.rentatix_checkable_info_layout);
			linearLayout.setChecked(false);

			CompoundButton check = (CompoundButton) headerView.findViewById(R.id.rentatix_list_checkbox);
			check.setChecked(false);

			confirmUnsubscribe(check); //confirm unsubscription. The final unsubscription action is dependent on a positive reply to this confirmation.
		}
		// showLoginDialog only builds the dialog, so it must be shown here.
		if (loginPending) {
			showLoginDialog(this);			
			loginDialog.show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// These keys must match the ones read back in onCreate.
		outState.putBoolean("gotAuras", aurasLoaded);
		outState.putParcelableArrayList("auras", auras);
		outState.putParcelable("channel", channel);
		outState.putInt("selectedAuraNum", selectedAura);
		outState.putBoolean("hasUnsubscriptionPending", unsubscribePending);
		outState.putBoolean("hasLoginPending", loginPending);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The fields are cleared after the tasks go into the holder, so that onDestroy on this
		// instance finds null and does not cancel work the next instance will take over.
		ChannelActionHolder holder = new ChannelActionHolder(auraLoadTask, deleteTask, channelTask);
		auraLoadTask = null;
		deleteTask = null;
		channelTask = null;
		return holder;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (auraLoadTask != null) {
			auraLoadTask.cancel();
		}
		if (deleteTask != null) {
			deleteTask.cancel();
		}
		if (channelTask != null) {
			channelTask.cancel();
		}
		// The loaded flag is cleared only on a real finish; a configuration change keeps it for
		// the saved state.
		if (isFinishing()) {
			aurasLoaded = false;
		}
		
		//Try to free up some memory
		System.gc();
	}
	
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		super.onListItemClick(list, view, position, id);

		final AurasListAdapter adapter = (AurasListAdapter) getListAdapter();

		adapter.toggleExpanded(position - 2); // skip the header rows
		
		// The expanded index is stored so that showAuras and the saved state can restore the same
		// row after recreation.
		selectedAura = adapter.getExpandedPosition();
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Starts loading the auras of this channel.
	 */
	public final void onComplete() {
		// This method also serves as the CompletionListener hook. The action is stored in
		// auraLoadTask so it can be retained or cancelled, and its result reaches aurasCallback.
		// Without a channel it does nothing and the progress bar stays as it is.
		if(channel != null) {
			progressBar.setVisibility(View.VISIBLE);
			GetChannelAurasAction action = new GetChannelAurasAction(channel, aurasCallback);
			DataManager.get().execute(action);
			auraLoadTask = action;
		}
	}
	
	/**
	 * The dialog is only built and stored in loginDialog; callers must call show(). The two
	 * runnables handle the dialog's two outcomes.
	 */
	final void showLoginDialog(Context context) {
		loginDialog = new CustomAlertDialog(context, R.string.rentatix_SignInRequiredForChannelSubscription,
				new LoginRedirectRunnable2(this, context),
				new ResetLoginFlagRunnable(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 20, RESULT_OK passes result 50 up and closes this screen.
		// ChannelsListActivity treats result 50 on request 30 as a signal to restart
		// ChannelsTabBar.
		switch(requestCode) {
		case 20:
            if (resultCode == RESULT_OK) {
            	setResult(50);
            	finish();
            }				
			break;
			
		case 30:
            if (resultCode == RESULT_OK) {
            	boolean haveSubscribed = data.getBooleanExtra("haveSubscribed", false);
            	// The channel is marked pending-subscribed only once, and both header views are
            	// then checked to match.
            	if (!channel.isPendingSubscribed() && haveSubscribed) {
            		channel.markPendingSubscribed();
    				CheckableLinearLayout linearLayout = (CheckableLinearLayout) headerView.findViewById(R.id.rentatix_checkable_info_layout);
    				linearLayout.setChecked(true);
    				CompoundButton check = (CompoundButton) headerView.findViewById(R.id.rentatix_list_checkbox);
    				check.setChecked(true);
    			}
    			
            	// Each deleted id removes at most the first aura with that id. For example,
            	// deleting "b" from auras a, b, c removes index 1 and leaves a, c.
            	if (data.getBooleanExtra("haveDeletedAuras", false)) {
            		ArrayList<String> deletedAuras = data.getStringArrayListExtra("deletedAuras");
            		if (deletedAuras != null) {
            			for (int i = 0; i < deletedAuras.size(); i++) {
            				for (int j = 0; j < auras.size(); j++) {
            					if (deletedAuras.get(i).equals(auras.get(j).getAuraId())) {
            						auras.remove(j);
            						break;
            					}
            				}
            			}
            		}
            		final AurasListAdapter adapter = (AurasListAdapter) getListAdapter();
            		adapter.notifyDataSetChanged();
            	}
            }				
			else if (resultCode == 50) {
				// Upon a positive Unsubscribe response we switch back to the
				// list view
				setResult(50);
				finish();
			}

			break;
			
		default:
			break;
		}
	}

	/**
	 * Marks an unsubscription as pending and asks the user to confirm it.
	 */
	private boolean confirmUnsubscribe(CompoundButton button) {
		// The flag is set before the dialog appears, so a rotation during the question makes
		// onResume ask again.
		unsubscribePending = true;
		final CustomAlertDialog dialog = new CustomAlertDialog(this,
				0,
				new ReloadInfoRunnable(this),
				new SubscribeCheckRunnable(this, button));

		dialog.setMessage(String.format(
				getString(R.string.rentatix_unSubscribeQuestion),
				channel.getName()));

		dialog.show();

		return true;
	}

	/**
	 * Subscribes when the checkbox was checked, otherwise asks to confirm the unsubscription.
	 */
	final void onSubscriptionToggled(CompoundButton button) {
		// A checked box subscribes at once through the repository, while an unchecked box only
		// asks for confirmation here.
		if (button.isChecked()) {
			DataManager.get().getRepository().addChannel(channel);
			final AurasListAdapter adapter = (AurasListAdapter) getListAdapter();
			adapter.notifyDataSetChanged();
			return;
		}
		confirmUnsubscribe(button);
	}

	/**
	 * Removes the channel from the local subscriptions and refreshes the list.
	 */
	protected final void unsubscribe() {		
		// Only the repository entry is removed here; the header check state is left as the caller
		// set it.
		DataManager.get().getRepository().removeChannel(channel);
		final AurasListAdapter adapter = (AurasListAdapter) getListAdapter();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Updates the necessary elements after a list of auras have been loaded. The related map button is also
	 * updated.
	 */
	final void showAuras() {
		// A new adapter is created around the current auras list on every call, and the stored
		// expanded row is applied again.
		if (channel != null) {
			if (auras != null) {
				final AurasListAdapter adapter = new AurasListAdapter(this, this, auras);
				setListAdapter(adapter);
				adapter.toggleExpanded(selectedAura);
				adapter.notifyDataSetChanged();
				TextView auraCounter = (TextView) headerView.findViewById(R.id.rentatix_aura_count);
				TextView countHeader = (TextView) headerView.findViewById(R.id.rentatix_auraListHeader);
				int numAuras = auras.size();
				// The real list size is written back into the channel, so the count shown and the
				// parcel saved in the Bundle agree.
				channel.setAuraCount(numAuras);
				StringBuilder auraCountBuilder = new StringBuilder(numAuras + ((numAuras == 1) ? " Aura" : " Auras"));
				// With zero auras the list header switches to the no-auras text.
				if (numAuras == 0) {
					countHeader.setText(R.string.rentatix_noAurasInThisChannel);
				} else {
					countHeader.setText(R.string.rentatix_aurasInThisChannel);
				}
				String distanceText = channel.getDistanceText();
				if (!"".equals(distanceText)) {
					auraCountBuilder.append(", ");
					auraCountBuilder.append(distanceText);
				}
				auraCounter.setText(auraCountBuilder.toString());
				
				updateMapButton(auras);
			}
		}
	}

	/**
	 * Checks the list of auras to see if any of them have location and, if so,
	 * then displays the map button. Clicking on the button displays all auras in the dataset
	 * for which we have a location. 
	 */
	private void updateMapButton(List<Aura> channelAuras) {
		// The layout is found by a different id than the header field; this local name hides the
		// field.
		View headerView = findViewById(R.id.rentatix_channel_info_layout);
		Button map = (Button) headerView.findViewById(R.id.rentatix_map_button);
		// Only auras with a location are collected. For example, three auras of which one has a
		// location show the button, and the listener receives a list of one.
		ArrayList<Aura> auraList = new ArrayList<Aura>();
		for (int i = 0; i < channelAuras.size(); i++) {
			Aura aura = channelAuras.get(i);
			if (aura.getLocation() != null) {
				auraList.add(aura);
			}
		}
		if (!auraList.isEmpty()) {
			map.setVisibility(View.VISIBLE);
			map.setOnClickListener(new ViewOnMapListener(this, auraList));
		} else {
			map.setVisibility(View.GONE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id -1 is a spinner that cannot be cancelled, 1 is the share dialog whose buttons are
		// wired in onPrepareDialog, 2 asks to confirm deletion, and any other id becomes an
		// ErrorDialog for that id.
		switch (id) {
		case -1:
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(getResources().getString(R.string.rentatix_wait_message));
			waitDialog.setIndeterminate(true);
			waitDialog.setCancelable(false);
			waitDialog.setCanceledOnTouchOutside(false);
			return waitDialog;
		case 1:
			Dialog dialog = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.rentatix_shareauradialog);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		case 2: 
			final CustomAlertDialog deleteDialog = new CustomAlertDialog(this,
					0,
					R.string.rentatix_confirm_text,
					new ChannelSubscribeRunnable(this),
					null);

			// The channel name is formatted in when the dialog is created; Android keeps created
			// dialogs per id and reuses them.
			deleteDialog.setMessage(String.format(
					getString(R.string.rentatix_delete_confirmation_message),
					channel.getName()));
			return deleteDialog;
		default:
			return new ErrorDialog(this, id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case 1:
			Button shareEmail = (Button) dialog.findViewById(R.id.rentatix_shareEmailButton);
			shareEmail.setOnClickListener(new ChannelShareListenerB(this, dialog));
			Button shareSMS = (Button) dialog.findViewById(R.id.rentatix_shareSmsButton);
			// On devices without telephony the SMS button is hidden instead of being wired.
			if (DataManager.get().hasTelephony()) {
				shareSMS.setOnClickListener(new ChannelShareListenerA(this, dialog));
			} else {
				shareSMS.setVisibility(View.GONE);
			}
			Button twitter = (Button) dialog.findViewById(R.id.rentatix_shareTwitterButton);
			twitter.setOnClickListener(new ChannelShareListenerC(this, dialog));
			Button facebook = (Button) dialog.findViewById(R.id.rentatix_sharefacebookButton);
			facebook.setOnClickListener(new ChannelShareDefaultListener(this, dialog));
			break;
		default:
			break;
		}
	}
	
	final protected boolean isOwnChannel() {
		boolean outcome = false;
		// The result is false when the channel or its owner is null; otherwise the owner is
		// compared with the session's user name.
		if (channel != null && channel.getOwnerUsername() != null) {
			if (channel.getOwnerUsername().equals(DataManager.get().getSessionManager().getUserName())) {
				outcome = true;
			}
		}
		return outcome;
	}
}
