/*
 * Runs the naming step of adding an aura: it shows the chosen channel, or the user's current one,
 * lets the user pick or create another, and hands off to positioning. The add-aura state singleton
 * carries the channel id between this screen, its pickers and the name view, which writes the id
 * back whenever it shows a channel. A repository channel listener is added in onCreate and removed
 * in onDestroy. Each positioning result either ends this screen with a matching result for its
 * caller or returns to the form.
 */
package com.rentatix.rentatix.addaura;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.GetChannelAction;
import com.rentatix.rentatix.actions.GetChannelOwnAurasAction;
import com.rentatix.rentatix.actions.GetCurrentChannelAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.interfaces.ChannelListener;
import com.rentatix.rentatix.ui.FullscreenHelper;

/**
 * Names the new aura and chooses its channel, then goes on to positioning it.
 */
public class AddNameAndChannelActivity extends Activity
{
    AddNameAndChannelView nameView;
    AddAuraState namingState;
    /**
     * Kept in a field so that onDestroy removes the same listener instance that onCreate
     * registered.
     */
    private final ChannelListener channelObserver = new ChannelObserver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FullscreenHelper.setFullscreen(this);
        setContentView(R.layout.rentatix_addnameandchannel);

        namingState = AddAuraState.getInstance();
        nameView = (AddNameAndChannelView) findViewById(R.id.rentatix_nameAndChannelView);

        // An aura with a place goes into the channel used last time, unless one is chosen already.
        if (namingState.getChannelName() == null && !namingState.isAnywhere())
        {
            // getString returns null when nothing is stored under lastChannelId, and loadChannel
            // then falls back to the user's current channel.
            namingState.setChannelName(DataManager.get().getPreferences().getString("lastChannelId", null));
        }

        findViewById(R.id.rentatix_newAuraTitle).setOnKeyListener(new EnterKeyListener(this));
        findViewById(R.id.rentatix_existingChannelButton).setOnClickListener(new OpenExistingChannelClickListener(this));
        findViewById(R.id.rentatix_newChannelButton).setOnClickListener(new OpenNewChannelClickListener(this));
        findViewById(R.id.rentatix_clearChannelButton).setOnClickListener(new ClearChannelClickListener(this));
        final Button continueButton = (Button) findViewById(R.id.rentatix_continueButton);
        continueButton.setOnClickListener(new ContinueClickListener(this, continueButton));

        // Added before the loads below start, and removed again in onDestroy so the repository
        // keeps no reference to a finished screen.
        DataManager.get().getRepository().addChannelListener(channelObserver);
        // The default title counts on from the user's own auras.
        DataManager.get().execute(new GetChannelOwnAurasAction(true, new DefaultTitleCallback(nameView)));
        loadChannel();
    }

    @Override
    protected void onDestroy()
    {
        DataManager.get().getRepository().removeChannelListener(channelObserver);
        super.onDestroy();
    }

    /**
     * Shows the chosen channel, or the user's default channel when none is chosen.
     */
    final void loadChannel()
    {
        final String channelId = namingState.getChannelName();
        // The id comes from the add-aura state, which either the preference, a picker result or
        // the name view's last shown channel set.
        if (channelId != null)
        {
            DataManager.get().execute(new GetChannelAction(channelId, new ChannelDownloadCallback(this)));
        }
        else
        {
            DataManager.get().execute(new GetCurrentChannelAction(new ChannelDownloadCallback(this)));
        }
    }

    /**
     * Clearing the view also sets the channel id in the add-aura state to null, so a later
     * loadChannel shows the current channel instead.
     */
    static void resetChannelState(AddNameAndChannelActivity activity)
    {
        activity.nameView.setChannel(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 3 and 4 return the chosen or new channel, 5 the positioning.
        if ((requestCode == 3 || requestCode == 4) && resultCode == RESULT_OK)
        {
            // getStringExtra gives null when the picker sent no id, and loadChannel then shows the
            // current channel.
            namingState.setChannelName(data.getStringExtra("CHANNEL_ID"));
            loadChannel();
        }
        else if (requestCode == 5 && resultCode == RESULT_OK)
        {
            // A positioned aura ends this screen with success for the screen that started the
            // flow.
            setResult(RESULT_OK);
            finish();
        }
        else if (requestCode == 5 && resultCode == PositionAuraActivity.RESULT_BACK)
        {
            new FinishActivityRunnable(this).run();
        }
        else if (requestCode == 5 && resultCode == PositionAuraActivity.RESULT_DONE)
        {
            // The augmentation could not be positioned, so another one is picked.
            setResult(SelectAugmentationActivity.RESULT_RETRY);
            finish();
        }
        else if (requestCode == 5)
        {
            // Any other positioning result, such as a cancel, leaves the user on the form, and the
            // continue button is re-checked against the title.
            nameView.updateDoneButton();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Every dialog id is shown as an error dialog for that id.
        return new ErrorDialog(this, id);
    }
}
