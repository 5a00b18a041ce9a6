/*
 * Own-auras list screen that fills in the hooks left empty by AnywheresListView. It loads the
 * user's own auras and, while attached to a window, keeps the list in step with repository add and
 * remove events. It drives three flows: sharing (share dialog, per-service listeners, shareAura),
 * sign-in (prompt, LoginLauncher, onActivityResult) and deletion (confirmDelete,
 * DeleteAuraRunnable, deleteAura, DeleteAuraCallback). Dialogs are built in onCreateDialog and
 * rebound in onPrepareDialog; ids not handled here fall back to the base class.
 */
package com.rentatix.rentatix.anywhereslist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.GetChannelOwnAurasAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.channellist.ChannelsTabBar;
import com.rentatix.rentatix.interfaces.AuraListener;
import com.rentatix.rentatix.share.ShareIntents;

import java.io.UnsupportedEncodingException;

public class MyAnywheresList extends AnywheresListView implements AuraListener {
    
    /**
     * Dialog ids routed by onCreateDialog here; they must differ from 0 and from the string
     * resource ids that the base class turns into error dialogs.
     */
    static final int DIALOG_AURA_CREATE_ERROR = 100;

    static final int DIALOG_IMAGE_UPLOAD_PROGRESS = 101;
    
    private static final int DIALOG_SHARE_AURA = 5;
    
    private static final int DIALOG_SIGN_IN = 6;
    
    /**
     * Request code used by LoginLauncher and checked in onActivityResult.
     */
    static final int CREATE_RENTATIX_REQUEST = 7;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            }

    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any login result other than LoginActivity.backResultCode replaces this screen with
        // ChannelsTabBar, and this activity is finished after starting it.
        if (requestCode == CREATE_RENTATIX_REQUEST && resultCode != LoginActivity.backResultCode) {
            Intent firstActivity = new Intent(this, ChannelsTabBar.class);
            startActivityForResult(firstActivity, 8);
            this.finish();
        } 
    }

    @Override
    protected final Context getDialogContext() {
        return this;
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each registration here is undone in onDetachedFromWindow, so repository events are
        // handled only while the window is attached.
        DataManager.get().getRepository().addAuraListener(this);
    }
    
    @Override
    public void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        DataManager.get().getRepository().removeAuraListener(this);
    }
    
    @Override
    protected final void showShareDialog(final int position) {
        // The position travels to onPrepareDialog in the dialog's arguments
        Bundle args = new Bundle(1);
        args.putInt("position", position);
        showDialog(DIALOG_SHARE_AURA, args);
        
    }
    
    @Override
    protected final void showSignInDialog() {
        showDialog(DIALOG_SIGN_IN);
    }

    /**
     * The upload progress dialog can't be cancelled by the user; the share dialog is built bare
     * and gets its button listeners in onPrepareDialog.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_AURA_CREATE_ERROR) {
            return new ErrorDialog(this, R.string.rentatix_auraCreateFailed);
        } else if (id == DIALOG_IMAGE_UPLOAD_PROGRESS) {
            ProgressDialog uploadProgressDialog = new ProgressDialog(this);
            uploadProgressDialog.setMessage(getResources().getString(R.string.rentatix_upload_message));
            uploadProgressDialog.setIndeterminate(true);
            uploadProgressDialog.setCancelable(false);
            return uploadProgressDialog;
        } else if (id == DIALOG_SHARE_AURA) {
            final Dialog dialog = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rentatix_shareauradialog);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        } else if (id == DIALOG_SIGN_IN) {
            
            // The sign-in prompt is handed LoginLauncher, which opens the login screen.
            LoginLauncher loginLauncher = new LoginLauncher(this);
            return new CustomAlertDialog(this, R.string.rentatix_SignInRequiredForFeature, loginLauncher, null);
        } else {
            return super.onCreateDialog(id);
        }
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Runs on each showDialog after the dialog is created, so the button listeners are rebound
        // with the position of the row just tapped, which args carries from showShareDialog.
        switch (id) {
            case DIALOG_SHARE_AURA:
                final int position = args.getInt("position");
                Button button = (Button)dialog.findViewById(R.id.rentatix_shareEmailButton);

                button.setOnClickListener(new EmailShareClickListener(this, position, dialog));
                button = (Button)dialog.findViewById(R.id.rentatix_shareSmsButton);
                
                // Without telephony the SMS button is hidden; nothing here makes it visible again
                // on later showings of the same dialog.
                if(DataManager.get().hasTelephony()) {
                    button.setOnClickListener(new SmsShareClickListener(this, position, dialog));
                } else {
                    button.setVisibility(View.GONE);
                }
                
                button = (Button)dialog.findViewById(R.id.rentatix_shareTwitterButton);
                button.setOnClickListener(new TwitterShareClickListener(this, position, dialog));
                button = (Button)dialog.findViewById(R.id.rentatix_sharefacebookButton);
                button.setOnClickListener(new FacebookShareClickListener(this, position, dialog));
                break;
        }
    }

    

    @Override
    protected final void confirmDelete(Aura aura) {
        Runnable doDelete = new DeleteAuraRunnable(this, aura);
                
        // The message is set just after with the aura's name formatted into the confirmation text.
        CustomAlertDialog dialog = new CustomAlertDialog(this, 0, doDelete, null);
        getListAdapter();
        dialog.setMessage(String.format(getString(R.string.rentatix_delete_confirmation_message), aura.getName()));
        dialog.show();
    }

    public final void deleteAura(Aura aura) {
        // A fresh progress dialog for each delete, not managed by showDialog; DeleteAuraCallback
        // receives it and dismisses it on success or failure.
        ProgressDialog deleteProgressDialog = new ProgressDialog(this);
        
        deleteProgressDialog.setMessage(String.format(getString(R.string.rentatix_delete_message, getString(R.string.rentatix_just_anywhere))));
        deleteProgressDialog.setIndeterminate(true);
        deleteProgressDialog.show();
        
        ArrayAdapter adapter = ((ArrayAdapter) getListAdapter());

        DataManagerAction removeAuraAction = new DeleteAuraCallback(this, aura, adapter, aura, deleteProgressDialog);

        DataManager.get().execute(removeAuraAction);
        
    }

    final void shareAura(String link, ShareAction shareAction) {
        // Closes progress dialog 0, which the share listener opened before every path that reaches
        // this method.
        dismissDialog(0);
        
        // The type code set by the listener picks the ShareIntents builder; a type matching no
        // case starts nothing.
        switch (shareAction.getType()) {
            case ShareAction.FACEBOOK:               
                startActivity(ShareIntents.createFacebookIntent(link));
                break;
            case ShareAction.SMS:
                startActivity(ShareIntents.createSmsIntent(link, this));
                break;
            case ShareAction.EMAIL:
                startActivity(ShareIntents.createEmailIntent(link, this));
                break;
            case ShareAction.TWITTER:
                // If building the Twitter intent throws UnsupportedEncodingException, no activity
                // is started.
                try {
                    startActivity(ShareIntents.createTwitterIntent(link, this));
                } catch (UnsupportedEncodingException e) {
                }
                break;
        }
    }

    @Override
    public final void onAuraAdded(Aura aura) {
        ArrayAdapter adapter = ((ArrayAdapter) getListAdapter());
        if (adapter == null) {
            return;
        }
        // Only auras that are neither super channels nor located are added here; SuperListView
        // takes super channels without a location.
        if (aura.isSuperChannel() || aura.getLocation() != null) {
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
        GetChannelOwnAurasAction action = new GetChannelOwnAurasAction(true, callback);
        action.setResult("myanywheres");
        return action;
    }
}
