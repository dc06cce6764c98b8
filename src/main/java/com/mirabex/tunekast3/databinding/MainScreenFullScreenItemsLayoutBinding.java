/*
 * Holds typed references to the views of the main_screen_full_screen_items_layout resource, whose
 * root is a RelativeLayout. Both inflate overloads build the tree from that layout and end in
 * bind, which can also be given an existing tree. bind looks up each required child by id, throws
 * at the first one not found, and otherwise passes every view to the private constructor. Callers
 * then read the views through the public final fields and getRoot.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class MainScreenFullScreenItemsLayoutBinding implements ViewBinding {
  /**
   * The root view; mainScreenFullScreenLayoutContainer refers to this same object, because bind
   * fills both from the one root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout mainGigyaOverlay;

  @NonNull
  public final TextView mainGigyaOverlayTextTitle;

  @NonNull
  public final ImageView mainGigyaStationLogo;

  @NonNull
  public final RelativeLayout mainRecorderCancelLayout;

  @NonNull
  public final RelativeLayout mainRecorderLayout;

  @NonNull
  public final RelativeLayout mainScreenFullScreenLayoutContainer;

  @NonNull
  public final RelativeLayout mainShareLayout;

  @NonNull
  public final RelativeLayout mainVolumeMenuClickable;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private MainScreenFullScreenItemsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainGigyaOverlay, @NonNull TextView mainGigyaOverlayTextTitle,
      @NonNull ImageView mainGigyaStationLogo, @NonNull RelativeLayout mainRecorderCancelLayout,
      @NonNull RelativeLayout mainRecorderLayout,
      @NonNull RelativeLayout mainScreenFullScreenLayoutContainer,
      @NonNull RelativeLayout mainShareLayout, @NonNull RelativeLayout mainVolumeMenuClickable) {
    this.rootView = rootView;
    this.mainGigyaOverlay = mainGigyaOverlay;
    this.mainGigyaOverlayTextTitle = mainGigyaOverlayTextTitle;
    this.mainGigyaStationLogo = mainGigyaStationLogo;
    this.mainRecorderCancelLayout = mainRecorderCancelLayout;
    this.mainRecorderLayout = mainRecorderLayout;
    this.mainScreenFullScreenLayoutContainer = mainScreenFullScreenLayoutContainer;
    this.mainShareLayout = mainShareLayout;
    this.mainVolumeMenuClickable = mainVolumeMenuClickable;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the returned root has no parent and no layout params taken from one.
   */
  @NonNull
  public static MainScreenFullScreenItemsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so the root gets layout params from parent;
   * attaching, when asked for, is a separate addView.
   */
  @NonNull
  public static MainScreenFullScreenItemsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_screen_full_screen_items_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so a missing child throws while the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Children are checked in a fixed order. For example, if both main_share_layout and
   * main_volume_menu_clickable are absent, the exception names main_share_layout, because it is
   * tried first.
   */
  @NonNull
  public static MainScreenFullScreenItemsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block, and only a complete set of views reaches
    // the return inside it.
    missingId: {
      id = R.id.main_gigya_overlay;
      RelativeLayout mainGigyaOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mainGigyaOverlay == null) {
        break missingId;
      }

      id = R.id.main_gigya_overlay_text_title;
      TextView mainGigyaOverlayTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainGigyaOverlayTextTitle == null) {
        break missingId;
      }

      id = R.id.main_gigya_station_logo;
      ImageView mainGigyaStationLogo = ViewBindings.findChildViewById(rootView, id);
      if (mainGigyaStationLogo == null) {
        break missingId;
      }

      id = R.id.main_recorder_cancel_layout;
      RelativeLayout mainRecorderCancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainRecorderCancelLayout == null) {
        break missingId;
      }

      id = R.id.main_recorder_layout;
      RelativeLayout mainRecorderLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainRecorderLayout == null) {
        break missingId;
      }

      // The container is the root itself, taken by cast and not by id, since findChildViewById
      // searches only below the root. A root of another type throws ClassCastException here.
      RelativeLayout mainScreenFullScreenLayoutContainer = (RelativeLayout) rootView;

      id = R.id.main_share_layout;
      RelativeLayout mainShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainShareLayout == null) {
        break missingId;
      }

      id = R.id.main_volume_menu_clickable;
      RelativeLayout mainVolumeMenuClickable = ViewBindings.findChildViewById(rootView, id);
      if (mainVolumeMenuClickable == null) {
        break missingId;
      }

      return new MainScreenFullScreenItemsLayoutBinding((RelativeLayout) rootView,
          mainGigyaOverlay, mainGigyaOverlayTextTitle, mainGigyaStationLogo,
          mainRecorderCancelLayout, mainRecorderLayout, mainScreenFullScreenLayoutContainer,
          mainShareLayout, mainVolumeMenuClickable);
    }
    // id still holds the lookup that failed, and getResourceName turns it into a full name of the
    // form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
