/*
 * The game's base activity: it makes the Unity player and shows it as the whole content, so that
 * MaqActivity can lay its overlay over it and pass key events to it.
 */
package com.calraria.mqcq;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
