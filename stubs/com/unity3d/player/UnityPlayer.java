package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine: a message to the game is one log line under the tag "Unity".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }
}
