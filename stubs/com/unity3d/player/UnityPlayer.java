package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: UnitySendMessage logs the message under the tag "Unity"
 * as "gameObject.method(message)", where a run or a test reads it.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// This only logs, whereas Unity delivers the message to the named GameObject's method.
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
