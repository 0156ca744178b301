/*
 * Hosts the Unity player and ties its foreground state to comScore tracking and audio focus.
 * onCreate keeps the screen on and requests music audio focus, which onDestroy releases again.
 * Each window focus change first sends Unity the system auto-rotate setting, then goes through
 * onResume or onPause, so comScore's foreground and background calls follow focus as well as the
 * lifecycle. Audio focus gains and losses take the same route while the window has focus.
 */
package com.lorvivex.Cinderella.plugins;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.comscore.analytics.comScore;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class CinderellaMainActivity extends UnityPlayerNativeActivity  implements AudioManager.OnAudioFocusChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		AudioManager am = (AudioManager) getSystemService (Context.AUDIO_SERVICE);
		am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

	}
	
	
	@Override
	protected void onDestroy () {
		((AudioManager) getSystemService (Context.AUDIO_SERVICE)).abandonAudioFocus(this);
		super.onDestroy ();
	}
	
	
	@Override
	protected void onPause () {
		super.onPause ();
		comScore.onExitForeground();
	}
	
	
	@Override
	protected void onResume () {
		super.onResume ();
		comScore.onEnterForeground();
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
	    super.onWindowFocusChanged(hasFocus);
	    notifyUnityLockRotation();
	    
	    // Calling the lifecycle methods directly also reruns the Unity player's own resume or
	    // pause in super, not only the comScore calls.
	    if(hasFocus)
	    	onResume();
	    else
	    	onPause();
	}
	
	
	/**
	 * Reads the system auto-rotate setting, using 0 when it is absent, and sends it as text to
	 * HandleLockRotation on the ScreenSizeListener object; for example "1" when rotation follows
	 * the sensor.
	 */
	private void notifyUnityLockRotation ()
	{
		//check for rotation lock state
	    int lock = Settings.System.getInt(UnityPlayer.currentActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,0);

	    //send rotation lock message to unity
	    UnityPlayer.UnitySendMessage("ScreenSizeListener", "HandleLockRotation", Integer.toString(lock));
	}
	
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		// Ignored while the window lacks focus (in the background or covered): the pause path
		// has already run there.
		if (!hasWindowFocus())
			return;
		
		switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
            // resume playback
        	onResume();
            break;
        case AudioManager.AUDIOFOCUS_LOSS:
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            // lost focus: pause
        	onPause();
            break;
    }
	}
}
