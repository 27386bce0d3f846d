/*
 * Robolectric tests that reach the image scanner from the home menu, push frames through
 * Camera.show and check what follows. The scanner helper installs ShadowMediaPlayer hooks before
 * the menu click, so every player the scanner creates is recorded in players. A matching frame
 * must start exactly one sound and open the chooser. Frames that match nothing must start neither.
 * A separate test drives the two-part scanner line animation directly.
 */
package com.dradefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.dradefen.android.Camera;
import com.dradefen.android.ui.activities.ActivitiesActivity;
import com.dradefen.android.ui.activities.ImageScannerActivity;
import com.dradefen.android.ui.fragments.display.view.ScannerLineView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The rewardisment menu opens the scanner; a frame of a catalogue image opens its chooser. */
public class ImageScannerTest extends RewardsTestBase {

    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Test
    public void aScannedPosterPlaysTheSoundAndOpensItsChooser() throws Exception {
        final ImageScannerActivity _scanner = scanner();
        final Bitmap _poster = BitmapFactory.decodeFile("stubs/data/rewards/images/poster-d1.png");
        // The condition shows the frame each time it is evaluated, so every check offers the
        // poster to the scanner again until an activity has started.
        waitFor("a match", () -> Camera.show(_poster) && Shadows.shadowOf(_scanner).peekNextStartedActivity() != null);

        // Exactly one player was created for the match, and it is playing.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        final ActivitiesActivity _chooser = (ActivitiesActivity) next(_scanner);
        // The chooser for this image fills its grid with five activities.
        waitFor("activities grid", () -> grid(_chooser, R.id.activities).getCount() == 5);
        assertTrue(texts(_chooser).contains("Play with Fresh Farms and earn points."));
    }

    @Test
    public void aFrameMatchingNothingKeepsScanning() throws Exception {
        final ImageScannerActivity _scanner = scanner();
        final Bitmap _blank = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        _blank.eraseColor(Color.WHITE);
        // After the first frame is accepted, three more blank frames with idle between them give
        // the scanner time to process them before the checks that nothing started.
        waitFor("the camera", () -> Camera.show(_blank));
        for (int _i = 0; _i < 3; _i++) {
            Camera.show(_blank);
            idle();
        }
        assertNull(Shadows.shadowOf(_scanner).peekNextStartedActivity());
        assertTrue(players.isEmpty());
        // The same scanner still matches afterwards, so the blank frames did not stop it scanning.
        final Bitmap _poster = BitmapFactory.decodeFile("stubs/data/rewards/images/poster-d1.png");
        waitFor("a match", () -> Camera.show(_poster) && Shadows.shadowOf(_scanner).peekNextStartedActivity() != null);
    }

    /** Stopping the scanner line in its first sweep starts no second one. */
    @Test
    public void theScannerLineStopsInItsFirstSweep() {
        ScannerLineView _line = new ScannerLineView(app());
        _line.startAnimation();
        // Asking for the transformation at the current time starts the first line's animation
        // clock, so the stop below happens during its first sweep.
        _line.findViewById(R.id.scanner_line1).getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        _line.stopAnimation();
        assertNull(_line.findViewById(R.id.scanner_line2).getAnimation());
    }

    /** Home, the rewardisment menu item chosen: the scanner, with the media players it creates recorded. */
    private ImageScannerActivity scanner() throws Exception {
        Activity _home = startHome();
        // Every sound is a known half-second clip to the shadowed media player.
        ShadowMediaPlayer.setMediaInfoProvider(aSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // players is an instance field and JUnit makes a new instance per test, so each test
        // starts with an empty list; the listener records the shadow of every player created from
        // here on.
        ShadowMediaPlayer.setCreateListener((aPlayer, aShadow) -> players.add(aShadow));
        // The menu item id comes from the host app's R class, not from this package's R.
        assertTrue(Shadows.shadowOf(_home).clickMenuItem(com.oblevex.android.mobile.alsabil.R.id.rewardisment));
        return (ImageScannerActivity) next(_home);
    }
}
