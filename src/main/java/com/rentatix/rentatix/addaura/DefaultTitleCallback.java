/*
 * Suggests a default title for a new aura from the list of existing auras and writes it into the
 * view's title field.
 */
package com.rentatix.rentatix.addaura;

import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.data.SessionManager;

import java.util.Iterator;
import java.util.List;

final class DefaultTitleCallback implements ActionCallback {
    final AddNameAndChannelView view;

    DefaultTitleCallback(AddNameAndChannelView view) {
        this.view = view;
    }

    // Picks the first "<prefix> <n>" title that no existing aura uses
    public final void onFinished(DataManagerAction action, Object result) {
        DataManager dataManager;
        SessionManager session;
        List<Aura> auras = (List) result;
        dataManager = DataManager.get();
        session = dataManager.getSessionManager();
        String user = session.getUserName();
        Iterator iterator;
        int i = 1;
        // Normal auras have no practical limit; anywhere auras try only numbers 1 to 20, and if
        // all of those are taken the field is left unchanged.
        int stop = Integer.MAX_VALUE;
        if (AddAuraState.getInstance().isAnywhere()) {
            stop = 20;
        }
        while (i <= stop) {
            String prefix;
            // Super guests use the standard anywhere title string as prefix, everyone else their
            // own user name.
            if (session.isSuperGuest()) {
                prefix = this.view.getResources().getString(R.string.rentatix_standardAnywehereTitle);
            } else {
                prefix = user;
            }
            // For example, with prefix "guest" and existing auras "guest 1" and "guest 2", numbers
            // 1 and 2 are found taken and "guest 3" is chosen.
            String name = prefix + " " + i;
            iterator = auras.iterator();
            // The inner loop stops at the first aura with exactly this name and moves on to the
            // next number; reaching the end without a match means the name is free.
            do {
                if (!iterator.hasNext()) {
                    ((TextView) this.view.findViewById(R.id.rentatix_newAuraTitle)).setText(name);
                    return;
                }
            } while (!((Aura) iterator.next()).getName().equals(name));
            i++;
        }
    }

    /**
     * On failure no title is suggested and the field keeps its text.
     */
    public final void onFailed(DataManagerAction action, ActionErrorInfo info) {
    }
}
