package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain stand-in for the Unity engine's player activity. It runs no engine: onCreate only sets
 * UnityPlayer.currentActivity, as the player does when it starts.
 */
public class UnityPlayerNativeActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
