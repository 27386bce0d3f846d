/*
 * Checks the rules behind the rewards flow without going through all the screens. It covers survey
 * scoring on the model, the choice between follow-up and conclusion in RWActivityContextImpl, and
 * how ActivitiesActivity behaves for an id the server doesn't know. Model objects come from d1,
 * fetched through the app's API with app().run. interpret builds survey answers from choice
 * indexes.
 */
package com.dradefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.dradefen.android.DradefenServices;
import com.dradefen.android.ui.activities.ActivitiesActivity;
import com.dradefen.model.Answer;
import com.dradefen.model.Dradefen;
import com.dradefen.model.Question;
import com.dradefen.model.Survey;
import com.dradefen.model.immutable.ImmutableAnswer;
import com.dradefen.model.immutable.ImmutableAnswers;
import com.dradefen.model.immutable.ImmutableContentAddressableIdentifier;
import com.oblevex.android.mobile.alsabil.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the rewards jobs rest on (survey interpretation, follow-up or conclusion) and the
 * unknown dradefen id, with d1 of the stand-in rewards server.
 */
public class RewardsRulesTest extends AppTestBase {

    /** The interpretation with the highest minimum score reached; unscored choices count 0. */
    @Test
    public void surveyInterpretsSummedScore() {
        // The second activity of d1 carries the scored survey. With no answers the summed score is
        // 0, which picks the first interpretation.
        Survey _quiz = d1().getActivities().get(1).getSurvey();
        assertEquals("Keep learning about fruit.", interpret(_quiz));
        assertEquals("Keep learning about fruit.", interpret(_quiz, 1, 1, 1));
        assertEquals("Well done!", interpret(_quiz, 0, 1, 1));
        assertEquals("You are a fruit expert!", interpret(_quiz, 0, 1, 0));
    }

    /** Surveys and quizzes end in the conclusion; game, script and video go to their follow-up first. */
    @Test
    public void followUpOnlyAfterGameScriptOrVideo() {
        StringBuilder _shown = new StringBuilder();
        // A recording player: each callback appends one word, so the kind and order of screens
        // shown for every activity can be compared as a single string.
        RWActivityContext.ActivityPlayer _player = new RWActivityContext.ActivityPlayer() {
            @Override
            public void showConclusion() {
                _shown.append("conclusion ");
            }

            @Override
            public void showFollowUp() {
                _shown.append("follow-up ");
            }
        };
        Dradefen _d1 = d1();
        for (com.dradefen.model.Activity _activity : _d1.getActivities()) {
            // Each activity gets a fresh context, passing null as the third argument. The expected
            // string requires exactly one player callback per start-then-complete sequence.
            RWActivityContextImpl _ctx = new RWActivityContextImpl(_d1, _activity, null);
            _ctx.onMainActivityStarted();
            _ctx.onMainActivityCompleted(_player);
            // The marker also records whether the context counts the main activity as completed
            // after the callback; "(running)" in the output would mean it did not.
            _shown.append(_ctx.isMainActivityCompleted() ? "| " : "(running) | ");
        }
        // The expected string fixes the order of d1's five activities: two that go straight to the
        // conclusion, then three that show a follow-up.
        assertEquals("conclusion | conclusion | follow-up | follow-up | follow-up | ", _shown.toString());
    }

    /** An unknown id leaves the chooser empty: no activities, nothing to tap, no crash. */
    @Test
    public void unknownDradefenShowsEmptyChooser() throws Exception {
        // The intent carries an id that no dradefen has, and it is pointed explicitly at the
        // chooser class.
        Intent _intent = ActivitiesActivity.createIntent(ImmutableContentAddressableIdentifier.create("no-such-dradefen"));
        Activity _chooser = launch(_intent.setClass(app(), ActivitiesActivity.class));
        // The test idles twice so that queued work from the lookup and its reply can run before
        // the checks.
        idle();
        idle();
        assertFalse(_chooser.isFinishing());
        // No adapter is ever set on the grid, so there is nothing to tap, and the activity stays
        // open rather than finishing.
        assertNull(((AdapterView<?>) _chooser.findViewById(R.id.activities)).getAdapter());
        assertEquals("[]", texts(_chooser).toString());
    }

    private static Dradefen d1() {
        // The cast makes the lambda an APICallbackWithResult, so run hands back the Dradefen the
        // API returns for d1.
        return app().run((DradefenServices.APICallbackWithResult<Dradefen>) anAPI -> anAPI.getBasicAccess().getDradefen(ImmutableContentAddressableIdentifier.create("d1")));
    }

    /** The survey's interpretation of one answer per question, choice index aChoices[i] for question i. */
    private static String interpret(Survey aSurvey, int... aChoices) {
        // Answers follow question order. aChoices may be shorter than the question list, which
        // leaves the later questions unanswered.
        List<Answer> _answers = new ArrayList<Answer>();
        for (int _i = 0; _i < aChoices.length; _i++) {
            Question _q = aSurvey.getQuestions().get(_i);
            _answers.add(ImmutableAnswer.create(_q, _q.getChoices().get(aChoices[_i])));
        }
        return aSurvey.interpret(ImmutableAnswers.create(_answers));
    }
}
