/*
 * Inflates an introduction area with a paragraph holder and an info icon. Paragraphs are added one
 * at a time as inflated text views and can be wiped with clearTitle. The caller supplies the info
 * icon's click handling.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradefen.android.ui.R;

public class IntroductionDisplayView extends LinearLayout {

  private LinearLayout intro;
  private ImageView info;

  public IntroductionDisplayView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    this.init(aContext);
  }

  public IntroductionDisplayView(Context aContext) {
    super(aContext);
    this.init(aContext);
  }

  private void init(Context aContext) {
    LayoutInflater.from(aContext).inflate(R.layout.intro_display_view, this, true);
    this.intro = (LinearLayout) this.findViewById(R.id.intro_title_holder);
    this.info = (ImageView) this.findViewById(R.id.intro_info);
  }

  public void addInfoClickListener(View.OnClickListener aOnClickListener) {
    // Replaces any earlier listener instead of adding to it.
    this.info.setOnClickListener(aOnClickListener);
  }

  public void addIntroduction(String aParagraph) {
    // Inflated with no parent, so the layout attributes on the root of intro_title_view are
    // dropped and the holder assigns its default parameters.
    TextView title = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.intro_title_view, null);
    title.setText(aParagraph);
    this.intro.addView(title);
  }

  public void clearTitle() {
    this.intro.removeAllViews();
  }

}
