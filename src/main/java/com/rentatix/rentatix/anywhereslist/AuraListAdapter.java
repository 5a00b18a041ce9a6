package com.rentatix.rentatix.anywhereslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;

import java.util.List;

/**
 * Rows of an anywheres list: picture and name; in the user's own list the selected row shows
 * share and delete.
 */
final class AuraListAdapter extends ArrayAdapter<Aura> {

    final AnywheresListView activity;

    /**
     * "myanywheres" or "superanywheres", the tag the load request carried.
     */
    private final String source;

    private int selectedPosition = -1;

    AuraListAdapter(AnywheresListView activity, Context context, List<Aura> auras, String source) {
        super(context, R.layout.rentatix_anywhereslistviewlayout, auras);
        this.activity = activity;
        this.source = source;
    }

    /**
     * Selecting the selected row deselects it; -1 means no row is selected.
     */
    final void toggleSelected(int position) {
        // The rows are not redrawn here; the caller has to refresh the list for the buttons to
        // move.
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Aura aura = getItem(position);
        // A null item is drawn as a blank footer 30 pixels high.
        if (aura == null) {
            View footer = new View(parent.getContext());
            footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 30));
            return footer;
        }

        ViewHolder holder;
        // A recycled footer has no ViewHolder tag, so it is never reused as a row.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rentatix_anywhererow, null);
            holder = new ViewHolder(this);
            holder.iconView = (ImageView) convertView.findViewById(R.id.rentatix_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.rentatix_list_text);
            holder.primaryButton = (Button) convertView.findViewById(R.id.rentatix_share_aura_button);
            holder.secondaryButton = (Button) convertView.findViewById(R.id.rentatix_delete_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row without an icon clears any picture left over from a recycled row.
        holder.iconView.setImageDrawable(aura.hasIcon() ? aura.getDrawable(parent.getContext()) : null);
        holder.iconView.setOnTouchListener(new NoOpTouchListener(this));
        holder.nameView.setText(aura.getName());

        // Only the selected row of the user's own list gets its buttons.
        boolean showButtons = position == selectedPosition && "myanywheres".equals(source);
        // Set for every row, because a recycled row may still show the buttons of another
        // position.
        convertView.findViewById(R.id.rentatix_share_aura_button_linear_layout)
                .setVisibility(showButtons ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind, so a recycled row never acts on the aura it showed
        // before.
        holder.primaryButton.setOnClickListener(new LoginCheckClickListener(this, position));
        holder.secondaryButton.setOnClickListener(new AuraClickListener(this, aura));

        return convertView;
    }
}
