/*
 * Binds the layout for the current item cell, whose root is a VerticalViewCurrentPlayingCell, to a
 * typed holder exposing its one rounded image view. inflate builds the tree and delegates to bind.
 * bind finds the image by id and throws a NullPointerException naming the id when it is absent.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewCurrentPlayingCell;
import com.mirabex.tunekast3.views.RoundedImageView;

public final class CurentMasterItemBinding implements ViewBinding {
  /**
   * bind casts the root to VerticalViewCurrentPlayingCell, so binding a view of another type fails
   * with ClassCastException before any instance exists.
   */
  @NonNull
  private final VerticalViewCurrentPlayingCell rootView;

  @NonNull
  public final RoundedImageView currentMasterImageView;

  private CurentMasterItemBinding(@NonNull VerticalViewCurrentPlayingCell rootView,
      @NonNull RoundedImageView currentMasterImageView) {
    this.rootView = rootView;
    this.currentMasterImageView = currentMasterImageView;
  }

  @Override
  @NonNull
  public VerticalViewCurrentPlayingCell getRoot() {
    return rootView;
  }

  @NonNull
  public static CurentMasterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurentMasterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params. If attaching is
    // asked for, addView does it, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.curent_master_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurentMasterItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.currentMasterImageView;
      RoundedImageView currentMasterImageView = ViewBindings.findChildViewById(rootView, id);
      if (currentMasterImageView == null) {
        break missingId;
      }

      return new CurentMasterItemBinding((VerticalViewCurrentPlayingCell) rootView,
          currentMasterImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
