/*
 * Holds one row's icon, name label and two buttons, together with the AuraListAdapter that owns
 * the row.
 */
package com.rentatix.rentatix.anywhereslist;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

    final AuraListAdapter adapter;

    ImageView iconView;
    
    TextView nameView;
    
    Button primaryButton;
    
    Button secondaryButton;
    
    ViewHolder(AuraListAdapter adapter) {
        this.adapter = adapter;
    }
    
}
