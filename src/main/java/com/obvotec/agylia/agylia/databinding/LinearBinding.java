/*
 * Abstract data-binding base for a layout with no bound views or variables.
 */
package com.obvotec.agylia.agylia.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class LinearBinding extends ViewDataBinding {
  protected LinearBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
