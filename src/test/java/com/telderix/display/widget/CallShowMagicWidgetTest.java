/*
 * Drives the call-show widget through its lifecycle inside one activity. The video URI comes from
 * the call_show preferences, and the MagicView added to the container plays it. Answer and hangup
 * clicks reach the CallListener, resumeMagic rotates the answer button, pauseMagic freezes both
 * video and rotation, and releaseMagic stops the video and empties the container. loadMagicView
 * then adds a fresh view for a new URI.
 */
package com.telderix.display.widget;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import app.daemon.CallListener;
import app.daemon.MagicView;
import com.oppo.theme.launcher.reno.R;

@RunWith(RobolectricTestRunner.class)
public class CallShowMagicWidgetTest {
    @Test public void playsAnimatesAndReleases() {
        // With the choreographer paused, animation frames advance only as the main looper is idled
        // below, which keeps the rotation checks repeatable.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The URI is stored before the widget is created and attached, so the first MagicView
        // already points at it.
        activity.getSharedPreferences("call_show", 0).edit().putString("video_uri", "file:///sdcard/show.mp4").commit();
        CallShowMagicWidget widget = new CallShowMagicWidget(activity);
        activity.setContentView(widget);

        ViewGroup container = widget.findViewById(R.id.magic_call_show_container);
        MagicView magic = (MagicView) container.getChildAt(0);
        // shadowOf returning ShadowVideoView shows that MagicView is a VideoView, so its video
        // state can be read.
        ShadowVideoView video = shadowOf(magic);
        assertEquals("file:///sdcard/show.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        StringBuilder calls = new StringBuilder();
        widget.setCallListener(new CallListener() {
            @Override public void onAnswer() { calls.append("answer "); }
            @Override public void onHangup() { calls.append("hangup"); }
        });
        View answer = widget.findViewById(R.id.answer);
        answer.performClick();
        widget.findViewById(R.id.hangup).performClick();
        assertEquals("answer hangup", calls.toString());

        widget.resumeMagic();
        // Two 100 ms steps give the animation time to turn the answer button away from 0°.
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        float turned = answer.getRotation();
        assertNotEquals(0f, turned, 0.01f);
        // A second resumeMagic keeps the current angle instead of restarting the animation.
        widget.resumeMagic();
        assertEquals(turned, answer.getRotation(), 0.01f);

        widget.pauseMagic();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // With the widget paused, 200 ms of looper time leaves the rotation where it was.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertEquals(turned, answer.getRotation(), 0.01f);

        widget.releaseMagic();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(0, container.getChildCount());
        widget.loadMagicView(URI.create("file:///sdcard/next.mp4"));
        MagicView next = (MagicView) container.getChildAt(0);
        // Loading after a release creates a new MagicView rather than reusing the old one.
        assertNotSame(magic, next);
        assertEquals("file:///sdcard/next.mp4", shadowOf(next).getVideoURIString());
    }
}
