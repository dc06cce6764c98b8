/*
 * Binds a toast layout whose root RelativeLayout holds a single TextView. bind casts the root and
 * looks up the text view by ID, and it throws naming that ID if it is absent.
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

public final class BigTextToastLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bigToastLayout;

  @NonNull
  public final TextView bigToastText;

  private BigTextToastLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bigToastLayout, @NonNull TextView bigToastText) {
    this.rootView = rootView;
    this.bigToastLayout = bigToastLayout;
    this.bigToastText = bigToastText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigTextToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BigTextToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_text_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigTextToastLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is itself the toast layout, so this field and rootView refer to the same object;
      // it is cast, not searched for, because child lookups cannot match the root.
      RelativeLayout bigToastLayout = (RelativeLayout) rootView;

      id = R.id.big_toast_text;
      TextView bigToastText = ViewBindings.findChildViewById(rootView, id);
      if (bigToastText == null) {
        break missingId;
      }

      return new BigTextToastLayoutBinding((RelativeLayout) rootView, bigToastLayout, bigToastText);
    }
    // Reached only if big_toast_text was not found, so the message always names that one ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
