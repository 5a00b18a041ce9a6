/*
 * GET request that streams the response body into a new file in a tmp folder on external storage
 * and yields that file's absolute path. A static field shares the folder across all instances. The
 * first download in a process wipes and recreates the folder, and later downloads reuse it. Each
 * file name joins the caller's prefix with the current uptime in milliseconds.
 */
package com.rentatix.rentatix.requests;

import android.os.Environment;
import android.os.SystemClock;

import com.rentatix.rentatix.application.OfflineDataStore;
import com.rentatix.rentatix.application.TagLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;

/**
 * concrete dr that downloads a file and returns as result the absolute path only!
 *
 */
public final class FileDownloadRequest extends DownloadRequest<String> 
{
    private static final TagLogger log = new TagLogger("downFR");
    
    // all downloaded temporary files go here
    private static File downloadDir;
    private String fileNamePrefix;

    public FileDownloadRequest(String p_url, String p_fileNamePrefix) 
    {
        super(p_url, false);
        fileNamePrefix = p_fileNamePrefix;
    }

    @Override
    @SuppressWarnings("resource")
    public final void readResponse(HttpResponse p_response) throws Exception
    {       
        FileOutputStream fos = null;
        try 
        { 
            // This setup runs only while the static field is still null, so old files from a
            // previous run are deleted before the folder is created again.
            if(downloadDir == null)
            {
                downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/");
                OfflineDataStore.deleteRecursively(downloadDir); //we delete old files from previous session of the app
                downloadDir.mkdir();
            }

            // Example: the prefix img at uptime 123456 gives the file name img_123456.
            String tmp_file_name =  fileNamePrefix + "_" + SystemClock.uptimeMillis(); 

            File f = new File(downloadDir, tmp_file_name);

            fos = new FileOutputStream(f);

            InputStream is = p_response.getEntity().getContent();
            byte buf[]=new byte[1024];
            int len;
            // The body is copied in chunks of up to 1024 bytes until read signals the end of the
            // stream with -1.
            while((len = is.read(buf))>0)
            {
                fos.write(buf,0,len);
            }
            // The path is set only after the whole body has been written, so any exception leaves
            // result unchanged.
            result = f.getAbsolutePath();
        } 
        catch (MalformedURLException ex) 
        {
            // the result stays unset
            throw ex;
        } 
        catch (IOException e) 
        {
            // the result stays unset
            throw e;
        } finally
        {
            // The output file is closed on every path, but the response's input stream is not
            // closed here.
            if(fos !=null)
            {
                fos.close();
            }
        }
    }
}
