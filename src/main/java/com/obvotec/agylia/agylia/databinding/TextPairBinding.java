/*
 * Abstract binding for a layout with a title and a subtitle text view. It holds the last String
 * given to each, and a subclass implements the setters.
 */
package com.obvotec.agylia.agylia.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextPairBinding extends ViewDataBinding {
  public final TextView subtitle;

  public final TextView title;

  protected String mSubtitle;

  protected String mTitle;

  protected TextPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitle = subtitle;
    this.title = title;
  }

  public abstract void setSubtitle(String subtitle);

  public abstract void setTitle(String title);
}
