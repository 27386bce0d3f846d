package com.dradefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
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
import com.oblevex.android.mobile.alsabil.AppTestBase;
import com.oblevex.android.mobile.alsabil.R.id;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Jobs B0-B6: the rewards module as the user reaches it from the news app's rewardisment icon,
 * with the stand-in rewards server (dradefen "d1").
 */
public class RewardsJobsTest extends AppTestBase {

    /** B0: the application is the RWApplication; its API answers with the host's key. */
    @Test
    public void hostApplicationStartsDradefenServices() throws Exception {
        RWApplication _app = app();
        boolean _debuggable = (app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        assertSame(_debuggable ? AndroidLog.get() : LogService.NO_LOGGING, _app.getLogService());
        CompletableFuture<String> _answer = new CompletableFuture<String>();
        _app.runAsync(anAPI -> _answer.complete(anAPI.getKey().getApplicationId().toSerializedForm() + " "
                + anAPI.getBasicAccess().getDradefen(ImmutableContentAddressableIdentifier.create("d1")).getTitle()));
        assertEquals(app().getPackageName() + " Fresh Farms Rewards", _answer.get(15, TimeUnit.SECONDS));
    }

    /** B1: Culture channel, the item's rewardisment icon, then the dradefen's chooser. */
    @Test
    public void rewardismentIconOpensChooserWithActivitiesAndAdvertiser() throws Exception {
        ChannelsActivity _home = startHome();
        AdapterView<?> _channels = (AdapterView<?>) _home.findViewById(id.horizontal_listview);
        _channels.performItemClick(null, 2, 0);
        waitFor("the Culture items", () -> texts(_home).contains("Festival de jazz en plein air"));
        View _icon = find(_home.findViewById(id.channelItems_listview), id.rewardisment);
        assertTrue(_icon.isShown());
        _icon.performClick();
        Activity _chooser = follow(_home);
        assertTrue(_chooser instanceof ActivitiesActivity);
        waitFor("the chooser", () -> texts(_chooser).contains("Fresh Farms: fruit every day"));
        List<String> _texts = texts(_chooser);
        for (String _text : new String[] {"Play with Fresh Farms and earn points.", "Pick an activity below.",
                "Your favourite colour", "10", "Fruit quiz", "30", "Catch the apple", "20", "Fruit facts", "15", "Our farm", "25"}) {
            assertTrue(_text + " in " + _texts, _texts.contains(_text));
        }
        AdapterView<?> _grid = (AdapterView<?>) _chooser.findViewById(R.id.activities);
        ImageView _cellIcon = (ImageView) _grid.getAdapter().getView(2, null, _grid).findViewById(R.id.icon);
        assertEquals(app().getRWResources().images().activityIcon(ActivityType.GAME),
                Shadows.shadowOf(_cellIcon.getDrawable()).getCreatedFromResId());
        waitFor("the advertiser logo", () -> ((ImageView) _chooser.findViewById(R.id.logo)).getDrawable() instanceof BitmapDrawable);
    }

    /** B2: tapping an activity starts ActivityActivity, which shows that type's screen. */
    @Test
    public void chosenActivityStartsItsScreen() throws Exception {
        Activity _activity = choose(1);
        assertTrue(_activity instanceof ActivityActivity);
        waitFor("the quiz", () -> texts(_activity).contains("Which fruit is yellow?"));
        assertTrue(texts(_activity).contains("Fruit quiz"));
    }

    /** B3: image choices, then text choices, then the conclusion with the server's points. */
    @Test
    public void pictureSurveyReachesConclusion() throws Exception {
        Activity _survey = choose(0);
        waitFor("the first question", () -> texts(_survey).contains("Which colour do you like best?"));
        AdapterView<?> _choices = (AdapterView<?>) _survey.findViewById(R.id.choices);
        idle();
        ImageView _blue = (ImageView) _choices.getChildAt(2);
        assertEquals("Blue", _blue.getContentDescription());
        waitFor("the choice images", () -> _blue.getDrawable() instanceof BitmapDrawable);
        answer(_survey, 2, "How often do you eat fruit?");
        assertTrue(texts(_survey).stream().anyMatch(aText -> aText.endsWith(". Every day")));
        answer(_survey, 0, "You are a fruit lover!");
        waitFor("the points", () -> texts(_survey).contains("You earned 10 points. Log in or register to keep them."));
        assertTrue(texts(_survey).contains("Visit Fresh Farms"));
    }

    /** B4: a quiz ends in its conclusion; one wrong answer of three leaves 20 of 30 points. */
    @Test
    public void quizEndsInConclusion() throws Exception {
        Activity _quiz = choose(1);
        waitFor("the first question", () -> texts(_quiz).contains("Which fruit is yellow?"));
        answer(_quiz, 0, "Which fruit grows on a vine?");
        answer(_quiz, 0, "How many seasons does an apple tree fruit in a year?");
        answer(_quiz, 0, "Well done!");
        waitFor("the points", () -> texts(_quiz).contains("You earned 20 points. Log in or register to keep them."));
        assertTrue(texts(_quiz).contains("Every right answer earns you points."));
    }

    /** B5: the game page from the template with the script; "enough" finishes it. */
    @Test
    public void gameFinishesWithEnoughButton() throws Exception {
        Activity _game = choose(2);
        waitFor("the game", () -> texts(_game).contains(_game.getString(R.string.enough)));
        String _page = Shadows.shadowOf(webView(_game)).getLastLoadData().data;
        assertTrue(_page, _page.contains(System.getProperty("alsabil.server") + "/rewards/scripts/game.js"));
        find(_game.getWindow().getDecorView(), 0, _game.getString(R.string.enough)).performClick();
        waitFor("the follow-up", () -> texts(_game).contains("Did you enjoy the game?"));
    }

    /** B6: the script's __dradefen.finished() ends a JavaScript activity. */
    @Test
    public void javascriptFinishesWhenScriptCallsFinished() throws Exception {
        Activity _script = choose(3);
        waitFor("the script page", () -> webView(_script) != null);
        WebView _web = webView(_script);
        assertTrue(Shadows.shadowOf(_web).getLastLoadData().data.contains("/rewards/scripts/facts.js"));
        ((JavascriptDisplay.JavascriptCallbacks) Shadows.shadowOf(_web).getJavascriptInterface("__dradefen")).finished();
        waitFor("the follow-up", () -> texts(_script).contains("Did you learn something new?"));
    }

    /** The chooser of d1 (as showRewardisment opens it), then a tap on the activity at aPosition. */
    private static Activity choose(int aPosition) throws Exception {
        Intent _intent = ActivitiesActivity.createIntent(ImmutableContentAddressableIdentifier.create("d1"));
        Activity _chooser = launch(resolve(_intent));
        AdapterView<?> _grid = (AdapterView<?>) _chooser.findViewById(R.id.activities);
        waitFor("the activities", () -> _grid.getAdapter() != null);
        _grid.performItemClick(null, aPosition, 0);
        return follow(_chooser);
    }

    /** Taps the choice at aPosition and waits for aNext on screen. */
    private static void answer(Activity anActivity, int aPosition, String aNext) throws Exception {
        ((AdapterView<?>) anActivity.findViewById(R.id.choices)).performItemClick(null, aPosition, 0);
        waitFor(aNext, () -> texts(anActivity).contains(aNext));
    }

    /** Launches what aFrom started last; the module's intents name an action only. */
    private static Activity follow(Activity aFrom) throws Exception {
        Intent _next = Shadows.shadowOf(aFrom).getNextStartedActivity();
        assertNotNull("nothing started", _next);
        return launch(resolve(_next));
    }

    private static Intent resolve(Intent anIntent) {
        ResolveInfo _info = app().getPackageManager().resolveActivity(anIntent, 0);
        assertNotNull("no activity for " + anIntent, _info);
        return anIntent.setComponent(new ComponentName(_info.activityInfo.packageName, _info.activityInfo.name));
    }

    private static WebView webView(Activity anActivity) {
        return (WebView) find(anActivity.getWindow().getDecorView(), -1, null);
    }

    private static View find(View aRoot, int anId) {
        return find(aRoot, anId, null);
    }

    /** The first view under aRoot with id anId, showing aText, or (anId -1) a WebView. */
    private static View find(View aRoot, int anId, String aText) {
        if (anId == -1 ? aRoot instanceof WebView : aText != null ? aRoot instanceof android.widget.TextView
                && aText.contentEquals(((android.widget.TextView) aRoot).getText()) : aRoot.getId() == anId) {
            return aRoot;
        }
        if (aRoot instanceof ViewGroup) {
            for (int _i = 0; _i < ((ViewGroup) aRoot).getChildCount(); _i++) {
                View _found = find(((ViewGroup) aRoot).getChildAt(_i), anId, aText);
                if (_found != null) {
                    return _found;
                }
            }
        }
        return null;
    }
}
