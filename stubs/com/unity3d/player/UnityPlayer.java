/*
 * Stand-in for the Unity engine's player view, which can't be had outside a Unity build. It is an
 * empty FrameLayout: what the game would receive and the key events passed to it are logged under
 * the tag "Unity".
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i("Unity", "injectEvent " + event);
        return true;
    }
}
