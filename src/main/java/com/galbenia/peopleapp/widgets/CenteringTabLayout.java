package com.galbenia.peopleapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * {@link TabLayout} that pads its tab strip so that the first and the last tab
 * can be scrolled to the center of the layout. The start padding is half the
 * layout width minus half the width of the first tab, the end padding is the
 * same for the last tab.
 */
public class CenteringTabLayout extends TabLayout {

  public CenteringTabLayout(Context context) {
    super(context);
  }

  public CenteringTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CenteringTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // Child 0 is the tab strip. At least one tab must exist, otherwise firstTab is null.
    View firstTab = ((ViewGroup) getChildAt(0)).getChildAt(0);
    View lastTab = ((ViewGroup) getChildAt(0)).getChildAt(
        ((ViewGroup) getChildAt(0)).getChildCount() - 1);

    // Example: layout width 1080 and first tab width 200 give a start padding of 440.
    int start = (getWidth() / 2) - (firstTab.getWidth() / 2);
    int end = (getWidth() / 2) - (lastTab.getWidth() / 2);

    // This runs after super.onLayout on every pass, so the padding follows the current tab widths.
    ViewCompat.setPaddingRelative(getChildAt(0), start, 0, end, 0);
  }
}
