package com.rentatix.rentatix.addaura;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.data.ImageBody;
import com.rentatix.rentatix.ui.FullscreenHelper;

/**
 * Makes a new channel from a name, a description and an optional picture, and returns its id as
 * "CHANNEL_ID".
 */
public class AddChannelActivity extends Activity
{
    DataManagerAction<Channel> pendingTask;
    Button saveButton;
    ChannelSelection channelManager;
    AddNameAndChannelView channelView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FullscreenHelper.setFullscreen(this);
        setContentView(R.layout.rentatix_addchannel);

        // The picked picture is kept in this shared selection, not in the activity.
        channelManager = ChannelSelection.getInstance();
        channelView = (AddNameAndChannelView) findViewById(R.id.rentatix_channelView);
        final TextView title = (TextView) findViewById(R.id.rentatix_newAuraTitle);
        title.addTextChangedListener(new ChannelNameWatcher(this));
        title.setOnKeyListener(new AddChannelKeyListener(this));
        findViewById(R.id.rentatix_pickImageButton).setOnClickListener(new PickImageClickListener2(this));
        // Kept so that updateSaveButton can switch it on and off.
        saveButton = (Button) findViewById(R.id.rentatix_saveButton);
        saveButton.setOnClickListener(new SaveChannelClickListener(this));
    }

    /**
     * The save button goes off while a typed name is emptied again; it starts on, so that saving
     * without a name tells the user what is missing.
     */
    final void updateSaveButton()
    {
        // getTitle gives null only for an empty field, so a single space already counts as a name.
        saveButton.setEnabled(channelView.getTitle() != null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1 is the picture picked for the channel.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            // Only a successful pick gets here, so data carries the picked picture.
            final ImageBody image = new ImageBody(this, data);
            // The selection keeps the picture for saving; the icon below shows the same bitmap.
            channelManager.setChannel(image);
            ((ImageView) findViewById(R.id.rentatix_icon)).setImageBitmap(image.getBitmap());
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // 0 is the progress dialog of the creation; cancelling it stops the creation.
        if (id == 0)
        {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.rentatix_wait_message));
            // The creation has no known length, so no percentage is shown.
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new CancelChannelListener(this));
            return progressDialog;
        }
        // Every other id opens an ErrorDialog for that id.
        return new ErrorDialog(this, id);
    }
}
