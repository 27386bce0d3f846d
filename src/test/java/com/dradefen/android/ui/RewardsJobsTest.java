/*
 * Robolectric end-to-end tests of the rewards flow. They cover the application and its API, the
 * chooser opened from a channel item's icon, and each activity type played to its follow-up or
 * conclusion: picture survey, quiz, game page and JavaScript activity. Further tests cover screens
 * rebuilt from saved state. Inherited helpers such as play, waitFor, texts and tap drive the
 * screens. restored, answer and webView below build a recreated screen, tap a choice and wait, and
 * find the first WebView.
 */
package com.dradefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dradefen.android.AndroidLog;
import com.dradefen.android.LogService;
import com.dradefen.android.ui.activities.ActivitiesActivity;
import com.dradefen.android.ui.activities.ActivityActivity;
import com.dradefen.android.ui.fragments.display.JavascriptDisplay;
import com.dradefen.model.ActivityType;
import com.dradefen.model.immutable.ImmutableContentAddressableIdentifier;
import com.oblevex.android.activities.ChannelsActivity;
import com.oblevex.android.mobile.alsabil.R.id;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The rewards module as the user reaches it from the news app's rewardisment
 * icon, with the stand-in rewards server (dradefen "d1").
 */
public class RewardsJobsTest extends RewardsTestBase {

    /** The application is the RWApplication; its API answers with the host's key. */
    @Test
    public void hostApplicationStartsDradefenServices() throws Exception {
        RWApplication _app = app();
        // The expected log service follows the debuggable flag of the built app: AndroidLog.get()
        // when it is set and LogService.NO_LOGGING otherwise.
        boolean _debuggable = (app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        assertSame(_debuggable ? AndroidLog.get() : LogService.NO_LOGGING, _app.getLogService());
        // runAsync hands the API to a callback, so the result comes back through a future read
        // with a 15-second limit; running out of time fails the test with TimeoutException.
        CompletableFuture<String> _answer = new CompletableFuture<String>();
        _app.runAsync(anAPI -> _answer.complete(anAPI.getKey().getApplicationId().toSerializedForm() + " "
                + anAPI.getBasicAccess().getDradefen(ImmutableContentAddressableIdentifier.create("d1")).getTitle()));
        // The expected answer joins the package name, as the serialized application id, with the
        // title of the dradefen whose id is d1.
        assertEquals(app().getPackageName() + " Fresh Farms Rewards", _answer.get(15, TimeUnit.SECONDS));
    }

    /** Culture channel, the item's rewardisment icon, then the chooser with the advertiser. */
    @Test
    public void rewardismentIconOpensChooserWithActivitiesAndAdvertiser() throws Exception {
        ChannelsActivity _home = startHome();
        channel(_home, 2, "Festival de jazz en plein air");
        // The icon is searched for inside the channel item list, so the first rewardisment view in
        // that list is the one clicked.
        View _icon = _home.findViewById(id.channelItems_listview).findViewById(id.rewardisment);
        assertTrue(_icon.isShown());
        _icon.performClick();
        Activity _chooser = follow(_home);
        assertTrue(_chooser instanceof ActivitiesActivity);
        waitFor("the chooser", () -> texts(_chooser).contains("Fresh Farms: fruit every day"));
        List<String> _texts = texts(_chooser);
        // Each activity title is paired with its points; only presence is checked, not order.
        for (String _text : new String[] {"Play with Fresh Farms and earn points.", "Pick an activity below.",
                "Your favourite colour", "10", "Fruit quiz", "30", "Catch the apple", "20", "Fruit facts", "15", "Our farm", "25"}) {
            // The failure message prints every text found, to show what was on screen when one is
            // missing.
            assertTrue(_text + " in " + _texts, _texts.contains(_text));
        }
        AdapterView<?> _grid = (AdapterView<?>) _chooser.findViewById(R.id.activities);
        // getView with a null convertView builds a fresh cell for position 2, the third activity,
        // and its icon is compared by resource id with the game icon.
        ImageView _cellIcon = (ImageView) _grid.getAdapter().getView(2, null, _grid).findViewById(R.id.icon);
        assertEquals(app().getRWResources().images().activityIcon(ActivityType.GAME),
                Shadows.shadowOf(_cellIcon.getDrawable()).getCreatedFromResId());
        waitFor("the advertiser logo", () -> ((ImageView) _chooser.findViewById(R.id.logo)).getDrawable() instanceof BitmapDrawable);
    }

    /** Image choices, then text choices, then the conclusion with the server's points. */
    @Test
    public void pictureSurveyReachesConclusion() throws Exception {
        Activity _survey = play("Your favourite colour");
        waitFor("the first question", () -> texts(_survey).contains("Which colour do you like best?"));
        AdapterView<?> _choices = (AdapterView<?>) _survey.findViewById(R.id.choices);
        // getChildAt returns only child views the AdapterView has already created, so pending work
        // is run first.
        idle();
        ImageView _blue = (ImageView) _choices.getChildAt(2);
        assertEquals("Blue", _blue.getContentDescription());
        waitFor("the choice images", () -> _blue.getDrawable() instanceof BitmapDrawable);
        answer(_survey, 2, "How often do you eat fruit?");
        assertTrue(texts(_survey).containsAll(Arrays.asList("1. Every day", "2. Every week", "3. Rarely")));
        answer(_survey, 0, "You are a fruit lover!");
        // The survey earns 10 points, the value listed for it in the chooser.
        waitFor("the points", () -> texts(_survey).contains("You earned 10 points. Log in or register to keep them."));
        assertTrue(texts(_survey).contains("Visit Fresh Farms"));
    }

    /** The chosen quiz starts ActivityActivity; one wrong answer of three leaves 20 of 30 points. */
    @Test
    public void chosenQuizEndsInConclusion() throws Exception {
        Activity _quiz = play("Fruit quiz");
        assertTrue(_quiz instanceof ActivityActivity);
        waitFor("the first question", () -> texts(_quiz).contains("Which fruit is yellow?"));
        assertTrue(texts(_quiz).contains("Fruit quiz"));
        // Position 0 is tapped for each of the three questions, and each tap waits for text from
        // the next screen.
        answer(_quiz, 0, "Which fruit grows on a vine?");
        answer(_quiz, 0, "How many seasons does an apple tree fruit in a year?");
        answer(_quiz, 0, "Well done!");
        waitFor("the points", () -> texts(_quiz).contains("You earned 20 points. Log in or register to keep them."));
        assertTrue(texts(_quiz).contains("Every right answer earns you points."));
    }

    /** The game page from the template with the script; "enough" leads to the follow-up, whose answer earns the points. */
    @Test
    public void gameEndsInItsFollowUpWhoseAnswerEarnsThePoints() throws Exception {
        Activity _game = play("Catch the apple");
        waitFor("the game", () -> button(_game, _game.getString(R.string.enough)) != null);
        // The last HTML passed to loadDataWithBaseURL must link the game script on the server
        // named by the alsabil.server system property.
        String _page = Shadows.shadowOf(webView(_game)).getLastLoadDataWithBaseURL().data;
        assertTrue(_page, _page.contains(System.getProperty("alsabil.server") + "/rewards/scripts/game.js"));
        button(_game, _game.getString(R.string.enough)).performClick();
        waitFor("the follow-up", () -> texts(_game).contains("Did you enjoy the game?"));
        assertTrue(texts(_game).contains("Catch the apple"));

        tap(_game, R.id.choices, "No");
        // The expected text is the resource string formatted with 20, the points listed for this
        // game, so it follows the app's current language.
        waitFor("points", () -> texts(_game).contains(app().getString(R.string.conclusion_login_message, 20)));
    }

    /** The screen rebuilt from its saved state, during the game and during its follow-up, carries on. */
    @Test
    public void restoredGameAndFollowUpCarryOnToTheConclusion() throws Exception {
        final Activity _played = play("Catch the apple");
        waitFor("the game", () -> button(_played, _played.getString(R.string.enough)) != null);
        // restored saves this screen's state and builds a new activity from it; the old screen is
        // not finished.
        final Activity _game = restored(_played);
        waitFor("the restored game", () -> button(_game, _game.getString(R.string.enough)) != null);
        button(_game, _game.getString(R.string.enough)).performClick();
        waitFor("the follow-up", () -> texts(_game).contains("Did you enjoy the game?"));
        // A second restore, this time during the follow-up, must also keep the run so the answer
        // still reaches a conclusion.
        final FragmentActivity _followUp = restored(_game);
        tap(_followUp, R.id.choices, "Yes");
        waitFor("the conclusion", () -> fragment(_followUp, "rw_conclusion_fragment") != null);
    }

    /** Restored in a new process, without the run the game belonged to, the game starts again. */
    @Test
    public void gameRestoredInANewProcessStartsAgain() throws Exception {
        final Activity _played = play("Catch the apple");
        waitFor("the game", () -> button(_played, _played.getString(R.string.enough)) != null);
        // Clearing the application's activity context leaves the restored screen with no run, as
        // in a fresh process.
        app().setRWActivityContext(null);
        final Activity _game = restored(_played);
        // The game's button appears again, so the screen started the game over instead of failing.
        waitFor("the game again", () -> button(_game, _game.getString(R.string.enough)) != null);
    }

    /** A new screen of anActivity's kind built from the state it saved, as after the system destroyed it. */
    private static FragmentActivity restored(Activity anActivity) {
        Bundle _state = new Bundle();
        // Instrumentation calls the activity's onSaveInstanceState, which fills _state the way the
        // system would before destroying it.
        new Instrumentation().callActivityOnSaveInstanceState(anActivity, _state);
        // The new activity is always an ActivityActivity started with the old intent, whatever
        // anActivity's class; setup with the bundle runs create through resume using that saved
        // state.
        return Robolectric.buildActivity(ActivityActivity.class, anActivity.getIntent()).setup(_state).get();
    }

    /** The script's __dradefen.finished() ends a JavaScript activity. */
    @Test
    public void javascriptFinishesWhenScriptCallsFinished() throws Exception {
        Activity _script = play("Fruit facts");
        waitFor("the script page", () -> webView(_script) != null);
        WebView _web = webView(_script);
        // After the check that the page loads facts.js, the interface registered as __dradefen is
        // called directly in place of the script's own call.
        assertTrue(Shadows.shadowOf(_web).getLastLoadDataWithBaseURL().data.contains("/rewards/scripts/facts.js"));
        ((JavascriptDisplay.JavascriptCallbacks) Shadows.shadowOf(_web).getJavascriptInterface("__dradefen")).finished();
        waitFor("the follow-up", () -> texts(_script).contains("Did you learn something new?"));
    }

    /** Taps the choice at aPosition and waits for aNext on screen. */
    private static void answer(Activity anActivity, int aPosition, String aNext) throws Exception {
        // The choices view is an AdapterView, and the tap selects by position within it.
        tap((AdapterView<?>) anActivity.findViewById(R.id.choices), aPosition);
        waitFor(aNext, () -> texts(anActivity).contains(aNext));
    }

    private static WebView webView(Activity anActivity) {
        List<WebView> _webs = views(anActivity, WebView.class);
        // Returns null instead of throwing when no WebView is on screen, so waitFor conditions can
        // poll until one appears.
        return _webs.isEmpty() ? null : _webs.get(0);
    }
}
