/*
 * Shared navigation for the rewards tests. play opens d1's chooser and taps an activity, and
 * followUp and conclusion build on it by playing the game screen further. The view helpers find
 * grids, fragments and buttons while tolerating views that are not ready yet. Every step polls
 * with waitFor, so each helper returns only once the screen it promises is populated.
 */
package com.dradefen.android.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.GridView;

import com.dradefen.android.ui.activities.ActivitiesActivity;
import com.dradefen.model.immutable.ImmutableContentAddressableIdentifier;
import com.oblevex.android.mobile.alsabil.AppTestBase;

/** The rewards screens from the chooser of dradefen "d1", opened as the rewardisment icon opens it. */
public abstract class RewardsTestBase extends AppTestBase {

    /** The chooser of d1, its cell titled aTitle tapped: that activity's screen. */
    protected static FragmentActivity play(String aTitle) throws Exception {
        // The chooser is launched with an explicit class, the way the icon opens it.
        Activity _chooser = launch(ActivitiesActivity.createIntent(ImmutableContentAddressableIdentifier.create("d1"))
                .setClass(app(), ActivitiesActivity.class));
        // d1 lists five activities. Tapping before the adapter holds all of them could miss the
        // cell.
        waitFor("activities grid", () -> grid(_chooser, R.id.activities).getCount() == 5);
        tap(_chooser, R.id.activities, aTitle);
        // The tap starts another activity, and follow returns that activity as the screen to test.
        return (FragmentActivity) follow(_chooser);
    }

    /** The game played to its "enough" button: its follow-up survey. */
    protected static FragmentActivity followUp() throws Exception {
        final FragmentActivity _game = play("Catch the apple");
        // The button exists only once the game screen has loaded. It is looked up again for the
        // click because the lambda's result is not kept.
        waitFor("game", () -> button(_game, app().getString(R.string.enough)) != null);
        button(_game, app().getString(R.string.enough)).performClick();
        waitFor("follow-up", () -> texts(_game).contains("Did you enjoy the game?"));
        return _game;
    }

    /** The game's follow-up answered: the conclusion. */
    protected static FragmentActivity conclusion() throws Exception {
        final FragmentActivity _game = followUp();
        tap(_game, R.id.choices, "Yes");
        // Per fragment(), the conclusion counts as shown only once its fragment's view has been
        // created.
        waitFor("conclusion", () -> fragment(_game, "rw_conclusion_fragment") != null);
        return _game;
    }

    /** Taps the cell of grid aId that shows aText. */
    protected static void tap(Activity anActivity, int aId, String aText) {
        // A missing or adapterless grid comes back as an empty GridView, so the loop does not run
        // and the error below lists the screen's texts.
        GridView _grid = grid(anActivity, aId);
        for (int _i = 0; _i < _grid.getCount(); _i++) {
            // Each cell's view is built afresh from the adapter to read its texts. The first cell
            // containing aText wins, even if the text is only a substring of a longer one.
            if (texts(_grid.getAdapter().getView(_i, null, _grid)).toString().contains(aText)) {
                tap(_grid, _i);
                return;
            }
        }
        throw new AssertionError("no cell " + aText + " in " + texts(anActivity));
    }

    /**
     * Returns grid aId, or a new empty GridView when the grid is missing or has no adapter yet, so
     * polling callers can call getCount without checking for null.
     */
    protected static GridView grid(Activity anActivity, int aId) {
        GridView _grid = (GridView) anActivity.findViewById(aId);
        return _grid == null || _grid.getAdapter() == null ? new GridView(anActivity) : _grid;
    }

    /**
     * Returns the fragment tagged aTag only once its view exists, otherwise null. Waiting on it
     * therefore waits for the fragment to be laid out, not just added.
     */
    protected static Fragment fragment(FragmentActivity anActivity, String aTag) {
        Fragment _f = anActivity.getSupportFragmentManager().findFragmentByTag(aTag);
        return _f != null && _f.getView() != null ? _f : null;
    }

    /**
     * Returns the first Button whose text equals aText exactly, or null if there is none.
     */
    protected static Button button(Activity anActivity, String aText) {
        for (Button _b : views(anActivity, Button.class)) {
            if (_b.getText().toString().equals(aText)) {
                return _b;
            }
        }
        return null;
    }
}
