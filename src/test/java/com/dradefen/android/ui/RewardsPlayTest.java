package com.dradefen.android.ui;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs B7-B9: the video, the follow-up survey and the conclusion. */
public class RewardsPlayTest extends RewardsTestBase {

    @Test
    public void videoPlaysFromItsDescriptorAndLeadsToItsFollowUp() throws Exception {
        final FragmentActivity _player = play("Our farm");
        waitFor("video", () -> !views(_player.getWindow().getDecorView(), VideoView.class).isEmpty()
                && Shadows.shadowOf(views(_player.getWindow().getDecorView(), VideoView.class).get(0)).getVideoURIString() != null);
        ShadowVideoView _video = Shadows.shadowOf(views(_player.getWindow().getDecorView(), VideoView.class).get(0));
        assertEquals(server.url() + "/rewards/media/v1.mov", _video.getVideoURIString());
        assertEquals(ShadowVideoView.START, _video.getCurrentVideoState());

        _video.getOnCompletionListener().onCompletion(new MediaPlayer());
        waitFor("follow-up", () -> texts(_player).contains("Would you visit the farm?"));
    }
}
