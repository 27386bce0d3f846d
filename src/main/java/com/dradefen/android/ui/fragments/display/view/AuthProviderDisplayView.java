/*
 * Inflates a single icon that callers fill either from a drawable resource id or from a string
 * parsed as a URI. The owner places the view through asView.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.fragments.display.AuthProviderDisplay;

public class AuthProviderDisplayView extends LinearLayout implements AuthProviderDisplay {

  private ImageView icon;

  public AuthProviderDisplayView(final Context aContext) {
    super(aContext);
    this.init(aContext);
  }

  public AuthProviderDisplayView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    this.init(aContext);
  }

  private void init(final Context aContext) {
    LayoutInflater.from(aContext).inflate(R.layout.social_network_view, this, true);
    this.icon = (ImageView) this.findViewById(R.id.social_network);
  }

  @Override
  public void setLogo(String aUrl) {
    // The string goes through Uri.parse and then ImageView.setImageURI, so it must be in a form
    // that ImageView can open, such as a content, file or android.resource URI.
    this.icon.setImageURI(Uri.parse(aUrl));
  }

  @Override
  public void setLogo(int aRes) {
    this.icon.setImageResource(aRes);
  }

  @Override
  public View asView() {
    return this;
  }

}
