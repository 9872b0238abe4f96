/*
 * Opens VideoActivity on an MMS part URI passed in its VIDEO_URI extra and checks that the
 * external player button starts an ACTION_VIEW of that same URI, typed video/mp4, for another
 * player to handle.
 */
package com.project.materialmessaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An MMS video opened in the app's player, and handed on to an external player from its button.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void theExternalPlayerButtonHandsTheVideoOn() {
        Uri video = Uri.parse("content://mms/part/7");
        Intent intent = new Intent(AppHost.phone(), VideoActivity.class).putExtra(VideoActivity.VIDEO_URI, video);
        // setup() takes the activity through create, start and resume, so its button is laid out
        // and clickable.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        activity.findViewById(R.id.external_player).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(video, view.getData());
        assertEquals("video/mp4", view.getType());
    }
}
