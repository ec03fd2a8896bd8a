package com.dalbelio.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad unit shown in a container view of the game, with a background view behind it.
 */
public class AnimatedAdUnit extends AdUnit {

  /**
   * Stays null until a subclass sets it, and animateIn and animateOut dereference it.
   */
  protected ViewGroup m_rootView;
  protected boolean m_isVisible;
  private final View m_bkgView;

  public AnimatedAdUnit(Activity context, MAXImpl maxImpl, String adUnitId, int bkgViewId) {
    super(context, maxImpl, adUnitId);
    // Looked up in the activity's content, so the layout must already hold this view.
    m_bkgView = context.findViewById(bkgViewId);
  }

  public void disableBkg() {
    m_bkgView.setVisibility(View.GONE);
  }

  public void enableBkg() {
    m_bkgView.setVisibility(View.VISIBLE);
  }

  public void animateOut(int durationMs) {
    // Only alpha changes; the visibility is left as it is.
    m_rootView.animate().alpha(0f).setDuration(durationMs);
  }

  public void animateIn(int durationMs) {
    m_rootView.animate().alpha(1f).setDuration(durationMs);
  }
}
