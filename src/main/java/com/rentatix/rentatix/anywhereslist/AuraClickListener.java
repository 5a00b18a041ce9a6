/*
 * Click handler bound to one aura; a click asks the adapter's activity to confirm deleting it, and
 * only MyAnywheresList acts on that, since the base hook is empty.
 */
package com.rentatix.rentatix.anywhereslist;

import android.view.View;
import android.view.View.OnClickListener;

import com.rentatix.rentatix.Aura;

final class AuraClickListener implements OnClickListener {

    final AuraListAdapter adapter;
    
    final Aura aura;
    
    AuraClickListener(AuraListAdapter adapter, Aura aura) {
        this.adapter = adapter;
        this.aura = aura;
    }
    
    public final void onClick(View view) {
        adapter.activity.confirmDelete(aura);
    }

}
