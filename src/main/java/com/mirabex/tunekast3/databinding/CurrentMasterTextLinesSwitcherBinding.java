/*
 * Gives typed access to a layout whose root is a TextSwitcher holding two text views. inflate
 * creates the tree and calls bind. bind casts the root, then finds textView2 and
 * vertical_view_more_label by id in that order, and the first one missing is named in a
 * NullPointerException.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class CurrentMasterTextLinesSwitcherBinding implements ViewBinding {
  @NonNull
  private final TextSwitcher rootView;

  /**
   * Same object as rootView: bind fills both from the root it was given.
   */
  @NonNull
  public final TextSwitcher textSwitcher;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView verticalViewMoreLabel;

  private CurrentMasterTextLinesSwitcherBinding(@NonNull TextSwitcher rootView,
      @NonNull TextSwitcher textSwitcher, @NonNull TextView textView2,
      @NonNull TextView verticalViewMoreLabel) {
    this.rootView = rootView;
    this.textSwitcher = textSwitcher;
    this.textView2 = textView2;
    this.verticalViewMoreLabel = verticalViewMoreLabel;
  }

  @Override
  @NonNull
  public TextSwitcher getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentMasterTextLinesSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentMasterTextLinesSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below, not by the inflater, so a true value needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.current_master_text_lines_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentMasterTextLinesSwitcherBinding bind(@NonNull View rootView) {
    // The cast comes before the lookups, so a root that is not a TextSwitcher throws
    // ClassCastException even if both children exist.
    TextSwitcher textSwitcher = (TextSwitcher) rootView;

    int id;
    missingId: {
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.vertical_view_more_label;
      TextView verticalViewMoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewMoreLabel == null) {
        break missingId;
      }

      // Casts the root again for the rootView argument; it is the same object already held in
      // textSwitcher.
      return new CurrentMasterTextLinesSwitcherBinding((TextSwitcher) rootView, textSwitcher,
          textView2, verticalViewMoreLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
