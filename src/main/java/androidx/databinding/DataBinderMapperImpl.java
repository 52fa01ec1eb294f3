/*
 * Maps the app's one bound layout to its binding and back. A root view whose tag matches the
 * layout gives a TextPairBindingImpl. A tag gives the layout id, and a variable id gives its name.
 */
package androidx.databinding;

import android.view.View;

import com.obvotec.agylia.agylia.BR;
import com.obvotec.agylia.agylia.R;
import com.obvotec.agylia.agylia.databinding.TextPairBindingImpl;

/**
 * The per-app mapper the data-binding compiler generates, which DataBindingUtil creates: each
 * bound layout to its binding, by the tag the compiler puts on the layout's root.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String CERTIFICATE_ITEM_LAYOUT = "layout/certificate_item_layout_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For any other layout this mapper has no binding, so it returns null.
    if (layoutId != R.layout.certificate_item_layout) {
      return null;
    }
    Object tag = view.getTag();
    // The tag must match exactly. A root carrying any other tag, or none, is refused with an
    // exception instead of being bound.
    if (!CERTIFICATE_ITEM_LAYOUT.equals(tag)) {
      throw new IllegalArgumentException("The tag for certificate_item_layout is invalid. Received: " + tag);
    }
    return new TextPairBindingImpl(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has several root views, so this form always gives null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // An unknown tag gives 0, which is no layout id.
    return CERTIFICATE_ITEM_LAYOUT.equals(tag) ? R.layout.certificate_item_layout : 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // BR.title (2) gives "title" and BR.subtitle (1) gives "subtitle". Any other id, 0 included,
    // gives null.
    return id == BR.title ? "title" : id == BR.subtitle ? "subtitle" : null;
  }
}
