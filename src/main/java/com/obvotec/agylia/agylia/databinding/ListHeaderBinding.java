/*
 * Abstract binding that exposes a list layout's recycler view, title view and footer view as final
 * fields, set once by a subclass constructor.
 */
package com.obvotec.agylia.agylia.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListHeaderBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final TextView titleView;

  public final TextView footerView;

  /**
   * Subclasses pass the views already found in the inflated layout, and the field count goes to
   * ViewDataBinding unchanged.
   */
  protected ListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, TextView titleView, TextView footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleView = titleView;
    this.footerView = footerView;
  }
}
