/*
 * Wraps multistation_list_item_ext, a layout bound only at its RelativeLayout root, with no child
 * views exposed. inflate creates the tree and bind checks and casts the root, so getRoot is the
 * binding's only handle.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mirabex.tunekast3.R;

public final class MultistationListItemExtBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private MultistationListItemExtBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultistationListItemExtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultistationListItemExtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the addView below attaches and needs parent non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.multistation_list_item_ext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultistationListItemExtBinding bind(@NonNull View rootView) {
    // A null root fails with a NullPointerException naming rootView; a non-null root of another
    // class fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MultistationListItemExtBinding((RelativeLayout) rootView);
  }
}
