/*
 * Runs camera image recognition against the application's default catalogue. Once a match is
 * reported, it plays a sound and opens the matched dradefen in ActivitiesActivity. onCreate
 * creates the recognizer and adds the recognition fragment under a fixed tag. Each onResume
 * prepares the recognizer against the catalogue through runAsync, and onPause stops matching.
 * onMatch moves its work to the handler before it touches the camera fragment or starts another
 * screen. The scan overlay only hides itself and starts the scanner-line animation.
 */
package com.dradefen.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dradefen.android.RecognitionFragment;
import com.dradefen.android.Recognizer;
import com.dradefen.android.DradefenAPI;
import com.dradefen.android.DradefenServices;
import com.dradefen.android.ui.R;
import com.dradefen.android.ui.RWApplication;
import com.dradefen.android.ui.fragments.display.view.ScannerLineView;
import com.dradefen.model.ContentAddressableIdentifier;
import com.dradefen.model.Member;
import com.dradefen.model.Dradefen;
import com.dradefen.model.exception.DradefenException;
import com.dradefen.model.recognition.RecognizableImageCatalogue;

/**
 * Shows the camera recognition fragment and scans against the default catalogue. When an image
 * matches, it opens the matching dradefen.
 */
public class ImageScannerActivity extends AbstractRWActivity implements Recognizer.MatchCallback {

    private Handler handler;
    /**
     * Must be created before getOrCreateCameraFragment runs in onCreate, because a new recognition
     * fragment comes from this recognizer.
     */
    private Recognizer recog;

    @Override
    protected void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.image_scanner);
        
        final RelativeLayout _scan = (RelativeLayout) findViewById(R.id.scan);
        _scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clicking swaps the overlay for the animated scanner line; matching is started by
                // onResume, not by this click.
                _scan.setVisibility(View.GONE);
                ScannerLineView _line = (ScannerLineView) findViewById(R.id.scanner_line);
                _line.setVisibility(View.VISIBLE);
                _line.startAnimation();
            }
        });
        
        handler = new Handler();
        recog = newRecognizer();
        // Keeps the display awake while this window is showing, so the camera view does not time
        // out mid-scan.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FragmentTransaction _transaction = getSupportFragmentManager().beginTransaction();
        _transaction.replace(R.id.camera, getOrCreateCameraFragment(), "_rw_recognition_fragment");
        _transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The fragment is added under _rw_recognition_fragment, the tag that getCameraFragment
        // looks up later.
        _transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a matched dradefen prepares recognition again.
        scan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matching stops whenever the screen leaves the foreground.
        getOrCreateCameraFragment().stopMatching();
    }

    public void onMatch(final ContentAddressableIdentifier anId) {
        // Plays the sound and stops matching before loading the dradefen. Matching starts
        // again only on the next resume.
        post(handler, new Runnable() {
            @Override
            public void run() {
                playSound();
                getOrCreateCameraFragment().stopMatching();
                startDradefen(anId);
            }
        });
    }

    /**
     * A frame without a match changes nothing; scanning goes on.
     */
    public void onNoMatch() {
        // ignore
    }

    public void onMatchError(final Exception anExc) {
        log().e("Problem while matching", anExc);
    }

    public void showDialog(final String aMessage) {
        // The dialog is posted to the handler because scan can call this from inside the runAsync
        // callback.
        post(handler, new Runnable() {
            @Override
            public void run() {
                new DialogFragment() {
                    @Override
                    public Dialog onCreateDialog(final Bundle savedInstanceState) {
                        return new AlertDialog.Builder(getActivity())
                                .setMessage(aMessage)
                                .create();
                    }
                }.show(getSupportFragmentManager(), "dradefen");
            }
        });
    }

    public void scan() {
        // A DradefenException raised while getting the catalogue or preparing the recognizer is
        // shown to the user as a dialog with its message.
        runAsync(new DradefenServices.APICallback() {
            public void with(DradefenAPI anAPI) {
                try {
                    scan(getCatalogue(anAPI));
                } catch (final DradefenException anExc) {
                    ImageScannerActivity.this.showDialog(anExc.getMessage());
                }
            }
        });
    }
    
    /**
     * The API argument is not used here; the catalogue is the application's default. Subclasses
     * may override this to pick a catalogue another way.
     */
    protected RecognizableImageCatalogue getCatalogue(final DradefenAPI anAPI) {
        return ((RWApplication) getApplication()).getDefaultCatalogue();
    }

    private void scan(final RecognizableImageCatalogue aCatalogue) {
        // The fragment is found by tag only, so prepareAsync receives whatever the fragment
        // manager currently holds under _rw_recognition_fragment.
        recog.prepareAsync(aCatalogue, getCameraFragment());
    }

    private RecognitionFragment getOrCreateCameraFragment() {
        // A fragment the fragment manager restored under the tag is reused, and the recognizer is
        // asked for a new one only when none exists.
        RecognitionFragment _cf = getCameraFragment();
        if (_cf != null) {
            log().i("re-using existing RecognitionFragment");
        } else {
            log().i("creating a new RecognitionFragment");
            _cf = recog.newRecognitionFragment();
        }
        return _cf;
    }

    private RecognitionFragment getCameraFragment() {
        return ((RecognitionFragment) getSupportFragmentManager().findFragmentByTag("_rw_recognition_fragment"));
    }

    private void startDradefen(final ContentAddressableIdentifier anId) {
        // The dradefen is loaded before ActivitiesActivity is started. If it is not found,
        // this is only logged.
        asyncWithDradefen(anId, new DradefenCallback() {
            @Override
            public void with(final ContentAddressableIdentifier aDradefenId, final Dradefen aDradefen, final Member aMember) {
                // The next screen is started on the handler's thread, after the dradefen has
                // loaded.
                post(handler, new Runnable() {
                    @Override
                    public void run() {
                        playDradefen(anId);
                    }
                });
            }

            @Override
            public void with(final ContentAddressableIdentifier aDradefenId, final Dradefen aDradefen) {
                with(aDradefenId, aDradefen, null);
            }

            @Override
            public void onDradefenNotFound() {
                log().w("Unable to load RW with content-addressable-id " + anId);
            }
        });
    }

    private void playDradefen(ContentAddressableIdentifier aDradefenId) {
        startActivity(ActivitiesActivity.createIntent(aDradefenId));
    }

    private void playSound() {
        // Each match creates its own player, and the completion listener releases it once the
        // sound has finished.
        final MediaPlayer _mp = MediaPlayer.create(this, getRWResources().sounds().recognised());
        _mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer aMediaPlayer) {
                _mp.release();
            }
        });
        _mp.start();
    }
}
