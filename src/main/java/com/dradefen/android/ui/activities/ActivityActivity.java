/*
 * Opens one activity of a dradefen from an intent that carries the dradefen and activity
 * identifiers, builds the run context once the data has loaded, and swaps a single fragment into
 * the rw container according to how far the member has got. Every show step is posted through the
 * handler, looks up a fragment by its tag or makes a new one, and replaces whatever the container
 * held. The main-activity and follow-up steps then tell the run context that they have started.
 * The nested fragment classes report completion back to the same context and pass this activity as
 * the player, so the context can move the screen to its next stage.
 */
package com.dradefen.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.RWActivityContext;
import com.dradefen.android.ui.RWActivityContextImpl;
import com.dradefen.android.ui.capabilities.HasVideo;
import com.dradefen.android.ui.fragments.AbstractDradefenFragment;
import com.dradefen.android.ui.fragments.ConclusionFragment;
import com.dradefen.android.ui.fragments.GameFragment;
import com.dradefen.android.ui.fragments.JavascriptFragment;
import com.dradefen.android.ui.fragments.SurveyFragment;
import com.dradefen.android.ui.fragments.VideoFragment;
import com.dradefen.model.Activity;
import com.dradefen.model.ContentAddressableIdentifier;
import com.dradefen.model.Identifier;
import com.dradefen.model.Member;
import com.dradefen.model.Dradefen;
import com.dradefen.model.exception.DradefenException;

/**
 * Hosts one activity of a dradefen and acts as the ActivityPlayer that its fragments report
 * completion to. Which fragment is shown depends on how far the context says the member has got.
 */
public class ActivityActivity extends AbstractRWActivity implements HasVideo, RWActivityContext.ActivityPlayer {

    /**
     * Intent action that createIntent uses, so the screen is started by action rather than by
     * class.
     */
    public static final String RW_ACTIVITY_INTENT = "com.dradefen.intents.Activity";

    /**
     * Both identifiers are stored in their serialized form under DRADEFEN_ID_EXTRA and
     * ACTIVITY_ID_EXTRA, which onCreate reads back with the same keys; a null argument fails here
     * on toSerializedForm.
     */
    public static Intent createIntent(final ContentAddressableIdentifier aDradefenId, final Identifier anActivityId) {
        Intent _intent = new Intent(RW_ACTIVITY_INTENT);
        _intent.putExtra("DRADEFEN_ID_EXTRA", aDradefenId.toSerializedForm());
        _intent.putExtra("ACTIVITY_ID_EXTRA", anActivityId.toSerializedForm());
        return _intent;
    }

    /**
     * Created in onCreate, so it posts to the thread that ran onCreate; every fragment change in
     * this class goes through it.
     */
    private Handler handler;

    @Override
    public String getVideoId() {
        // Reads the activity from the run context, so it only works once getOrCreateContext or an
        // earlier run has set one up; getRWActivityContext can still be null at that point, as the
        // check in onCreate shows.
        return getRWActivityContext().getActivity().getThirdPartyId();
    }

    /**
     * These factories are protected, so subclasses may override them; each call returns a new
     * instance, and reuse is handled by the getOrCreate methods.
     */
    protected JavascriptFragment newJavascriptFragment() {
        log().i("Creating new javascript fragment");
        return new JavascriptFragmentImpl();
    }

    protected GameFragment newGameFragment() {
        log().i("Creating new game fragment");
        return new GameFragmentImpl();
    }

    protected ConclusionFragment newConclusionFragment() {
        log().i("Creating new conclusion fragment");
        return new ConclusionFragment();
    }

    /**
     * The follow-up flag is handed to the constructor, which stores it in the fragment's
     * arguments.
     */
    protected SurveyFragment newSurveyFragment(final boolean anIsFollowUp) {
        log().i("Creating new survey fragment");
        return new SurveyFragmentImpl(anIsFollowUp);
    }

    protected VideoFragment newVideoFragment() {
        log().i("Creating new video fragment");
        return new VideoFragmentImpl();
    }

    @Override
    protected void onSaveInstanceState(final Bundle aBundle) {
        super.onSaveInstanceState(aBundle);
    }

    @Override
    protected void onCreate(final Bundle aSavedInstanceState) {
        // Saved fragments need the run context, which a new process no longer has; without it the
        // activity is loaded again below instead.
        super.onCreate(getRWActivityContext() == null ? null : aSavedInstanceState);
        // Must exist before asyncWithActivity runs, because its callback ends in show methods that
        // post through this handler.
        handler = new Handler();
        setContentView(R.layout.rw_panel);
        Intent _intent = getIntent();
        // The same keys that createIntent wrote.
        final ContentAddressableIdentifier _rwId = getContentAddressableIdentifier(_intent, "DRADEFEN_ID_EXTRA");
        final Identifier _activityId = getIdentifier(_intent, "ACTIVITY_ID_EXTRA");

        // When the current run context already matches these identifiers, nothing is loaded and no
        // fragment is shown here.
        if (isRWActivityContext(_rwId, _activityId)) {
            log().i("todo: continue with current context");
            // todo: reattach to existing fragments?
        } else {
            // The dradefen and activity load asynchronously. Until the main activity is
            // completed, it is shown. After that, the follow-up is shown if there is one and it is
            // not completed; otherwise the conclusion is shown.
            asyncWithActivity(_rwId, _activityId, new ActivityCallback() {
                @Override
                public void with(final ContentAddressableIdentifier aDradefenId, final Dradefen aDradefen, final Activity anActivity, final Member aMember) {
                    // Uses the bundle captured from onCreate; an existing context is kept as it
                    // is.
                    RWActivityContext _ctx = getOrCreateContext(aDradefen, anActivity, aMember, aSavedInstanceState);
                    if (_ctx.isMainActivityCompleted()) {
                        if (_ctx.hasFollowUp() && !_ctx.isFollowUpCompleted()) {
                            showFollowUp();
                        } else {
                            showConclusion();
                        }
                    } else {
                        showMainActivity(anActivity);
                    }
                }

                @Override
                public void with(final ContentAddressableIdentifier aDradefenId, final Dradefen aDradefen, final Activity anActivity) {
                    // With no member, the four-argument path runs with a null member, and the same
                    // stage logic applies.
                    with(aDradefenId, aDradefen, anActivity, null);
                }

                @Override
                public void onActivityNotFound() {
                    // ignore
                }
            });
        }

    }

    /**
     * Looking up the tag first means a fragment re-created by the fragment manager is reused. An
     * existing survey fragment is returned unchanged with the flag it was built with, so
     * anIsFollowUp only affects a newly made one.
     */
    protected SurveyFragment getOrCreateSurveyFragment(final boolean anIsFollowUp) {
        SurveyFragment _sf = (SurveyFragment) getSupportFragmentManager().findFragmentByTag("rw_survey_fragment");
        if (_sf == null)
            _sf = newSurveyFragment(anIsFollowUp);
        return _sf;
    }

    protected ConclusionFragment getOrCreateConclusionFragment() {
        ConclusionFragment _fragment = (ConclusionFragment) getSupportFragmentManager().findFragmentByTag("rw_conclusion_fragment");
        if (_fragment == null)
            _fragment = newConclusionFragment();
        return _fragment;
    }

    protected JavascriptFragment getOrCreateJavascriptFragment() {
        JavascriptFragment _fragment = (JavascriptFragment) getSupportFragmentManager().findFragmentByTag("rw_javascript_fragment");
        if (_fragment == null)
            _fragment = newJavascriptFragment();
        return _fragment;
    }

    protected GameFragment getOrCreateGameFragment() {
        GameFragment _fragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("rw_game_fragment");
        if (_fragment == null)
            _fragment = newGameFragment();
        return _fragment;
    }

    protected VideoFragment getOrCreateVideoFragment() {
        VideoFragment _fragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("rw_video_fragment");
        if (_fragment == null)
            _fragment = newVideoFragment();
        return _fragment;
    }

    /**
     * The fragment is chosen by activity type on the handler's thread. For example, VIDEO replaces
     * the container with the video fragment under rw_video_fragment and then calls
     * onMainActivityStarted. QUIZ and PICTURE_SURVEY both show the survey fragment with the
     * follow-up flag false.
     */
    private void showMainActivity(final Activity anActivity) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                switch (anActivity.getType()) {
                    case PICTURE_SURVEY:
                        showSurvey();
                        break;
                    case GAME:
                        showGame();
                        break;
                    case QUIZ:
                        showQuiz();
                        break;
                    case VIDEO:
                        showVideo();
                        break;
                    case JAVASCRIPT:
                        showJavascript();
                        break;
                    default:
                        // A type without a case fails here with DradefenException, and
                        // onMainActivityStarted is then not called.
                        throw new DradefenException("Unknown Activity Type " + anActivity.getType());
                }
                getRWActivityContext().onMainActivityStarted();
            }
        });
    }

    @Override
    public void showFollowUp() {
        // The follow-up is always a survey fragment with the flag set to true. It shares the
        // rw_survey_fragment tag with the main survey, so it replaces that survey in the
        // container.
        post(handler, new Runnable() {
            @Override
            public void run() {
                log().i("Showing follow-up");
                showFragment(getOrCreateSurveyFragment(true), "rw_survey_fragment");
                getRWActivityContext().onFollowUpStarted();
            }
        });
    }

    @Override
    public void showConclusion() {
        // Unlike the other stages, showing the conclusion sends no started notice to the context.
        post(handler, new Runnable() {
            @Override
            public void run() {
                log().i("Showing conclusion");
                showFragment(getOrCreateConclusionFragment(), "rw_conclusion_fragment");
            }
        });
    }

    private void showGame() {
        log().i("Showing main activity (game)");
        showFragment(getOrCreateGameFragment(), "rw_game_fragment");
    }

    private void showJavascript() {
        log().i("Showing main activity (js)");
        showFragment(getOrCreateJavascriptFragment(), "rw_javascript_fragment");
    }

    private void showSurvey() {
        log().i("Showing main activity (survey)");
        showFragment(getOrCreateSurveyFragment(false), "rw_survey_fragment");
    }

    private void showQuiz() {
        log().i("Showing main activity (quiz)");
        showFragment(getOrCreateSurveyFragment(false), "rw_survey_fragment");
    }

    private void showVideo() {
        log().i("Showing main activity (video)");
        showFragment(getOrCreateVideoFragment(), "rw_video_fragment");
    }

    /**
     * Nothing happens once the activity is finishing. replace removes whatever fragment is in
     * R.id.rw. commitAllowingStateLoss still commits after the state has been saved instead of
     * throwing, and the change may then be missing when the screen is restored.
     */
    private void showFragment(final AbstractDradefenFragment aFragment, final String aTag) {
        if (!isFinishing()) {
            FragmentTransaction _transaction = getSupportFragmentManager().beginTransaction();
            _transaction.replace(R.id.rw, aFragment, aTag);
            _transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            _transaction.commitAllowingStateLoss();
        }
    }

    /**
     * A context is built only when none exists, so later calls return the first one even if they
     * pass a different dradefen, activity or member.
     */
    private RWActivityContext getOrCreateContext(final Dradefen aDradefen, final Activity anActivity, final Member aMember, final Bundle aSavedState) {
        if (getRWActivityContext() == null) {
            initRWActivityContext(new RWActivityContextImpl(aDradefen, anActivity, aMember));
        }
        return getRWActivityContext();
    }

    /**
     * Each fragment passes its hosting activity as the player, so it must be attached to an
     * ActivityActivity when onComplete runs. They are public with a public empty constructor, so
     * the fragment manager can re-create them when the screen is restored.
     */
    public static class GameFragmentImpl extends GameFragment {
        @Override
        public void onComplete() {
            // The cast throws ClassCastException if the hosting activity is not an ActivityPlayer.
            getRWActivityContext().onMainActivityCompleted((RWActivityContext.ActivityPlayer) getActivity());
        }
    }

    public static class JavascriptFragmentImpl extends JavascriptFragment {
        @Override
        public void onComplete() {
            getRWActivityContext().onMainActivityCompleted((RWActivityContext.ActivityPlayer) getActivity());
        }
    }

    public static class SurveyFragmentImpl extends SurveyFragment {

        /**
         * The fragment manager uses this constructor when it re-creates the fragment, and it
         * restores the arguments set by the other constructor.
         */
        public SurveyFragmentImpl() {
        }

        public SurveyFragmentImpl(final boolean anIsFollowUp) {
            Bundle _args = new Bundle();
            // The key isFollowUp is read back in onComplete.
            _args.putBoolean("isFollowUp", anIsFollowUp);
            setArguments(_args);
        }

        @Override
        public void onComplete() {
            // The flag given at construction, kept in the arguments so that it survives the
            // screen's restore, decides whether completion counts for the follow-up or for the
            // main activity.
            if (getArguments().getBoolean("isFollowUp"))
                getRWActivityContext().onFollowUpCompleted((RWActivityContext.ActivityPlayer) getActivity());
            else
                getRWActivityContext().onMainActivityCompleted((RWActivityContext.ActivityPlayer) getActivity());
        }
    }

    public static class VideoFragmentImpl extends VideoFragment {
        @Override
        public void onComplete() {
            // Video completion always counts for the main activity.
            getRWActivityContext().onMainActivityCompleted((RWActivityContext.ActivityPlayer) getActivity());
        }
    }
}
