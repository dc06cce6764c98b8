/*
 * Gives typed access to the views of the one_signal_avtivity layout, so callers read fields
 * instead of searching the tree by ID. Either inflate overload builds the view tree and passes its
 * root to bind. bind finds the one required child by ID, takes the root itself as the second
 * layout, and throws a NullPointerException naming any absent ID. The fields are final and set
 * once by the private constructor, so every instance comes out of bind.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class OneSignalAvtivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout oneSignalItemsLayout;

  @NonNull
  public final LinearLayout oneSignalRootLayout;

  private OneSignalAvtivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout oneSignalItemsLayout, @NonNull LinearLayout oneSignalRootLayout) {
    this.rootView = rootView;
    this.oneSignalItemsLayout = oneSignalItemsLayout;
    this.oneSignalRootLayout = oneSignalRootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneSignalAvtivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneSignalAvtivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout parameters from parent without
    // adding the view, so attaching happens only in the next step and only when asked.
    View root = inflater.inflate(R.layout.one_signal_avtivity, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneSignalAvtivityBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup reports its name.
    int id;
    // Success returns from inside this block; a break skips to the code after it with id still set
    // to the missing view.
    missingId: {
      id = R.id.one_signal_items_layout;
      LinearLayout oneSignalItemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (oneSignalItemsLayout == null) {
        break missingId;
      }

      // The root's own layout is taken by casting rootView rather than by a lookup; a root that is
      // not a LinearLayout throws ClassCastException here.
      LinearLayout oneSignalRootLayout = (LinearLayout) rootView;

      return new OneSignalAvtivityBinding((LinearLayout) rootView, oneSignalItemsLayout,
          oneSignalRootLayout);
    }
    // getResourceName turns the numeric ID into its full package:type/name form for the message,
    // and throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
