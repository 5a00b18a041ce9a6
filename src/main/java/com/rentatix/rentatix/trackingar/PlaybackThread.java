package com.rentatix.rentatix.trackingar;

import android.media.AudioTrack;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread that writes queued audio buffers to the audio track of the owning player
 * and carries out play, pause and stop requests.
 */
final class PlaybackThread extends Thread
{
    /**
     * The flags below are set from other threads through the request methods and read on each pass
     * of the loop.
     */
    private boolean finished;
    
    private volatile boolean playRequested;
    
    private volatile boolean pauseRequested;
    
    private volatile boolean stopRequested;
    
    /**
     * Starts paused, so queued buffers wait until play is requested.
     */
    private boolean paused = true;
    
    // This is the reference to the parent player which owns the Audio Track driving the output
    final AudioPlayer player;
    
    // This is the queue of buffers waiting to be written to the track
    final Queue<short[]> pendingBuffers = new LinkedBlockingQueue<short[]>();
    
    // Constructed by the owning AudioPlayer
    PlaybackThread(final AudioPlayer player)
    {
        super();
        this.player = player;
    }
    
    @Override
    public final void run()
    {
        // This is a polling loop. A request takes effect on the next pass, within about 20 ms when
        // idle.
        while (!finished)
        {
            // check if a stop has been requested.
            if (stopRequested)
            {
                // Stopping ends the thread for good. It stops, flushes and releases the track,
                // nulls the player's track, and drops any queued buffers.
                player.track.stop();
                player.track.flush();
                player.track.release();
                player.track = null;
                pendingBuffers.clear();
                stopRequested = false;
                finished = true;
                return;
            }
            
            // Don't interleave requests to play and pause.
            if (pauseRequested && playRequested)
            {
                pauseRequested = false;
                playRequested = false;
            }
            else if (pauseRequested)
            {
                player.track.pause();
                pauseRequested = false;
                paused = true;
            }
            else if (playRequested)
            {
                player.track.play();
                playRequested = false;
                paused = false;
            }
            
            // While paused or with nothing queued, the thread sleeps 20 ms instead of spinning.
            if (paused || pendingBuffers.isEmpty())
            {
                try
                {
                    sleep(20);
                }
                catch (final InterruptedException e)
                {
                    // ignore
                }
                
                continue;
            }
            
            // Get the next audio buffer to play 
            short[] audio = pendingBuffers.remove();
            
            // Write the buffer onto the audio track
            int written = player.track.write(audio, 0, audio.length);

            // Audio track write error
            if (written == AudioTrack.ERROR_INVALID_OPERATION)
            {
                // It seems inappropriate to use java exceptions for this.  Just keep going.
            }
            else if (written == AudioTrack.ERROR_BAD_VALUE)
            {
                // It seems inappropriate to use java exceptions for this.  Just keep going.
            }
            // Audio track write OK, but not everything was written
            else if (written < audio.length)
            {
                // Not all of the buffer was written; keep going.
            }
        }
    }
    
    /**
     * Queues a buffer to be written to the audio track.
     */
    void queueBuffer(final short[] buffer)
    {
        // The queue is unbounded, so offer always succeeds. Buffers are played in the order they
        // were queued.
        pendingBuffers.offer(buffer);
    }
    
    /**
     * Sets the boolean flag to request the playback to stop
     */
    public final void requestStop()
    {
        // Final: once the run loop sees this flag, the thread exits and cannot be restarted.
        this.stopRequested = true;
    }
    
    /**
     * Sets the boolean flag to request the playback to pause
     */
    public final void requestPause()
    {
        this.pauseRequested = true;
    }
    
    /**
     * Sets the boolean flag to request the playback to resume again
     */
    public final void requestPlay()
    {
        this.playRequested = true;
    }
}
