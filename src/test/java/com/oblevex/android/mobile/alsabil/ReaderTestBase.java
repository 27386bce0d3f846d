package com.oblevex.android.mobile.alsabil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblevex.android.R;
import com.oblevex.android.activities.ChannelsActivity;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the reading tests share: list rows tapped or long-pressed as a user does, the screen a tap
 * opens, views of a kind found on a screen.
 */
abstract class ReaderTestBase extends AppTestBase {

    /** The list inside the KvListView with that id, once it has at least aRows rows. */
    static ListView rows(Activity anActivity, int aKvListId, int aRows) throws InterruptedException {
        ListView _list = (ListView) anActivity.findViewById(aKvListId).findViewById(R.id.custom_listview);
        waitFor(aRows + " rows", () -> _list.getAdapter() != null && _list.getAdapter().getCount() >= aRows);
        return _list;
    }

    static View row(ListView aList, int aPosition) {
        return aList.getAdapter().getView(aPosition, null, aList);
    }

    static void tap(ListView aList, int aPosition) {
        aList.performItemClick(row(aList, aPosition), aPosition, aList.getItemIdAtPosition(aPosition));
    }

    static void longPress(ListView aList, int aPosition) {
        aList.getOnItemLongClickListener().onItemLongClick(aList, row(aList, aPosition), aPosition, 0);
    }

    /** The screen aActivity starts next, launched (waits for it). */
    static Activity follow(Activity anActivity) throws Exception {
        long _deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < _deadline) {
            idle();
            Activity _next = next(anActivity);
            if (_next != null) {
                idle();
                return _next;
            }
        }
        throw new AssertionError(anActivity.getClass().getSimpleName() + " started no screen");
    }

    /** The next started intent with that action (waits for it). */
    static Intent started(Activity anActivity, String anAction) throws InterruptedException {
        Intent[] _found = new Intent[1];
        waitFor(anAction, () -> {
            Intent _intent = Shadows.shadowOf(anActivity).getNextStartedActivity();
            _found[0] = _intent;
            return _intent != null && anAction.equals(_intent.getAction());
        });
        return _found[0];
    }

    /** Home, then the article of row aRow of the first channel. */
    static Activity openArticle(int aRow) throws Exception {
        ChannelsActivity _home = startHome();
        tap(rows(_home, R.id.channelItems_listview, aRow + 1), aRow);
        return follow(_home);
    }

    /** The views of that kind under aView. */
    static <T extends View> List<T> find(View aView, Class<T> aType) {
        List<T> _found = new ArrayList<T>();
        if (aType.isInstance(aView)) {
            _found.add(aType.cast(aView));
        }
        if (aView instanceof ViewGroup) {
            for (int _i = 0; _i < ((ViewGroup) aView).getChildCount(); _i++) {
                _found.addAll(find(((ViewGroup) aView).getChildAt(_i), aType));
            }
        }
        return _found;
    }

    static <T extends View> List<T> find(Activity anActivity, Class<T> aType) {
        return find(anActivity.getWindow().getDecorView(), aType);
    }
}
