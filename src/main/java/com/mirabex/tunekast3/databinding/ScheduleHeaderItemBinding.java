/*
 * Binds the schedule_header_item layout, a LinearLayout root holding one TextView, itemDayTitle.
 * inflate creates the layout and passes its root to bind, which finds the text view or throws, so
 * a returned binding always has both views.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class ScheduleHeaderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDayTitle;

  /**
   * Private; only bind constructs instances, after the lookup has succeeded.
   */
  private ScheduleHeaderItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemDayTitle) {
    this.rootView = rootView;
    this.itemDayTitle = itemDayTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the item root, not the parent; the parent
    // only contributes layout params and, when attachToParent is true, must be non-null.
    View root = inflater.inflate(R.layout.schedule_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleHeaderItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.item_day_title;
      TextView itemDayTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemDayTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view whose root has another type throws
      // ClassCastException here.
      return new ScheduleHeaderItemBinding((LinearLayout) rootView, itemDayTitle);
    }
    // After a failed lookup, id still holds R.id.item_day_title, which is resolved to its resource
    // name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
