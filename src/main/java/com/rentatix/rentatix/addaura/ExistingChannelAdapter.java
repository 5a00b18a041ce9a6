/*
 * Lists the channels of ExistingChannelActivity, reading the activity's channels list directly so
 * the row count and contents follow that list each time the list view asks. Each row shows the
 * channel name, its owner's user name and, when the channel has icon data, its thumbnail.
 */
package com.rentatix.rentatix.addaura;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;

public final class ExistingChannelAdapter extends BaseAdapter {
    final ExistingChannelActivity activity;
    private final LayoutInflater inflater;

    public ExistingChannelAdapter(ExistingChannelActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public final int getCount() {
        return this.activity.channels.size();
    }

    public final Object getItem(int position) {
        return this;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View thisView;
        // Rows handed back as convertView are reused, and only new rows are inflated from the cell
        // layout.
        if (convertView == null) {
            thisView = this.inflater.inflate(R.layout.rentatix_existingchannelcell, null);
        } else {
            thisView = convertView;
        }
        TextView nameTextView = (TextView) thisView.findViewById(R.id.rentatix_list_text);
        TextView ownerTextView = (TextView) thisView.findViewById(R.id.rentatix_username_text);
        ImageView iconView = (ImageView) thisView.findViewById(R.id.rentatix_icon);
        Channel channel = this.activity.channels.get(position);
        // The image is only set when the channel has icon data.
        if (channel.getIconData() != null) {
            iconView.setImageDrawable(channel.getThumbnail(parent.getContext()));
        }
        // The icon view is made visible for every row, whether or not an image was set.
        iconView.setVisibility(View.VISIBLE);
        nameTextView.setText(channel.getName());
        ownerTextView.setText(channel.getOwnerUsername());
        return thisView;
    }
}
