package com.rentatix.rentatix.addaura;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;

/**
 * The name form of a new aura, and of a new channel: a title, the chosen channel and the button
 * that goes on once there is a title.
 */
public class AddNameAndChannelView extends LinearLayout
{
    public AddNameAndChannelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        ((TextView) findViewById(R.id.rentatix_newAuraTitle)).addTextChangedListener(new TitleTextWatcher(this));
        setOnKeyListener(new ViewKeyListener(this));
    }

    /**
     * @return the title typed in, or null while it is empty
     */
    final String getTitle()
    {
        final String title = ((TextView) findViewById(R.id.rentatix_newAuraTitle)).getText().toString();
        // Callers test only for null, so an empty title has to come back as null rather than "".
        return title.length() == 0 ? null : title;
    }

    /**
     * Enables the continue button, where the form has one, while there is a title.
     *
     * @return the description typed in, where the form has one, else null
     */
    final String updateDoneButton()
    {
        final TextView doneButton = (TextView) findViewById(R.id.rentatix_continueButton);
        // Not every form using this view has a continue button, so the lookup can be null.
        if (doneButton != null)
        {
            doneButton.setEnabled(getTitle() != null);
        }
        final TextView description = (TextView) findViewById(R.id.rentatix_description_text);
        // An empty description comes back as "", not null; null means the form has no description
        // field.
        return description == null ? null : description.getText().toString();
    }

    static void handleKeyChange(AddNameAndChannelView view)
    {
        view.updateDoneButton();
    }

    /**
     * Shows the channel the aura goes into and keeps its id in the add-aura state; null shows none.
     */
    final void setChannel(Channel channel)
    {
        final TextView name = (TextView) findViewById(R.id.rentatix_list_text);
        final TextView owner = (TextView) findViewById(R.id.rentatix_username_text);
        final ImageView icon = (ImageView) findViewById(R.id.rentatix_icon);
        // Clearing the view clears the stored id too, so the state follows what is shown.
        if (channel == null)
        {
            name.setText(null);
            owner.setText(null);
            icon.setImageDrawable(null);
            AddAuraState.getInstance().setChannelName(null);
            return;
        }
        name.setText(channel.getName());
        owner.setText(channel.getOwnerUsername());
        icon.setImageDrawable(channel.getThumbnail(getContext()));
        // The state keeps the channel's uuid, not its display name.
        AddAuraState.getInstance().setChannelName(channel.getUuid());
    }
}
