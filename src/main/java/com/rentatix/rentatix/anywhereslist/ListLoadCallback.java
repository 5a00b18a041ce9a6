/*
 * Receives the outcome of the load started by onComplete: on success it wraps the aura list in a
 * new AuraListAdapter and installs it, on failure it shows an error dialog, and either way it
 * hides the progress bar.
 */
package com.rentatix.rentatix.anywhereslist;

import android.view.View;
import android.widget.ArrayAdapter;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

import java.util.List;

final class ListLoadCallback implements ActionCallback {

    final AnywheresListView view;
    
    ListLoadCallback(AnywheresListView view) {
        this.view = view;
    }
    
    public final void onFailed(DataManagerAction request, ActionErrorInfo error) {
         // Mark operation as completed
         view.progressBar.setVisibility(View.GONE);

         // Show an error
         view.showDialog(R.string.rentatix_error_dialog);
         
    }

    public final void onFinished(DataManagerAction request, Object result) {
         List<Aura> auras = (List<Aura>)result;
         
         // The last argument is the request's getResult() cast to String; each createLoadRequest
         // stores a tag string with setResult on that same action.
         ArrayAdapter adapter = new AuraListAdapter(view, view, auras, (String)request.getResult());
         view.setListAdapter(adapter);
         adapter.notifyDataSetChanged();


         view.progressBar.setVisibility(View.GONE);
    }

}
