/*
 * Binds the activity_opt_out_confirmation layout. inflate builds the tree, and bind finds a Button
 * and a header RelativeLayout beneath the RelativeLayout root, then stores both with the root in
 * an immutable holder. If either id is missing, bind throws, naming the button first when both are
 * absent.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class ActivityOptOutConfirmationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button optOutConfirmationButton;

  @NonNull
  public final RelativeLayout optOutConfirmationHeaderLayout;

  /**
   * Private; only bind creates instances, after both lookups succeed.
   */
  private ActivityOptOutConfirmationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button optOutConfirmationButton,
      @NonNull RelativeLayout optOutConfirmationHeaderLayout) {
    this.rootView = rootView;
    this.optOutConfirmationButton = optOutConfirmationButton;
    this.optOutConfirmationHeaderLayout = optOutConfirmationHeaderLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOptOutConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOptOutConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and only when
    // requested.
    View root = inflater.inflate(R.layout.activity_opt_out_confirmation, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOptOutConfirmationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves id set to the lookup that failed; reaching the return means both views exist.
    missingId: {
      id = R.id.opt_out_confirmation_button;
      Button optOutConfirmationButton = ViewBindings.findChildViewById(rootView, id);
      if (optOutConfirmationButton == null) {
        break missingId;
      }

      id = R.id.opt_out_confirmation_header_layout;
      RelativeLayout optOutConfirmationHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (optOutConfirmationHeaderLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityOptOutConfirmationBinding((RelativeLayout) rootView,
          optOutConfirmationButton, optOutConfirmationHeaderLayout);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
