/*
 * Super-channel list screen: it loads auras through GetAllAurasAction and, while attached to a
 * window, adds or removes rows as the repository reports changes. It overrides none of the share,
 * sign-in or delete hooks, so those row actions do nothing here.
 */
package com.rentatix.rentatix.anywhereslist;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.GetAllAurasAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.interfaces.AuraListener;

/**
 * A class for displaying super anywheres.
 */
public class SuperListView extends AnywheresListView implements AuraListener {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ListActivity shows the view with id android.R.id.empty while the list has no rows, so
        // this text appears when no super channels load.
        TextView emptyText = (TextView) findViewById(android.R.id.empty);
        emptyText.setText(R.string.rentatix_noSuperAnywheres);
    }

    @Override
    protected final Context getDialogContext() {
        return this;
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each registration is undone in onDetachedFromWindow, so events are handled only while
        // this window is attached.
        DataManager.get().getRepository().addAuraListener(this);
    }
    
    @Override
    public void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        DataManager.get().getRepository().removeAuraListener(this);
    }

    @Override
    public final void onAuraAdded(Aura aura) {
        ArrayAdapter adapter = ((ArrayAdapter) getListAdapter());
        if (adapter == null) {
            return;
        }
        // A located aura is dropped even if it is a super channel, and non-super auras are dropped
        // next; MyAnywheresList takes the non-super, unlocated ones.
        if(aura.getLocation() != null) {
            return;
        }
        if (!aura.isSuperChannel()) {
            return;
        }
        adapter.add(aura);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onAuraRemoved(Aura aura) {
        ArrayAdapter adapter = ((ArrayAdapter) getListAdapter());
        if (adapter == null) {
            return;
        }

        // Rows are matched by aura id, skipping the check when the event's id or the row is null.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (aura.getAuraId() == null || adapter.getItem(i) == null) {
                continue;
            }

            if (aura.getAuraId().equals(((Aura) adapter.getItem(i)).getAuraId())) {
                adapter.remove(adapter.getItem(i));
            }
        }
    }

    @Override
    protected final DataManagerAction createLoadRequest(ActionCallback callback) {
        // ListLoadCallback later passes request.getResult() to the adapter as a String.
        GetAllAurasAction action = new GetAllAurasAction(callback);
        action.setResult("superanywheres");
        return action;
    }
}
