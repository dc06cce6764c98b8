/*
 * Binds one registration input row: a RelativeLayout root with an EditText, a hint TextView, an
 * icon ImageView and a plain View used as a line. bind checks all four children by id before
 * building the binding, and throws naming the first missing one.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class RegistrationInputItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as plain View, so any view class carrying the line_view id satisfies the lookup.
   */
  @NonNull
  public final View lineView;

  private RegistrationInputItemBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editText, @NonNull TextView hintText, @NonNull ImageView icon,
      @NonNull View lineView) {
    this.rootView = rootView;
    this.editText = editText;
    this.hintText = hintText;
    this.icon = icon;
    this.lineView = lineView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationInputItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but attaches, if asked, through addView, so the
    // bound root is the row itself.
    View root = inflater.inflate(R.layout.registration_input_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationInputItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The order is edit_text, hint_text, icon, line_view, and a break reports whichever of these
    // fails first.
    missingId: {
      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.line_view;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all four children are found. A different
      // root type then throws ClassCastException rather than the missing-view exception.
      return new RegistrationInputItemBinding((RelativeLayout) rootView, editText, hintText, icon,
          lineView);
    }
    // The message carries the resource name, such as "<package>:id/hint_text", rather than the raw
    // int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
