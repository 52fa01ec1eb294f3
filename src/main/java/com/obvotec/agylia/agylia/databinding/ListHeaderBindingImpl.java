/*
 * Concrete binding for the list header layout. It finds the root linear layout and the three views
 * that carry ids through ViewDataBinding.mapBindings, hands them to the abstract parent and then
 * schedules a rebind. It has no variables or observed fields, so setVariable and onFieldChange
 * always return false and executeBindings only clears the dirty flags.
 */
package com.obvotec.agylia.agylia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvotec.agylia.agylia.ViewIds;

public class ListHeaderBindingImpl extends ListHeaderBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its index in the array returned by mapBindings; index 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  /**
   * Starting at -1 sets every bit, so the binding counts as pending even before invalidateAll
   * runs.
   */
  private long mDirtyFlags = -1;

  private final LinearLayout mboundView0;

  // Binding slots of the views that carry an id
  static {
    sViewsWithIds.put(ViewIds.title_view, 1);
    sViewsWithIds.put(ViewIds.recycler_view, 2);
    sViewsWithIds.put(ViewIds.footer_view, 3);
  }

  public ListHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The count 4 covers the root at slot 0 plus the three slots registered in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ListHeaderBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order differs from parameter order: slot 2 is the recycler view, slot 1 the title and
    // slot 3 the footer.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x4 is the invalidate-all flag, and any nonzero value makes hasPendingBindings
        // report true.
        mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
