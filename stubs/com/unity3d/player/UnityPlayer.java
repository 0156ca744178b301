package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for the Unity engine's player, which is not part of this project. It holds the
 * running activity and logs each message sent to a game object, so that a run shows it.
 */
public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObjectName, String methodName, String message)
	{
		// Logs only; Unity calls the game object's method.
		Log.i("Unity", gameObjectName + "." + methodName + "(" + message + ")");
	}
}
