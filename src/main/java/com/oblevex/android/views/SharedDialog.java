/*
 * A dialog with three sharing rows: email, Facebook and Twitter. showSharedDialog builds the rows
 * on the UI thread. It reads app ids and keys from the application's customisation config, and the
 * row icons, font and direction from the application. A tap closes the dialog and hands the
 * subject and link to the chosen channel.
 */
package com.oblevex.android.views;

import android.app.Activity;
import android.content.DialogInterface;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.Customisation;
import com.oblevex.android.R;
import com.oblevex.android.components.KvDialog;
import com.oblevex.ui.facebook.FacebookSession;
import com.oblevex.ui.twitter.TwitterSession;
import com.oblevex.ui.utils.AndroidUtil;

/**
 * Offers to share an article by email, on Facebook or on Twitter.
 */
public class SharedDialog extends KvDialog {

    private Activity activity;

    public SharedDialog(Activity anActivity, String aTitle) {
        super(anActivity);
        // Kept to post work to the UI thread, read strings and start the email or share flows
        // after the constructor returns.
        activity = anActivity;
        setCustomTitle(aTitle);
    }

    /**
     * May be called from any thread; the dialog opens on the UI thread. The email carries the
     * message and the link, the posts the subject and the link.
     */
    public void showSharedDialog(final String aSubject, final String aMessage, final String aLink) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AbstractApplication _application = (AbstractApplication) activity.getApplicationContext();
                // Declared final because the click listener reads it after run() has returned.
                final Customisation.Config _config = _application.getCustomisation().config();
                Customisation.Drawable _drawable = _application.getCustomisation().drawable();
                setRows(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface aDialog, int aWhich) {
                        // The dialog is dismissed before the share starts, so it is no longer
                        // showing when the next screen opens.
                        aDialog.cancel();
                        // The row index follows the order of the label and icon arrays below, so
                        // all three must stay in the same order. 0 is email, 1 is Facebook, and
                        // any other index is Twitter.
                        if (aWhich == 0) {
                            // The email body is the message, a blank line, then the link: message
                            // "Read this" with link L gives "Read this\n\nL".
                            AndroidUtil.sendEmail(activity, null, aSubject, aMessage + "\n\n" + aLink,
                                    activity.getString(R.string.sendEmail));
                        } else if (aWhich == 1) {
                            FacebookSession.share(activity, _config.getFacebookAppId(), aSubject, aLink);
                        } else {
                            TwitterSession.share(activity, _config.getTwitterConsumerKey(),
                                    _config.getTwitterConsumerSecret(), aSubject, aLink);
                        }
                    }
                }, new String[] { activity.getString(R.string.email), activity.getString(R.string.facebook),
                        activity.getString(R.string.twitter) }, new int[] { _drawable.sharing_email_icon(),
                        _drawable.sharing_facebook_icon(), _drawable.sharing_twitter_icon() },
                        _application.getFont(), _application.isRTL());
                // Called after setRows, so the dialog opens with its rows already in place.
                showDialog();
            }
        });
    }
}
