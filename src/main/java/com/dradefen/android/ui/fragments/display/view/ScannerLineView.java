/*
 * Runs a scanner effect in which two image lines take turns: the first slides from top to bottom,
 * then the second slides from bottom to top, and so on. Each line is visible only while its own
 * animation plays. A running flag shared with the end callbacks decides whether the next line
 * starts, so stopAnimation ends the loop after the current slide.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradefen.android.ui.R;

public class ScannerLineView extends LinearLayout {

  private ImageView line1;
  private Animation anim1;
  private ImageView line2;
  private Animation anim2;
  /**
   * True between startAnimation and stopAnimation. The end callbacks read it to decide whether to
   * hand over to the other line.
   */
  private boolean running;

  public ScannerLineView(Context aContext, AttributeSet attrs) {
    super(aContext, attrs);
    this.init(aContext);
  }

  public ScannerLineView(Context aContext) {
    super(aContext);
    this.init(aContext);
  }

  private void init(Context aContext) {
    LayoutInflater.from(aContext).inflate(R.layout.scanner_line_view, this, true);

    this.anim2 = AnimationUtils.loadAnimation(aContext, R.anim.slide_bottom_to_top);
    this.line2 = (ImageView) this.findViewById(R.id.scanner_line2);
    // At first only the first line can be seen; the second stays hidden until its animation
    // starts.
    this.line2.setVisibility(View.GONE);

    this.anim1 = AnimationUtils.loadAnimation(aContext, R.anim.slide_top_to_bottom);
    this.line1 = (ImageView) this.findViewById(R.id.scanner_line1);
  }

  public void startAnimation() {
    this.running = true;
    this.line1.startAnimation(this.anim1);

    // The listeners are attached after the first start call. Each call to startAnimation replaces
    // both listeners with new ones.
    this.anim1.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        ScannerLineView.this.line1.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        ScannerLineView.this.line1.setVisibility(View.GONE);
        // This chaining forms the loop: line1 ends, line2 starts, line2 ends, line1 starts again,
        // and so on until running is cleared.
        if (ScannerLineView.this.running)
          ScannerLineView.this.line2.startAnimation(ScannerLineView.this.anim2);
      }
    });

    this.anim2.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        ScannerLineView.this.line2.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Hiding each line when its animation ends keeps only one line visible at a time.
        ScannerLineView.this.line2.setVisibility(View.GONE);
        if (ScannerLineView.this.running)
          ScannerLineView.this.line1.startAnimation(ScannerLineView.this.anim1);
      }
    });
  }

  public void stopAnimation() {
    // Cleared first, as cancelling fires the end callbacks, which would start the other line.
    this.running = false;
    this.anim1.cancel();
    this.anim2.cancel();
  }

}
