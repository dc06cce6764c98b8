/*
 * Binds the select_station_layout screen, a RelativeLayout root with an ad banner container, a
 * bar, two buttons, a label, a logo image and a ListView. inflate builds the layout and bind
 * resolves all seven child views by ID. bind returns a binding whose fields are all non-null, or
 * throws with the name of the first missing ID.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class SelectStationLayoutBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; unlike in the item layouts, no public field holds this same
   * object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final Button selectStationBack;

  @NonNull
  public final RelativeLayout selectStationBar;

  @NonNull
  public final TextView selectStationLabel;

  @NonNull
  public final ListView selectStationList;

  @NonNull
  public final ImageView selectStationLogo;

  @NonNull
  public final Button selectStationNow;

  /**
   * Private; bind calls it only after every lookup has succeeded.
   */
  private SelectStationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull Button selectStationBack,
      @NonNull RelativeLayout selectStationBar, @NonNull TextView selectStationLabel,
      @NonNull ListView selectStationList, @NonNull ImageView selectStationLogo,
      @NonNull Button selectStationNow) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.selectStationBack = selectStationBack;
    this.selectStationBar = selectStationBar;
    this.selectStationLabel = selectStationLabel;
    this.selectStationList = selectStationList;
    this.selectStationLogo = selectStationLogo;
    this.selectStationNow = selectStationNow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectStationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: there is no parent, so the root gets no layout params from a container
    // and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectStationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so inflate returns the layout root rather than the parent;
    // attaching happens below instead.
    View root = inflater.inflate(R.layout.select_station_layout, parent, false);
    // parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectStationLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup so the failing one is known after a break; checks run in the
    // listed order, so with both the list and the back button absent the error names
    // select_station_back.
    missingId: {
      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.select_station_back;
      Button selectStationBack = ViewBindings.findChildViewById(rootView, id);
      if (selectStationBack == null) {
        break missingId;
      }

      id = R.id.select_station_bar;
      RelativeLayout selectStationBar = ViewBindings.findChildViewById(rootView, id);
      if (selectStationBar == null) {
        break missingId;
      }

      id = R.id.select_station_label;
      TextView selectStationLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectStationLabel == null) {
        break missingId;
      }

      id = R.id.select_station_list;
      ListView selectStationList = ViewBindings.findChildViewById(rootView, id);
      if (selectStationList == null) {
        break missingId;
      }

      id = R.id.select_station_logo;
      ImageView selectStationLogo = ViewBindings.findChildViewById(rootView, id);
      if (selectStationLogo == null) {
        break missingId;
      }

      id = R.id.select_station_now;
      Button selectStationNow = ViewBindings.findChildViewById(rootView, id);
      if (selectStationNow == null) {
        break missingId;
      }

      // The root cast assumes the layout's root is a RelativeLayout; another type throws
      // ClassCastException.
      return new SelectStationLayoutBinding((RelativeLayout) rootView, adBannerContainer,
          selectStationBack, selectStationBar, selectStationLabel, selectStationList,
          selectStationLogo, selectStationNow);
    }
    // Converts the failing numeric ID into its resource name so the thrown message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
