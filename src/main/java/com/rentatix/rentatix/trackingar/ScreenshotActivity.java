/*
 * Shows a screenshot whose file path and trigger event id arrive as intent extras, and lets the
 * user upload it for sharing or save a copy with an overlay image to the public pictures folder.
 * onCreate decodes the file into the screenshot field and gives each of three buttons a click
 * listener. Sharing runs an upload action on the DataManager behind the progress dialog with id 0,
 * which dismissProgressDialog hides again. Other dialogs use their message string resource as
 * their id, and onPrepareDialog dismisses the previous dialog when a different one is prepared.
 * The source file is deleted once the activity finishes.
 */
package com.rentatix.rentatix.trackingar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.AddScreenshotAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.data.ImageBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotActivity extends Activity
{
    
    // state and UI elements
    ProgressDialog progressDialog = null;
    /**
     * Last dialog passed through onPrepareDialog; it is dismissed when a different dialog is
     * prepared.
     */
    private Dialog currentDialog = null;
    
    final TagLogger log = new TagLogger( "ScreenshotActivity" );
    
    /**
     * Path from the "screenshotFilePath" extra; the file is decoded here, decoded again when
     * saving, and deleted in onDestroy once the activity finishes.
     */
    String screenshotPath = null;
    Bitmap screenshot = null;
    
    AddScreenshotAction shareTask = null;
    String triggerEventId = null;
    /**
     * Always null, and passed as the overlay id of every upload.
     */
    final String overlayId = null;
    
    final ActionCallback<String> shareCallback = new ScreenshotUploadCallback( this );
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        this.setContentView( R.layout.rentatix_screenshotview );
        
        triggerEventId = getIntent().getStringExtra( "triggerEventId" );
        screenshotPath = getIntent().getStringExtra( "screenshotFilePath" );
        try
        {
            // decodeFile returns null when the file is missing or cannot be decoded; that case
            // returns early, before any button gets a listener, while an OutOfMemoryError shows
            // the same dialog but still sets up the buttons.
            screenshot = BitmapFactory.decodeFile( screenshotPath );
            if ( screenshot == null )
            {
                showDialog( R.string.rentatix_screenshotFailed );
                return;
            }
            
            final ImageView imageView = (ImageView) findViewById( R.id.rentatix_screenshotBitmap );
            imageView.setImageBitmap( screenshot );
        }
        catch ( OutOfMemoryError e )
        {
            showDialog( R.string.rentatix_screenshotFailed );
        }
        
        final Button twitterButton = (Button) findViewById( R.id.rentatix_shareScreenshotTwitterButton );
        twitterButton.setOnClickListener( new TwitterShareClickListener( this ) );
        
        final Button fbBtn = (Button) findViewById( R.id.rentatix_shareScreenshotfacebookButton );
        fbBtn.setOnClickListener( new FacebookShareClickListener( this ) );
        
        final Button saveButton = (Button) findViewById( R.id.rentatix_saveScreenshotButton );
        saveButton.setOnClickListener( new ScreenshotActionClickListener( this ) );
    }
    
    @Override
    protected void onDestroy()
    {
        // Only on a real finish, not when the activity is destroyed to be recreated, so a
        // recreated instance can still read the file.
        if ( isFinishing() )
        {
            final File f = new File( screenshotPath );
            f.delete();
        }
        
        super.onDestroy();
    }
    
    @Override
    protected Dialog onCreateDialog( int id )
    {
        // id 0 is the progress dialog
        if ( id == 0 )
        {
            if ( progressDialog == null )
            {
                // Built once and reused, so later showDialog(0) calls get the same instance.
                progressDialog = new ProgressDialog( this );
                progressDialog.setMessage( this.getResources().getString( R.string.rentatix_wait_message ) );
                progressDialog.setIndeterminate( true );
                progressDialog.setCancelable( true );
                progressDialog.setCanceledOnTouchOutside( false );
            }
            return progressDialog;
        }
        else if ( id == R.string.rentatix_screenshotFailed )
        {
            // Only this message gets a runnable for the dialog; every other id gets a plain
            // ErrorDialog.
            return new ErrorDialog( this, id, new FinishActivityRunnable( this ) );
        }
        
        else
        {
            return new ErrorDialog( this, id );
        }
    }
    
    @Override
    protected void onPrepareDialog( int id, Dialog dialog, Bundle args )
    {
        // Preparing the dialog that is already current changes nothing, which also keeps the check
        // below from dismissing it.
        if ( dialog.equals( currentDialog ) )
        {
            return;
        }
        
        if ( currentDialog != null && currentDialog.isShowing() )
        {
            currentDialog.dismiss();
        }
        
        currentDialog = dialog;
        
        if ( id == 0 )
        {
            // Set again each time the progress dialog becomes current after another dialog.
            dialog.setOnCancelListener( new DialogCancelListener( this ) );
        }
    }
    
    /**
     * Uploads the screenshot for sharing to the given destination, showing the progress dialog meanwhile.
     */
    void shareScreenshot( String destination )
    {
        showDialog( 0 );
        // The upload reads the in-memory bitmap decoded in onCreate, not the file; the destination
        // is stored on the action with setResult before it runs.
        shareTask = new AddScreenshotAction( triggerEventId, overlayId, new ImageBody( screenshot ), shareCallback );
        shareTask.setResult( destination );
        DataManager.get().execute( shareTask );
    }
    
    /**
     * Saves the screenshot with the overlay image to the public pictures folder.
     */
    void saveScreenshot()
    {
        try
        {
            // Decoded from the file again rather than taken from the screenshot field; a null
            // decode shows the save-failed dialog.
            final Bitmap source = BitmapFactory.decodeFile( screenshotPath );
            if ( source == null )
            {
                showDialog( R.string.rentatix_savescreenshotsavefailed );
                return;
            }
            final Bitmap overlay = BitmapFactory.decodeResource( getResources(), R.drawable.rentatix_screenshot_overlay );
            final Bitmap result = Bitmap.createBitmap( source.getWidth(), source.getHeight(), source.getConfig() );
            final Canvas canvas = new Canvas( result );
            canvas.drawBitmap( source, 0.0f, 0.0f, null );
            // scale the overlay to a third of the screenshot width and place it in the bottom-right corner
            final float scale = source.getWidth() / ( 3.0f * overlay.getWidth() );
            final Matrix matrix = new Matrix();
            // preTranslate moves the overlay's bottom-right corner to the origin, the scale keeps
            // it there, and postTranslate moves it to the screenshot's bottom-right corner; for a
            // 1080-pixel-wide screenshot and a 180-pixel-wide overlay, scale is 1080 / 540 = 2,
            // giving a 360-pixel-wide overlay whose right edge sits at x = 1080.
            matrix.preTranslate( -overlay.getWidth(), -overlay.getHeight() );
            matrix.postScale( scale, scale );
            matrix.postTranslate( source.getWidth(), source.getHeight() );
            canvas.drawBitmap( overlay, matrix, null );
            
            final File folder = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES )
                    .getAbsolutePath() );
            // A missing folder that cannot be created becomes a FileNotFoundException, an
            // IOException, so the catch below shows the save-failed dialog.
            if ( !folder.exists() && !folder.mkdirs() )
            {
                throw new FileNotFoundException();
            }
            // The millisecond timestamp gives each save its own file name.
            final String filePath = folder.getAbsolutePath() + "/rentatixScreenShot_" + System.currentTimeMillis() + ".jpg";
            final FileOutputStream stream = new FileOutputStream( filePath );
            // Quality 100 is the highest JPEG setting; the stream is closed once writing ends.
            try
            {
                result.compress( Bitmap.CompressFormat.JPEG, 100, stream );
            }
            finally
            {
                stream.close();
            }
            // make the media scanner pick up the new file
            sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile( new File( filePath ) ) ) );
            Toast.makeText( this, R.string.rentatix_savescreenshotsavedtoasttext, Toast.LENGTH_LONG ).show();
            // Finishing here also lets onDestroy delete the source file at screenshotPath.
            finish();
        }
        catch ( IOException e )
        {
            showDialog( R.string.rentatix_savescreenshotsavefailed );
        }
        catch ( OutOfMemoryError e )
        {
            showDialog( R.string.rentatix_savescreenshotsavefailed );
        }
    }
    
    void dismissProgressDialog()
    {
        // dismissDialog(0) is called only while the progress dialog is showing, so calling this
        // when it never appeared does nothing.
        if ( progressDialog != null && progressDialog.isShowing() )
        {
            dismissDialog( 0 );
        }
    }
}
