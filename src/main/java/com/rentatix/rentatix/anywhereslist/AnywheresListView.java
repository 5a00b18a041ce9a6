/*
 * Abstract list screen that loads auras in the background and shows them in a list. On each
 * resume, onComplete shows the progress bar and runs the subclass's load request through
 * DataManager with a ListLoadCallback, which installs the adapter and hides the bar. Row clicks
 * toggle selection in the adapter. The share, sign-in and delete hooks are empty here and are
 * filled in by subclasses, which row listeners reach through the adapter. Dialog id 0 is a
 * progress dialog, other ids become error dialogs, and back is forwarded to the host activity when
 * there is one.
 */
package com.rentatix.rentatix.anywhereslist;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.interfaces.CompletionListener;

import java.util.List;

public abstract class AnywheresListView extends ListActivity implements CompletionListener {
    
    /**
     * Found in onCreate, shown by onComplete and hidden by ListLoadCallback on either outcome, so
     * onCreate must run before any load starts.
     */
    ProgressBar progressBar;

    private ProgressDialog progressDialog;  

    /**
     * The returned action is executed by onComplete, and the given callback receives its outcome.
     */
    protected abstract DataManagerAction<List<Aura>> createLoadRequest(ActionCallback<List<Aura>> callback);

    /**
     * Context used to build the progress dialog for id 0.
     */
    protected abstract Context getDialogContext();
    
    /**
     * Empty here; only MyAnywheresList overrides this and the next two hooks, so on other
     * subclasses these row actions do nothing.
     */
    protected void showShareDialog(final int position) {
        
    }
    
    protected void showSignInDialog() {
        
    }

    protected void confirmDelete(Aura aura) {
        
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentatix_customlist);
        progressBar = (ProgressBar) this.findViewById(R.id.rentatix_progress_large);
        progressBar.setIndeterminate(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the whole list on every resume, including the first one after onCreate.
        onComplete();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
    
    public final void onComplete() {
       
       // Mark the operation as in progress
       progressBar.setVisibility(View.VISIBLE);
       
       // Issue the list load request
       DataManagerAction myAurasRequest = createLoadRequest(new ListLoadCallback(this));
       DataManager.get().execute(myAurasRequest);
        
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        
        super.onListItemClick(l, v, position, id);
        
        
        
        AuraListAdapter adapter = (AuraListAdapter)getListAdapter();
        
        // The adapter is given the list position minus one, so a click at list position 3 toggles
        // adapter item 2.
        adapter.toggleSelected(position - 1);
        adapter.notifyDataSetChanged();
        
    }

    protected Dialog onCreateDialog(int id) {
        // Id 0 is the progress dialog shown during sharing; any other id goes to ErrorDialog, and
        // callers pass string resource ids such as R.string.rentatix_error_dialog as the id.
        if (id == 0) {
            progressDialog = new ProgressDialog(getDialogContext());
            progressDialog.setMessage(getResources().getString(R.string.rentatix_wait_message));
            return progressDialog;
        } else {
            return new ErrorDialog(this, id);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
       
        
    }
    @Override
    public void onBackPressed() {
        // When this screen is embedded in a host activity such as a tab screen, back is handled by
        // the host instead of this one.
        Activity parentActivity = this.getParent();
        if (parentActivity != null) {
            parentActivity.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
