/*
 * Binds the schedule_secondary_header_item layout, a LinearLayout root with two TextViews,
 * itemTextLeft and itemTextRight. inflate creates the view tree and passes it to bind, which looks
 * up both text views. bind returns a binding only when each view was found and otherwise throws
 * with the missing ID's name.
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

public final class ScheduleSecondaryHeaderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemTextLeft;

  @NonNull
  public final TextView itemTextRight;

  private ScheduleSecondaryHeaderItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemTextLeft, @NonNull TextView itemTextRight) {
    this.rootView = rootView;
    this.itemTextLeft = itemTextLeft;
    this.itemTextRight = itemTextRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleSecondaryHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleSecondaryHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so that root is the item view itself; passing true here
    // would make the inflater return the parent.
    View root = inflater.inflate(R.layout.schedule_secondary_header_item, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleSecondaryHeaderItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so after a break it names the view that failed;
    // itemTextLeft is checked first, so if both are absent the message names item_text_left.
    missingId: {
      id = R.id.item_text_left;
      TextView itemTextLeft = ViewBindings.findChildViewById(rootView, id);
      if (itemTextLeft == null) {
        break missingId;
      }

      id = R.id.item_text_right;
      TextView itemTextRight = ViewBindings.findChildViewById(rootView, id);
      if (itemTextRight == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new ScheduleSecondaryHeaderItemBinding((LinearLayout) rootView, itemTextLeft,
          itemTextRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
