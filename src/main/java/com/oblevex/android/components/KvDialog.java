/*
 * Extends CustomDialog with the application's text transform, font and reading direction. The
 * constructor can add a cancel button, setCustomTitle inflates a title view, and setItems turns
 * item titles into rows drawn by setRows. showDialog then creates and shows the dialog.
 */
package com.oblevex.android.components;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.R;
import com.oblevex.ui.components.CustomDialog;
import com.oblevex.ui.components.KvTextView;

import java.util.ArrayList;

/**
 * The app's dialog builder: a title in the app's font and direction, item rows and, unless told
 * otherwise, a cancel button.
 */
public class KvDialog extends CustomDialog {

    private Context context;
    private AbstractApplication application;

    public KvDialog(Context aContext) {
        this(aContext, true);
    }

    public KvDialog(Context aContext, boolean aShowNegativeButton) {
        super(aContext);
        context = aContext;
        // The application object must be an AbstractApplication, or this cast throws
        // ClassCastException.
        application = (AbstractApplication) aContext.getApplicationContext();
        if (aShowNegativeButton) {
            // The cancel button gets no listener of its own.
            setNegativeButton(application.transformWord(aContext.getString(R.string.cancel)), null);
        }
    }

    public void setCustomTitle(String aTitle) {
        // The title view is inflated without a parent, and TextViewUtil also applies the
        // application font to it.
        View _view = LayoutInflater.from(context).inflate(R.layout.custom_dialogtitle_layout, null);
        KvTextView _title = TextViewUtil.getTextView(context, _view, R.id.dialogTitle);
        _title.setText(application.transformWord(aTitle));
        TextViewUtil.setTextDirection(context, _title, application.isRTL());
        setCustomTitle(_view);
    }

    /**
     * The listener gets the index of the clicked item in aItems.
     */
    public void setItems(DialogInterface.OnClickListener aListener, ArrayList<CustomDialog.Item> aItems,
            Typeface aFont, boolean anIsRTL) {
        String[] _titles = new String[aItems.size()];
        for (int _i = 0; _i < _titles.length; _i++) {
            _titles[_i] = aItems.get(_i).getTitle();
        }
        // Passing null icons gives rows with no drawables.
        setRows(aListener, _titles, null, aFont, anIsRTL);
    }

    /**
     * Rows with an optional icon each (anIcons may be null), on the reading side.
     */
    protected void setRows(DialogInterface.OnClickListener aListener, String[] aTitles, final int[] anIcons,
            final Typeface aFont, final boolean anIsRTL) {
        for (int _i = 0; _i < aTitles.length; _i++) {
            // Titles are transformed in place, so after this call the caller's array holds the
            // transformed strings.
            aTitles[_i] = application.transformWord(aTitles[_i]);
        }
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, aTitles) {

            @Override
            public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
                // The row may be a recycled view, so typeface, gravity and drawables are set on
                // every call, not only for new rows.
                TextView _row = (TextView) super.getView(aPosition, aConvertView, aParent);
                _row.setTypeface(aFont);
                _row.setGravity((anIsRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
                int _icon = anIcons == null ? 0 : anIcons[aPosition];
                // An icon id of 0 means no drawable. The icon sits at the start of the reading
                // direction: on the left for left-to-right and on the right for right-to-left.
                // When anIcons is given, it needs an entry for every title.
                _row.setCompoundDrawablesWithIntrinsicBounds(anIsRTL ? 0 : _icon, 0, anIsRTL ? _icon : 0, 0);
                // Reuses the row's left padding as the gap between the icon and the text.
                _row.setCompoundDrawablePadding(_row.getPaddingLeft());
                return _row;
            }
        }, aListener);
    }

    public void showDialog() {
        create().show();
    }
}
