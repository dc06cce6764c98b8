/*
 * Binds the menu_header_layout, whose RelativeLayout root contains a station image view. bind
 * reuses the root as the menuHeader field and finds the image by ID. MenuBinding calls this same
 * bind on the header view it finds, so this class serves both standalone inflation and the
 * included header.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class MenuHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object that getRoot returns, taken from the root by cast.
   */
  @NonNull
  public final RelativeLayout menuHeader;

  @NonNull
  public final ImageView menuStationImage;

  private MenuHeaderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout menuHeader, @NonNull ImageView menuStationImage) {
    this.rootView = rootView;
    this.menuHeader = menuHeader;
    this.menuStationImage = menuStationImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only; the addView below attaches and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.menu_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuHeaderLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Done before any lookup, so a root that is not a RelativeLayout throws ClassCastException
      // first.
      RelativeLayout menuHeader = (RelativeLayout) rootView;

      id = R.id.menu_station_image;
      ImageView menuStationImage = ViewBindings.findChildViewById(rootView, id);
      if (menuStationImage == null) {
        break missingId;
      }

      return new MenuHeaderLayoutBinding((RelativeLayout) rootView, menuHeader, menuStationImage);
    }
    // Reached only when the station image lookup failed, so id here is always menu_station_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
