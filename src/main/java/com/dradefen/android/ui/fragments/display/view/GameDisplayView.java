/*
 * A full-size vertical container that stacks a game view above a finish button. setGameView must
 * run before setFinishClickListener, because the button is only created there.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.fragments.display.GameDisplay;

public class GameDisplayView extends LinearLayout implements GameDisplay {

  private Button finishButton;

  public GameDisplayView(Context aContext) {
    super(aContext);

    this.setOrientation(LinearLayout.VERTICAL);
    this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
  }

  @Override
  public void setGameView(View aJavascriptView) {
    // Every call creates a new button and appends another game view and button pair.
    this.finishButton = new Button(this.getContext());
    this.finishButton.setText(R.string.enough);
    
    this.addView(aJavascriptView);
    this.addView(this.finishButton);
    
    // Only the game view carries weight, so it takes the height left over after the button and the
    // button stays visible below it.
    LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.weight = 2;
    aJavascriptView.setLayoutParams(params);
  }

  @Override
  public void setFinishClickListener(OnClickListener aListener) {
    this.finishButton.setOnClickListener(aListener);
  }

  @Override
  public View asView() {
    return this;
  }

}
