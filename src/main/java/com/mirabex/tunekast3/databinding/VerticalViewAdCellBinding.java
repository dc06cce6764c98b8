/*
 * Inflates the vertical_view_ad_cell layout, whose root must be a VerticalViewAdCell, and wraps
 * its ad banner, label, separator and background views in one holder of final fields. The inflate
 * overloads create the root and pass it to bind. bind resolves each child once in a fixed order
 * and casts the root last. It then either builds the holder or throws a NullPointerException
 * naming the first id it did not find. getRoot and verticalViewPlaylistLayout return the same root
 * object.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewAdCell;

public final class VerticalViewAdCellBinding implements ViewBinding {
  @NonNull
  private final VerticalViewAdCell rootView;

  @NonNull
  public final LinearLayout adBannerContainer;

  @NonNull
  public final ImageView adLoadingImage;

  /**
   * Declared as a plain View, so any view class placed under this id passes the lookup, and
   * callers get only View methods.
   */
  @NonNull
  public final View advertisementBottomLabel;

  @NonNull
  public final RelativeLayout advertisementLabel;

  @NonNull
  public final TextView advertisementLabelText;

  /**
   * Also a plain View, so the lookup accepts whatever view class the layout uses for the
   * separator.
   */
  @NonNull
  public final View verticalViewAdSeparator;

  @NonNull
  public final View verticalViewBackground;

  @NonNull
  public final VerticalViewAdCell verticalViewPlaylistLayout;

  /**
   * Reached only from bind once every child was found and the root cast succeeded, so all nine
   * arguments are non-null.
   */
  private VerticalViewAdCellBinding(@NonNull VerticalViewAdCell rootView,
      @NonNull LinearLayout adBannerContainer, @NonNull ImageView adLoadingImage,
      @NonNull View advertisementBottomLabel, @NonNull RelativeLayout advertisementLabel,
      @NonNull TextView advertisementLabelText, @NonNull View verticalViewAdSeparator,
      @NonNull View verticalViewBackground, @NonNull VerticalViewAdCell verticalViewPlaylistLayout) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.adLoadingImage = adLoadingImage;
    this.advertisementBottomLabel = advertisementBottomLabel;
    this.advertisementLabel = advertisementLabel;
    this.advertisementLabelText = advertisementLabelText;
    this.verticalViewAdSeparator = verticalViewAdSeparator;
    this.verticalViewBackground = verticalViewBackground;
    this.verticalViewPlaylistLayout = verticalViewPlaylistLayout;
  }

  @Override
  @NonNull
  public VerticalViewAdCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewAdCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewAdCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. Any parent only lends layout params, and attaching happens
    // in the branch below.
    View root = inflater.inflate(R.layout.vertical_view_ad_cell, parent, false);
    // With attachToParent true the parent must be non-null, as addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewAdCellBinding bind(@NonNull View rootView) {
    // Each id is remembered before its lookup so a missing view can be named in the error.
    int id;
    // Children are resolved in this order, and the block is left at the first null. If both the
    // loading image and the separator are absent, for example, only ad_loading_image is reported.
    missingId: {
      id = R.id.ad_banner_container;
      LinearLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading_image;
      ImageView adLoadingImage = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingImage == null) {
        break missingId;
      }

      id = R.id.advertisement_bottom_label;
      View advertisementBottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (advertisementBottomLabel == null) {
        break missingId;
      }

      id = R.id.advertisement_label;
      // The assignment casts the found view to RelativeLayout, so a view of another class under
      // this id throws ClassCastException instead of the missing-view error.
      RelativeLayout advertisementLabel = ViewBindings.findChildViewById(rootView, id);
      if (advertisementLabel == null) {
        break missingId;
      }

      id = R.id.advertisement_label_text;
      TextView advertisementLabelText = ViewBindings.findChildViewById(rootView, id);
      if (advertisementLabelText == null) {
        break missingId;
      }

      id = R.id.vertical_view_ad_separator;
      View verticalViewAdSeparator = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewAdSeparator == null) {
        break missingId;
      }

      id = R.id.vertical_view_background;
      View verticalViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewBackground == null) {
        break missingId;
      }

      // The root is cast because the child search skips rootView itself. Since this happens after
      // all seven lookups, a root of another class throws ClassCastException only when every child
      // was found.
      VerticalViewAdCell verticalViewPlaylistLayout = (VerticalViewAdCell) rootView;

      return new VerticalViewAdCellBinding((VerticalViewAdCell) rootView, adBannerContainer,
          adLoadingImage, advertisementBottomLabel, advertisementLabel, advertisementLabelText,
          verticalViewAdSeparator, verticalViewBackground, verticalViewPlaylistLayout);
    }
    // id still holds the id of the lookup that returned null, and getResourceName expands it into
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
