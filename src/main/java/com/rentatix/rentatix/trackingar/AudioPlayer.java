package com.rentatix.rentatix.trackingar;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.AudioTrack;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;

/**
 * Handles playing and stopping audio.
 */
public class AudioPlayer implements OnAudioFocusChangeListener{
	
	private final AudioManager audioManager;
	
	static final TagLogger log = new TagLogger("animAud");
	
	/** The AudioTrack object that will play the samples. Created once we have the sample rate and channel count info. */
	AudioTrack track = null;
	
	private int sampleRate = 0;
	
	private final PlaybackThread playbackThread = new PlaybackThread(this);
	
	
	public AudioPlayer() 
	{
		audioManager = (AudioManager) DataManager.get().getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void startPlaying()
	{
		// Playback is requested before focus, so a refused focus still plays, but muted.
		playbackThread.requestPlay();
		
		int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) 
        {
			// Before the first writeSamples there is no track, so a refused focus mutes nothing.
			if (track != null)
			{
				/** If we couldn't get audio focus then turn volume off. */
				track.setStereoVolume(0f, 0f);
			}
        	
        }
	}
	
	public void pause()
	{
		playbackThread.requestPause();
	}
	
	public void reset()
	{
		// Give up audio focus and stop the playback thread.
		audioManager.abandonAudioFocus(this);
		// Focus is given up before the thread is stopped; volume is not restored here.
		playbackThread.requestStop();
	}
    
	/**
	 * Called by the application to write samples to the playback object.
	 * 
	 * @param samples interleaved samples.
	 * @param rate the sample rate.
	 * @param channels the channel count.
	 */
	public void writeSamples(short[] samples, int rate, int channels)
	{
		// The track and the playback thread are created once, on the first write, because the rate
		// and channel count are only known then.
		if (track == null)
		{
		    int channelsConfig = AudioFormat.CHANNEL_OUT_DEFAULT;
		    switch (channels)
		    {
		        case 1: channelsConfig = AudioFormat.CHANNEL_OUT_MONO; break;
		        case 2: channelsConfig = AudioFormat.CHANNEL_OUT_STEREO; break;
		        case 4: channelsConfig = AudioFormat.CHANNEL_OUT_QUAD; break;
		        // Five channels are played as 5.1 and seven as 7.1; 3 or any other count falls
		        // back to the default layout.
		        case 5: 
		        case 6: channelsConfig = AudioFormat.CHANNEL_OUT_5POINT1; break;
		        case 7: 
		        case 8: channelsConfig = AudioFormat.CHANNEL_OUT_7POINT1; break;
		        default: channelsConfig = AudioFormat.CHANNEL_OUT_DEFAULT; break;
		    }
			
		    int bufferSize = AudioTrack.getMinBufferSize(rate, channelsConfig, AudioFormat.ENCODING_PCM_16BIT);
		    // Scales the minimum buffer to absorb write jitter, e.g. a 4096 byte minimum becomes
		    // 16384 on low memory devices and 32768 otherwise.
		    if (DataManager.get().isLowMemoryDevice())
			{
				
				bufferSize *= 4;
			}
			else
			{
				bufferSize *= 8;
			}
			
			track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelsConfig, AudioFormat.ENCODING_PCM_16BIT, 
							       bufferSize, AudioTrack.MODE_STREAM);
			// Started only here, so the thread runs once per player; calling writeSamples again
			// after reset does not restart it.
			playbackThread.start();
			this.sampleRate = rate;
		}
		else if (rate != this.sampleRate)
		{
			track.setPlaybackRate(rate);
			this.sampleRate = rate;
		}
		playbackThread.queueBuffer(samples);
	}

	public double playbackPosition() 
	{
		if (track == null) return 0.0;
		// Frames played divided by frames per second gives seconds, e.g. 88200 frames at 44100 Hz
		// is 2.0.
		return (double)track.getPlaybackHeadPosition()/(double)track.getPlaybackRate();
	}

	public void onAudioFocusChange(int focusChange) 
	{
		if (track == null) 
			return;
		// Focus changes are ignored while the track is stopped, so volume only changes
		// mid-playback.
		if(track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING || track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)
		{
		
		switch (focusChange) 
		{
		case AudioManager.AUDIOFOCUS_GAIN:
			track.setStereoVolume(1.0f, 1.0f);
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
	    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// Mute playback
			track.setStereoVolume(0f, 0f);
			break;

		 case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
             // Lower the volume
			 track.setStereoVolume(0.1f, 0.1f); 
		  break;
		}
	}
	}
	
}
