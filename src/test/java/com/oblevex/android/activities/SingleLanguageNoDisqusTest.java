/*
 * Swaps in, through @Config, a NewsApplication whose customisation turns off multiple languages
 * and overrides getDisqusUrl. Everything else comes from NewsCustomisation unchanged. One test
 * checks that the first run saves the configured language with no dialog and still restarts home.
 * The other opens the second article of the home list and checks that the comment button sends an
 * email naming that article.
 */
package com.oblevex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.oblevex.android.Customisation;
import com.oblevex.android.R;
import com.oblevex.android.mobile.alsabil.AppTestBase;
import com.oblevex.android.mobile.alsabil.NewsApplication;
import com.oblevex.android.mobile.alsabil.NewsCustomisation;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A configuration with one language and no Disqus: the first run saves the configured language
 * without asking, and a comment goes out by email.
 */
@Config(application = SingleLanguageNoDisqusTest.SingleLanguageApplication.class)
public class SingleLanguageNoDisqusTest extends AppTestBase {

    public static class SingleLanguageApplication extends NewsApplication {
        @Override
        protected Customisation newCustomisation(Context aContext) {
            // An anonymous subclass, so every setting except these two keeps its NewsCustomisation
            // value.
            return new NewsCustomisation(this) {
                @Override
                public boolean isMultiLanguageEnabled() {
                    return false;
                }

                @Override
                public String getDisqusUrl() {
                    return "";
                }
            };
        }
    }

    @Test
    public void firstRunSavesTheDefaultLanguageAndRestarts() throws Exception {
        connectivityBroadcast();
        ChannelsActivity _first = (ChannelsActivity) launch(new Intent(app(), ChannelsActivity.class));
        // A dialog would be the latest one here; null proves the language was never asked for.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("en", app().getSettingManager().getLanguage());
        // The restart still happens, so home reloads under the saved language.
        assertEquals(ChannelsActivity.class.getName(),
                shadowOf(_first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentGoesByEmail() throws Exception {
        ChannelsActivity _home = startHome();
        Activity _article = article(_home, 0);
        TextView _footer = (TextView) _article.findViewById(R.id.detailed_item_number);
        // "1/3" shows the reader opened on the first of three articles.
        waitFor("article", () -> "1/3".equals(_footer.getText().toString()));
        ((ViewPager) _article.findViewById(R.id.detailed_item_pager)).setCurrentItem(1);
        waitFor("second article", () -> "2/3".equals(_footer.getText().toString()));
        _article.findViewById(R.id.comment_button).performClick();
        // The started intent wraps the email in EXTRA_INTENT, as a chooser does, so the test
        // unwraps it.
        Intent _email = shadowOf(_article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, _email.getAction());
        // Only the first recipient is checked.
        assertEquals("newsroom@alsabil.invalid", _email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(_email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("البنك المركزي"));
    }
}
