/*
 * Builds the end screen from an inflated layout with a title, an interpretation, advertiser
 * paragraphs and a link, a congratulation line, login and register buttons, and an advertiser
 * banner. The constructors look up every child once and configure the banner, so all setters rely
 * on those ids. Callers attach the click listeners for the link and for the login and register
 * buttons. They also choose between the logged-in and the not-logged-in points message, and show
 * or hide the login options block as a whole.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.fragments.display.AdvertiserDisplay;
import com.dradefen.android.ui.fragments.display.ConclusionDisplay;

import java.util.List;

public class ConclusionDisplayView extends LinearLayout implements ConclusionDisplay {

  private TextView title;
  private TextView interpretation;
  private TextView link;
  private TextView congrats;
  private LinearLayout conclusion;
  private ImageButton register;
  private ImageButton login;
  private LinearLayout loginOptions;
  /**
   * Kept for formatting the string resources in the points messages; it is the same context that
   * is passed to the superclass.
   */
  private Context context;
  private AdvertiserDisplayView advertiser;

  public ConclusionDisplayView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    init(aContext);
  }

  public ConclusionDisplayView(Context aContext) {
    super(aContext);
    init(aContext);
  }

  private void init(Context aContext) {
    LayoutInflater.from(aContext).inflate(R.layout.conclusion_display_view, this, true);
    this.context = aContext;
    this.title = (TextView) this.findViewById(R.id.title);
    this.interpretation = (TextView) this.findViewById(R.id.interpretation);
    this.conclusion = (LinearLayout) this.findViewById(R.id.conclusion);
    this.link = (TextView) this.findViewById(R.id.link);
    this.congrats = (TextView) this.findViewById(R.id.congrats);
    this.loginOptions = (LinearLayout) this.findViewById(R.id.loginOptions);
    this.login = (ImageButton) this.findViewById(R.id.login);
    this.register = (ImageButton) this.findViewById(R.id.register);
    this.advertiser = (AdvertiserDisplayView) this.findViewById(R.id.advertiser);
    // The banner logo goes on the left here, the opposite of ActivityChooserDisplayView. Its
    // slogan is fixed from a string resource instead of being supplied by a caller.
    this.advertiser.setRightImage(false);
    this.advertiser.setSlogan(aContext.getString(R.string.conclusion_congrats));
  }

  @Override
  public void setTitle(String aTitle) {
    this.title.setText(aTitle);
  }

  @Override
  public AdvertiserDisplay getAdvertiserDisplay() {
    return this.advertiser;
  }

  @Override
  public void setInterpretation(String anInterpretation) {
    this.interpretation.setText(anInterpretation);
  }

  @Override
  public void setAdvertiserConclusionText(List<String> aText) {
    // Each paragraph becomes a new plain TextView appended to the conclusion block. Earlier
    // paragraphs are not removed, so a second call adds its text below the first.
    for (String paragraph : aText) {
      TextView textView = new TextView(this.getContext());
      textView.setText(paragraph);
      this.conclusion.addView(textView);
    }
  }

  @Override
  public void setAdvertiserLinkText(String aLinkText) {
    this.link.setText(aLinkText);
  }

  @Override
  public void setAdvertiserOnClickListener(OnClickListener aListener) {
    // The link is a TextView, so this listener makes the text itself the clickable target.
    this.link.setOnClickListener(aListener);
  }

  @Override
  public void showLoginOptions() {
    this.loginOptions.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideLoginOptions() {
    this.loginOptions.setVisibility(View.GONE);
  }

  @Override
  public void setRegisterClickListener(OnClickListener aOnClickListener) {
    this.register.setOnClickListener(aOnClickListener);
  }

  @Override
  public void setLoginClickListener(OnClickListener aOnClickListener) {
    this.login.setOnClickListener(aOnClickListener);
  }

  @Override
  public void setLoggedInReceivedPoints(String aPersonName, int aPoints) {
    // The points value is passed as the format argument of the win-message resource.
    this.congrats.setText(this.context.getString(R.string.conclusion_win_message, aPoints));
  }

  @Override
  public void setNotLoggedInReceivedPoints(int aPoints) {
    // Uses the same pattern with the login-message resource, again with the points value as the
    // format argument.
    this.congrats.setText(this.context.getString(R.string.conclusion_login_message, aPoints));
  }

  @Override
  public View asView() {
    return this;
  }

}
