/*
 * Concrete binding that writes the title and subtitle strings into their text views. Each setter
 * stores the value, sets its dirty bit (0x1 subtitle, 0x2 title), notifies observers and requests
 * a rebind. executeBindings later snapshots and clears the flags and updates only the views whose
 * bit, or the invalidate bit 0x4, is set. setVariable routes generic BR ids to these setters.
 */
package com.obvotec.agylia.agylia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvotec.agylia.agylia.BR;

public class TextPairBindingImpl extends TextPairBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1;

  private final LinearLayout mboundView0;

  public TextPairBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Three slots: the root at 0, the title at 1 and the subtitle at 2.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private TextPairBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.subtitle.setTag(null);
    this.title.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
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

  /**
   * Returns false for any id other than subtitle or title, so the variable is reported as not
   * belonging to this layout; a value that is not a String fails the cast.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.subtitle == variableId) {
      setSubtitle((String) variable);
    } else if (BR.title == variableId) {
      setTitle((String) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setSubtitle(String Subtitle) {
    this.mSubtitle = Subtitle;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.subtitle);
    super.requestRebind();
  }

  @Override
  public void setTitle(String Title) {
    this.mTitle = Title;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.title);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing the flags under the lock means a setter called while the views are
      // being updated sets a fresh bit and gets its own rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String mTitleJavaLangObjectNullString = null;
    java.lang.String mSubtitleJavaLangObjectNullString = null;

    // The fields are read into locals once, so each view gets the value current at this point even
    // if a setter runs meanwhile.
    java.lang.String mSubtitle = this.mSubtitle;
    java.lang.String mTitle = this.mTitle;

    // 0x6 matches the title bit or the invalidate bit. After setTitle alone the flags are 0x2, so
    // only the title is written; after invalidateAll (0x4) both views are.
    if ((dirtyFlags & 0x6L) != 0) {



            mTitleJavaLangObjectNullString = (mTitle);
    }
    // 0x5 matches the subtitle bit or the invalidate bit. A null subtitle is passed through to
    // setText as null.
    if ((dirtyFlags & 0x5L) != 0) {



            mSubtitleJavaLangObjectNullString = (mSubtitle);
    }
    if ((dirtyFlags & 0x5L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, mSubtitleJavaLangObjectNullString);
    }
    if ((dirtyFlags & 0x6L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, mTitleJavaLangObjectNullString);
    }
  }
  /* flag mapping
      flag 0 (0x1L): subtitle
      flag 1 (0x2L): title
      flag 2 (0x4L): null
    flag mapping end*/
}
