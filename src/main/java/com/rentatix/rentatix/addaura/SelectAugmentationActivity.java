/*
 * Lists augmentations found through DataManager actions and lets the user pick one, or supply a
 * photo, video or web video that is first uploaded as a new augmentation. Every path writes its
 * choice into the shared AddAuraState singleton. Once that state holds both a channel id and an
 * augmentation, the naming screen is started with request code 3, and its result is relayed or
 * absorbed in onActivityResult. Flags for uploads in progress survive recreation through the
 * saved-instance bundle, and each action is kept in a field so onDestroy can cancel it.
 */
package com.rentatix.rentatix.addaura;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.AddAugmentationAction;
import com.rentatix.rentatix.actions.AddPlaceholderAugmentationAction;
import com.rentatix.rentatix.actions.AddUrlAugmentationAction;
import com.rentatix.rentatix.actions.AddWorldAction;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.GetAugmentationCountsAction;
import com.rentatix.rentatix.application.AugmentationFlags;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.data.ImageBody;
import com.rentatix.rentatix.data.VideoFile;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;

/**
 * 
 * Lets the user pick the augmentation for a new aura from a searchable list.
 * The list can be filtered by augmentation type with radio buttons.
 * 
 */

public class SelectAugmentationActivity extends ListActivity{
    static final TagLogger LOG = new TagLogger("selAug");

    /**
     * These are request codes for child screens, but onActivityResult compares against the
     * literals 1, 2 and 3, and continueToNaming starts the naming screen with a literal 3, so
     * changing these values alone changes nothing there. REQUEST_ERROR and REQUEST_SEARCH_ERROR
     * have the same values as dialog ids 5 and 6 in onCreateDialog.
     */
    public static int REQUEST_PHOTO = 1;
    public static int REQUEST_VIDEO = 2;
    public static int REQUEST_ADD_NAME = 3;
    public static int REQUEST_POSITION_AURA = 4;    
    public static int REQUEST_ERROR = 5;
    public static int REQUEST_SEARCH_ERROR = 6;
    
    /**
     * The naming screen can return this code, and it is handled like RESULT_CANCELED: the
     * augmentation is cleared and the user stays here to pick again.
     */
    public static int RESULT_RETRY = 7;
    
    static String RENTATIX_FETCH_OP = "fetchRentatixResults";
    
    private static String AURA_COUNT_FETCH_OP = "fetchAuraCount";
    
    private SelectAugmentationView selectView;
    
    /**
     * Only one of these adapters is the list adapter at a time, chosen by inBlinkx, but
     * resetSearch clears both of them.
     */
    AugmentationAdapter augmentationAdapter;
    BlinkxAdapter blinkxAdapter;
    
    /**
     * pendingAction holds the latest list fetch from startAuraSearch, so resetSearch and onDestroy
     * can cancel it. Each upload action gets its own field for the same reason.
     */
    DataManagerAction<?> pendingAction;
    GetAugmentationCountsAction searchAction;
    AddWorldAction worldUploadAction;
    AddAugmentationAction augUploadAction;
    AddPlaceholderAugmentationAction videoUploadAction;
    AddUrlAugmentationAction blinkxAction;
    
    AddAuraState state;
    /**
     * inBlinkx picks both the adapter and how a list click is handled. optionsShown becomes true
     * once the type filters appear, and from then on refreshResults resets the search instead of
     * fetching counts again.
     */
    boolean inBlinkx = false;
    boolean optionsShown = false;
    /**
     * These flags are saved in onSaveInstanceState and restored in onCreate. isUploadingWorld
     * keeps continueToNaming from starting a second world upload while one is running.
     */
    boolean isUploadingAug = false;
    boolean isUploadingWorld = false;
    /**
     * Set when a photo or video result starts an upload, so the onResume that follows does not
     * refresh the list. It is reset at the end of each onResume.
     */
    private boolean skipRefresh = false;
    private Button rentatixButton;
    private Button androidButton;
    ImageButton searchButton;
    /**
     * The dialog last handled by onPrepareDialog. It is dismissed when a different dialog takes
     * its place.
     */
    private Dialog currentDialog = null;
    CustomAlertDialog searchErrorDialog = null;
    ProgressDialog progressDialog = null;
    String searchText = null;
    boolean hasPendingQuery = false;
    /**
     * Each callback is built once per activity instance and keeps a reference to this activity.
     */
    private final ActionCallback<String> searchCallback = new ShareRequestCallback(this);
    private final ActionCallback<AugmentationItem> blinkxCallback = new BlinkxUploadCallback(this);
    final ActionCallback<AugmentationItem> augmentationCallback = new ImageUploadCallback(this);
    final Runnable reloadRunnable = new AnimationStarter(this);
            
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        FullscreenHelper.setFullscreen(this);
        // The state must be fetched before the title is set, because the title depends on
        // isAnywhere.
        state = AddAuraState.getInstance();        
        // Build views
        this.setContentView(R.layout.rentatix_selectaugmentation);
        RentatixWindowView windowView = (RentatixWindowView) findViewById(R.id.rentatix_container);
        windowView.setTitleText(getString(state.isAnywhere() ? R.string.rentatix_anywhere : R.string.rentatix_happening));

        selectView = (SelectAugmentationView) findViewById(R.id.rentatix_selectAugmentationUI);

        augmentationAdapter = new AugmentationAdapter(this, this, R.layout.rentatix_augmentationresultrow);
        blinkxAdapter = new BlinkxAdapter(this, this, R.layout.rentatix_blinkxresultrow);
        
        searchButton = (ImageButton)findViewById(R.id.rentatix_searchButton);
        rentatixButton = (Button) findViewById(R.id.rentatix_rentatixButton);
        androidButton = (Button) findViewById(R.id.rentatix_androidButton);
        
        searchButton.setOnClickListener(new SearchClickListener(this));

        androidButton.setOnClickListener(new ShowDialogClickListener(this));

        TextView searchNameText = (TextView)findViewById(R.id.rentatix_searchForAuraText);
        searchNameText.setOnEditorActionListener(new EditorActionListener(this));
        searchNameText.setOnKeyListener(new KeyClickListener(this));
        
        // The flags are restored before the adapter is chosen, because inBlinkx decides which
        // adapter the list shows.
        if (null != icicle) {
            isUploadingWorld = icicle.getBoolean("isUploadingWorld", false);
            isUploadingAug = icicle.getBoolean("isUploadingAug", false);
            inBlinkx = icicle.getBoolean("isInBlinkx", false);
        }
        
        setListAdapter(inBlinkx ? blinkxAdapter : augmentationAdapter);
        
        setTabSelected(true);
    }


    @Override
    protected void onDestroy() {
        // Every action field that is still set is cancelled, whether or not its work has finished.
        super.onDestroy();

        // if we cancel or back out of this activity, cancel pending actions.
        if (null != searchAction) {
            searchAction.cancel();
        }
        if (null != worldUploadAction) {
            worldUploadAction.cancel();
        }
        if (null != augUploadAction) {
            augUploadAction.cancel();
        }
        if (null != videoUploadAction) {
            videoUploadAction.cancel();
        }
        if (null != blinkxAction) {
            blinkxAction.cancel();
        }
        if (null != pendingAction) {
            pendingAction.cancel();
        }
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	
        stopAnimations();
    	
    	stopAdapterLoading();
    }
    
    @Override    
    protected void onRestart()
    {
        super.onRestart();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
  
        // DataManager.restore runs before any DataManager.get call. onActivityResult does the
        // same, since either method can run first after the process is recreated.
        DataManager.restore(getApplicationContext());

        // finishWithCancel sets the result to REQUEST_VIDEO, which this screen itself reads from
        // its naming child as the cancel signal and passes up.
        if(state.getData() == null)//If state is empty, have to reset to take photo again.
        	finishWithCancel();
        
        if(!skipRefresh)
        	refreshResults();
        skipRefresh = false;
    }
    
    final void finishWithCancel()
    {
    	setResult(REQUEST_VIDEO);
    	finish();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();

        // A live, unrecycled bitmap in the state's augmentation counts as a finished upload, so
        // the flag is cleared. The flag then no longer blocks a later upload after recreation.
        if ((null != state.getAugmentation()) && (null != state.getAugmentation().getImage())) {
            if (!state.getAugmentation().getImage().isRecycled()) {
                isUploadingAug = false;
            }
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);

        // These keys must match the ones read in onCreate.
        saveState.putBoolean("isUploadingWorld", isUploadingWorld);
        saveState.putBoolean("isUploadingAug", isUploadingAug);
        saveState.putBoolean("isInBlinkx", inBlinkx);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        DataManager.restore(getApplicationContext());
        
        // Photo result: the old augmentation is cleared and the progress dialog (id 0) is shown.
        // The intent is then decoded on DataManager's executor rather than the UI thread.
        if(requestCode == 1 && resultCode != RESULT_CANCELED && data != null) // Process photo results
        {
        	state.setAugmentation(null);
        	showDialog(0);
            DataManager.get().getExecutor().execute(
                    new SelectionIntentLoader(this, data));
        	skipRefresh = true;
    		return;
        }
        else if(requestCode == 2 && resultCode != RESULT_CANCELED && data != null)//Process video results (Large != unsupported)
        {
        	VideoFile video = new VideoFile(this, data);
        	
        	// Size is checked before format. Each showDialog here passes a string resource as the
        	// dialog id, which falls through to the ErrorDialog branch of onCreateDialog.
        	if(video.isOversized())
        	{
        		showDialog(R.string.rentatix_anywhereUploadTooLarge);
        		return;
        	}
        	else if(!video.isSupportedVideo())
        	{
        		showDialog(R.string.rentatix_unsupportedVideoFormat);
        		return;
        	}

        	state.setAugmentation(null);

        	showDialog(0);
        	
        	isUploadingAug = true;        	
        	// The upload gets an empty name, and the video is attached with setResult. The outcome
        	// comes back through augmentationCallback, the same callback used for photo uploads.
        	videoUploadAction = new AddPlaceholderAugmentationAction("", video, augmentationCallback);  
        	
        	videoUploadAction.setResult(video);
        	DataManager.get().execute(videoUploadAction);

        	skipRefresh = true;
    		return;
        }
        else if((requestCode == 1 || requestCode == 2) && resultCode == RESULT_CANCELED)
        {
        	state.setAugmentation(null);
        	setTabSelected(true);
        }
        else if(requestCode == 3 && resultCode == REQUEST_VIDEO)//Cancel button has been clicked
        {
        	setResult(resultCode);//Return cancel
        	finish();
        }
        else if(requestCode == 3 && resultCode == PositionAuraActivity.RESULT_BACK)//back from position screen
        {
        	setResult(RESULT_CANCELED);
        	finish();
        }
        else if(requestCode == 3 && (resultCode == RESULT_CANCELED || resultCode == RESULT_RETRY) ) // Stay here and pick again
        {
        	state.setAugmentation(null);
        }
        else if(requestCode == 3 && resultCode != RESULT_CANCELED) // Pass any other result on
        {
	    	setResult(resultCode);
	        finish();
        }
    }
    
    /**
     * Before the type filters are shown, this fetches counts; after that, it only resets the
     * search.
     */
    final void refreshResults() {
    	if(optionsShown)
    		resetSearch();
    	else
    		startSearch();
    }
    
    final void startSearch()
    {
        // The type radio group stays hidden until the counts arrive and showAugmentationOptions
        // makes it visible.
        findViewById(R.id.rentatix_selectAugRadioGroup).setVisibility(View.INVISIBLE);
        
        startAdapterLoading();
        ActionFetchCallback fetchCallback = new ActionFetchCallback(this);
        
        // The action is stored in searchAction so that onDestroy can cancel it.
        searchAction = new GetAugmentationCountsAction(fetchCallback);
        DataManager.get().execute(searchAction);
    }
    
    /**
     * Only the adapter matching inBlinkx is touched; the other adapter is left as it is.
     */
    private void startAdapterLoading()
    {
    	if (inBlinkx) {
            blinkxAdapter.hideSpinner();
        } else {
            augmentationAdapter.hideSpinner();
        }
    }
    
    final void stopAdapterLoading()
    {
    	if (inBlinkx) {
            blinkxAdapter.showSpinner();
        } else {
            augmentationAdapter.showSpinner();
        }
    }
    
    final void setTabSelected(boolean rentatix)
    {
    	// Exactly one of the two tab buttons is selected after this call.
    	rentatixButton.setSelected(rentatix);
        androidButton.setSelected(!rentatix);
    }
    
    final void continueToNaming()
    {
    	// If the channel id or the augmentation is missing, the photo in the state is uploaded as
    	// a world, at most once while isUploadingWorld is set. The result arrives through
    	// searchCallback. Otherwise the naming screen starts directly.
    	if (state.getChannelId() == null || state.getAugmentation() == null) {
    		if (!isUploadingWorld) {
                showDialog(0);

                isUploadingWorld = true;
                
                // created with an empty name
                worldUploadAction = new AddWorldAction("", state.getLocation(), state.getData(), searchCallback);
                   
                DataManager.get().execute(worldUploadAction);
            }
    	}
    	else {
            startActivityForResult(new Intent(this, AddNameAndChannelActivity.class), 3);
        }
    }
    
    /**
     * Ids 0, 4, 5 and 6 build specific dialogs; any other id is treated as a message resource for
     * an ErrorDialog. The progress and search-error dialogs are created once and reused.
     */
    protected Dialog onCreateDialog(int id)
    {
    	if(id == 0)//Progress dialog
        {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.rentatix_wait_message));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            
            return progressDialog;
        }
    	else if(id == 5)//Error dialog
    	{
            // The network-error dialog is rebuilt each time it is created, with a RefreshRunnable
            // as its listener.
            RefreshRunnable listener = new RefreshRunnable(this);
            CustomAlertDialog errorDialog = new CustomAlertDialog(this, R.string.rentatix_networkError,
                        R.string.rentatix_error_text, listener, null);
            errorDialog.setMessageResId(R.string.rentatix_error_dialog_button1);
            return errorDialog;
    	}
        else if(id == 6)//Error dialog
        {
            // The OK action set here is replaced in onPrepareDialog with a SavedStateResumer built
            // from the dialog's arguments.
            if (searchErrorDialog == null) {
                ReloadRunnable reloadTask = new ReloadRunnable(this);
                searchErrorDialog = new CustomAlertDialog(this, R.string.rentatix_searchError,
                        R.string.rentatix_error_text, null, reloadTask);
                searchErrorDialog.setMessageResId(R.string.rentatix_error_dialog_button1);
            }
            return searchErrorDialog;
        }
    	else if (id == 4) //Dialog for the take photo and take video options
    	{
    		// This is the photo-or-video chooser. Each button's listener gets the dialog itself,
    		// and cancelling the dialog runs SelectionCancelListener.
    		Dialog dialog = new Dialog(this, R.style.rentatix_rounded_dark_gray_dialog);
    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		dialog.setContentView(R.layout.rentatix_photovideodialog);
            
            dialog.setCanceledOnTouchOutside(true);
            
            Button photoDialogButton = (Button)dialog.findViewById(R.id.rentatix_photoChosenButton);
            photoDialogButton.setOnClickListener(new PickImageClickListener(this, dialog));
            
            Button videoDialogButton = (Button)dialog.findViewById(R.id.rentatix_videoChosenButton);
            videoDialogButton.setOnClickListener(new PickVideoClickListener(this, dialog));
        	
            dialog.setOnCancelListener(new SelectionCancelListener(this));
            
    		return dialog;
    	}
        else
        {
            return new ErrorDialog(this, id);
        }
    }
    
    
    /**
     * If the same dialog object is shown again right after itself, the early return skips setup. A
     * repeated search-error dialog then keeps the OK action from its earlier arguments.
     */
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
    {
        // exit here if we've already prepared this dialog
        if (dialog.equals(currentDialog)) return;
        
        // not the same as currentDialog, so delete old one before we displace it
        if ((null != currentDialog) && (currentDialog.isShowing())) {
            currentDialog.dismiss();
        }
        
        // keep a handle on the new one
        currentDialog = dialog;
        
        if( id == 0 )//Progress dialog
        {
            // Cancelling the progress dialog, which is cancelable, runs CancelAllRequestsListener.
            dialog.setOnCancelListener(new CancelAllRequestsListener(this));
        }
        else if (id == 6) {
            SavedStateResumer resumer = new SavedStateResumer(this, args);
            CustomAlertDialog alert = (CustomAlertDialog)dialog;
            alert.setOkAction(resumer);
        }
    }
    
    //intercepts click events from the listview of search results
    @Override
    protected void onListItemClick(ListView listview, View view, int position, long id)
    {
    	// List positions count header rows, so the adapter index is position - 1. For example,
    	// with one header, tapping position 3 reads adapter item 2.
    	super.onListItemClick(listview, view, position, id);

        ListAdapter adapter = getListAdapter();

        //get the virtual asset that's selected
    	if (position >= getListView().getHeaderViewsCount() && adapter.isEnabled(position - 1)) {
            if (inBlinkx) {
                final AuraDetails details = (AuraDetails)adapter.getItem(position - 1);

                if (state != null) {

                    state.setAugmentation(null);
                    showDialog(0);
                    isUploadingAug = true;

                    // A thumbnail bitmap is uploaded with the video URL when one is present;
                    // otherwise only the thumbnail URL is sent. The details are attached with
                    // setResult, and the outcome arrives through blinkxCallback.
                    if (details.getThumbnail() != null) {
                        blinkxAction = new AddUrlAugmentationAction(
                                details.getVideoUrl(), details.getName(),
                                new ImageBody(details.getThumbnail()), blinkxCallback);
                    }
                    else {
                        // only a thumbnail url is available
                        blinkxAction = new AddUrlAugmentationAction(
                                details.getVideoUrl(), details.getName(),
                                details.getThumbnailUrl(), blinkxCallback);
                    }

                    blinkxAction.setResult(details);

                    DataManager.get().execute(blinkxAction);

                    state.clearItem();
                }
            }
            else {
                // An existing augmentation is stored as it is, with no upload, and the flow moves
                // straight to naming.
                AugmentationItem item = (AugmentationItem)adapter.getItem(position - 1);

                state.setAugmentation(item);
                continueToNaming();
            }
    	}
    }
    
    final void resetSearch()
    {
        // This cancels the pending fetch, hides the keyboard, stores the query (null when empty),
        // stops row animations, clears both adapters and scrolls to the first row after the
        // header. It does not start a new fetch itself.
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        //cancel the pending search action
        if (pendingAction != null) 
            pendingAction.cancel();

        //dismiss the KB
        View focus = getCurrentFocus();

        if (null != focus) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        startAdapterLoading();

        searchText = selectView.getSearchText();

        stopAnimations();

        augmentationAdapter.clear();
        blinkxAdapter.clear();

        ListView list = (ListView)findViewById(android.R.id.list);

        list.setSelectionAfterHeaderView();
    }

    /**
     * A ListView's children are only the rows on screen, so only visible type icons that hold an
     * AnimationDrawable are stopped.
     */
    private void stopAnimations() {
        ListView listView = this.getListView();
        int childCount = listView.getChildCount();

        for (int i=0; i<childCount; i++) {
            View row = listView.getChildAt(i);

            if (row instanceof ViewGroup) {
                ViewGroup rowGroup = (ViewGroup) row;
            
                ImageView augmentationTypeView = (ImageView)rowGroup
                        .findViewById(R.id.rentatix_augmentationType);

                if (null != augmentationTypeView) {
                    Drawable drawable = augmentationTypeView.getDrawable();
            
                    if (drawable instanceof AnimationDrawable) {
                        AnimationDrawable animation = (AnimationDrawable)drawable;

                        animation.stop();
                    }
                }

            }
        }
    }

    final void uploadPhotoAugmentation(ImageBody photo)
    {
        // The photo is attached with setResult, and the outcome arrives through
        // augmentationCallback.
        isUploadingAug = true;
        augUploadAction = new AddAugmentationAction("", photo, augmentationCallback);
        augUploadAction.setResult(photo);
        DataManager.get().execute(augUploadAction);
    }

    // shows only the augmentation type filters that are available
    final void showAugmentationOptions(AugmentationFlags options)
    {
        // Each filter button is shown only when the flags report that type. For example, without a
        // model, the 3D option is GONE.
        findViewById(R.id.rentatix_imageOption).setVisibility(options.hasImage() ? View.VISIBLE : View.GONE);
        findViewById(R.id.rentatix_animOption).setVisibility(options.hasAnimation() ? View.VISIBLE : View.GONE);
        findViewById(R.id.rentatix_threeDOption).setVisibility(options.hasModel() ? View.VISIBLE : View.GONE);

        RadioGroup typeGroup = (RadioGroup)findViewById(R.id.rentatix_selectAugRadioGroup);
        typeGroup.setOnCheckedChangeListener(new OptionCheckedListener(this));
        typeGroup.setVisibility(View.VISIBLE);

        optionsShown = true;
    }

    final void showSearchError()
    {
        // The search-error dialog is shown only if it is not already on screen, so repeated
        // failures don't stack dialogs.
        if (searchErrorDialog == null || !searchErrorDialog.isShowing()) {
            showDialog(6);
        }
    }

    final void startAuraSearch(String query, int offset, String operation)
    {
        // The ListFetchCallback is itself the action that runs. It is stored so that resetSearch
        // and onDestroy can cancel it.
        pendingAction = new ListFetchCallback(this, query, operation, offset);
        DataManager.get().execute(pendingAction);
    }

    /**
     * Clears both upload flags, so that a retry can start another upload.
     */
    static void clearUploadState(SelectAugmentationActivity activity)
    {
        activity.isUploadingAug = false;
        activity.isUploadingWorld = false;
    }

    final void dismissProgress()
    {
        // dismissDialog(0) throws if dialog 0 was never shown through showDialog, hence the check.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissDialog(0);
        }
    }

    final void continueAfterUpload()
    {
        // Every upload path calls showDialog(0) before it runs, so dialog 0 exists here. After it
        // is dismissed, the user goes to naming only when both the channel id and the augmentation
        // are set; otherwise they stay on this screen.
        dismissDialog(0);

        if (state.getChannelId() != null && state.getAugmentation() != null) {
            startActivityForResult(new Intent(this, AddNameAndChannelActivity.class), 3);
        }
    }
}
