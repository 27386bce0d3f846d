package com.dradefen.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.dradefen.android.ui.activities.ActivitiesActivity;
import com.oblevex.android.mobile.alsabil.AppTestBase;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The user's way into the rewards screens: from a home row's rewardisment icon to a chosen activity. */
public abstract class RewardsTestBase extends AppTestBase {

    /** The screen aActivity started last (an implicit intent resolved as the platform would), launched. */
    protected static Activity open(Activity aActivity) throws Exception {
        Intent _intent = Shadows.shadowOf(aActivity).getNextStartedActivity();
        if (_intent.getComponent() == null) {
            _intent = new Intent(_intent);
            ResolveInfo _info = app().getPackageManager().resolveActivity(_intent, 0);
            _intent.setClassName(_info.activityInfo.packageName, _info.activityInfo.name);
        }
        return launch(_intent);
    }

    /** Home, the Culture channel chosen, its row's rewardisment icon tapped: the chooser of "d1" filled. */
    protected static ActivitiesActivity chooser() throws Exception {
        final Activity _home = startHome();
        AdapterView<?> _strip = list(_home, "Culture");
        int _culture = rows(_strip).indexOf("Culture");
        _strip.performItemClick(_strip.getAdapter().getView(_culture, null, _strip), _culture, _culture);
        waitFor("rewardisment icon", () -> icon(_home) != null);
        icon(_home).performClick();
        final ActivitiesActivity _chooser = (ActivitiesActivity) open(_home);
        waitFor("activities grid", () -> grid(_chooser, R.id.activities).getCount() == 5);
        return _chooser;
    }

    private static View icon(Activity aHome) {
        for (AdapterView<?> _list : views(aHome.getWindow().getDecorView(), AdapterView.class)) {
            for (int _i = 0; _list.getAdapter() != null && _i < _list.getAdapter().getCount(); _i++) {
                View _icon = _list.getAdapter().getView(_i, null, _list).findViewById(com.oblevex.android.mobile.alsabil.R.id.rewardisment);
                if (_icon != null && _icon.getVisibility() == View.VISIBLE) {
                    return _icon;
                }
            }
        }
        return null;
    }

    private static AdapterView<?> list(Activity anActivity, String aRow) {
        for (AdapterView<?> _list : views(anActivity.getWindow().getDecorView(), AdapterView.class)) {
            if (rows(_list).contains(aRow)) {
                return _list;
            }
        }
        throw new AssertionError("no list with " + aRow + " in " + texts(anActivity));
    }

    /** The first text of each row. */
    private static List<String> rows(AdapterView<?> aList) {
        List<String> _rows = new ArrayList<String>();
        for (int _i = 0; aList.getAdapter() != null && _i < aList.getAdapter().getCount(); _i++) {
            List<String> _texts = new ArrayList<String>();
            collect(aList.getAdapter().getView(_i, null, aList), _texts, null);
            _rows.add(_texts.isEmpty() ? "" : _texts.get(0));
        }
        return _rows;
    }

    /** The chooser's cell titled aTitle tapped, its activity screen opened. */
    protected static FragmentActivity play(String aTitle) throws Exception {
        ActivitiesActivity _chooser = chooser();
        tap(_chooser, R.id.activities, aTitle);
        return (FragmentActivity) open(_chooser);
    }

    /** The game played to its "enough" button and its follow-up answered: the conclusion. */
    protected static FragmentActivity conclusion() throws Exception {
        final FragmentActivity _game = play("Catch the apple");
        waitFor("game", () -> button(_game, app().getString(R.string.enough)) != null);
        button(_game, app().getString(R.string.enough)).performClick();
        waitFor("follow-up", () -> texts(_game).contains("Did you enjoy the game?"));
        tap(_game, R.id.choices, "Yes");
        waitFor("conclusion", () -> fragment(_game, "rw_conclusion_fragment") != null);
        return _game;
    }

    /** Taps the cell of grid aId that shows aText. */
    protected static void tap(Activity anActivity, int aId, String aText) {
        GridView _grid = grid(anActivity, aId);
        for (int _i = 0; _i < _grid.getCount(); _i++) {
            List<String> _texts = new ArrayList<String>();
            collect(_grid.getAdapter().getView(_i, null, _grid), _texts, null);
            if (_texts.toString().contains(aText)) {
                _grid.performItemClick(_grid.getAdapter().getView(_i, null, _grid), _i, _i);
                return;
            }
        }
        throw new AssertionError("no cell " + aText + " in " + texts(anActivity));
    }

    protected static GridView grid(Activity anActivity, int aId) {
        GridView _grid = (GridView) anActivity.findViewById(aId);
        return _grid == null || _grid.getAdapter() == null ? new GridView(anActivity) : _grid;
    }

    protected static Fragment fragment(FragmentActivity anActivity, String aTag) {
        Fragment _f = anActivity.getSupportFragmentManager().findFragmentByTag(aTag);
        return _f != null && _f.getView() != null ? _f : null;
    }

    protected static Button button(Activity anActivity, String aText) {
        for (Button _b : views(anActivity.getWindow().getDecorView(), Button.class)) {
            if (_b.getText().toString().equals(aText)) {
                return _b;
            }
        }
        return null;
    }

    /** The views of a type under aView, in layout order. */
    protected static <T> List<T> views(View aView, Class<T> aType) {
        List<T> _found = new ArrayList<T>();
        if (aType.isInstance(aView)) {
            _found.add(aType.cast(aView));
        }
        if (aView instanceof ViewGroup && !(aView instanceof AdapterView)) {
            for (int _i = 0; _i < ((ViewGroup) aView).getChildCount(); _i++) {
                _found.addAll(views(((ViewGroup) aView).getChildAt(_i), aType));
            }
        }
        return _found;
    }
}
