/*
 * The start: plays the Unity game's part and no more. It starts the app as Android's launcher
 * does, then reads a calls file line by line, "<entry point> <params>", and calls that static
 * entry point of MaqActivity. Every log line, the app's, KLSDK's and Unity's, goes to the console.
 * Run by name: mvn -q test -Dtest=UnityGame [-Dcalls=FILE]
 */
package com.calraria.mqcq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UnityGame {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("> launch " + launch.getComponent().getClassName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup();

        String calls = System.getProperty("calls", "src/test/java/com/calraria/mqcq/calls.txt");
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            String[] call = line.trim().split(" ", 2);
            MaqActivity.class.getMethod(call[0], String.class).invoke(null, call.length > 1 ? call[1] : "");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
