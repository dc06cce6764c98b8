/*
 * Binds a screen with three text views under a root RelativeLayout, inflated from
 * R.layout.blank_for_background_tests. bind finds each text view by ID in order and throws with
 * the name of the first one that is absent. A binding therefore exists only when all three views
 * are present.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class BlankForBackgroundTestsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView additionalTextView;

  @NonNull
  public final TextView callTypeText;

  @NonNull
  public final TextView titleText;

  private BlankForBackgroundTestsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView additionalTextView, @NonNull TextView callTypeText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.additionalTextView = additionalTextView;
    this.callTypeText = callTypeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlankForBackgroundTestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent. Inflation stays detached so the root, not the
   * parent, is handed to bind.
   */
  @NonNull
  public static BlankForBackgroundTestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.blank_for_background_tests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlankForBackgroundTestsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these lookups decides which missing ID the exception reports when more than
      // one is absent.
      id = R.id.additional_text_view;
      TextView additionalTextView = ViewBindings.findChildViewById(rootView, id);
      if (additionalTextView == null) {
        break missingId;
      }

      id = R.id.call_type_text;
      TextView callTypeText = ViewBindings.findChildViewById(rootView, id);
      if (callTypeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Only reached after all three lookups succeed. The cast fails with ClassCastException if
      // the layout's root is not a RelativeLayout.
      return new BlankForBackgroundTestsBinding((RelativeLayout) rootView, additionalTextView,
          callTypeText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
