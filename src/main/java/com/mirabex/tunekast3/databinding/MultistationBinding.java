/*
 * Binds the multistation layout: a RelativeLayout root holding, among others, four radio buttons,
 * two list views, several containers, labels and image views. bind resolves seventeen children by
 * ID in a fixed sequence and takes the root itself as multistationLayout. The binding is built
 * only when every one is present. On the first absent ID it throws a NullPointerException naming
 * that ID, so a variant of the layout must keep all seventeen IDs with compatible view classes.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.LinearLayoutListView;

public final class MultistationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final TextView headerTitleTextview;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * Declared as LinearLayoutListView, so the view under listview_container must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayoutListView listviewContainer;

  @NonNull
  public final Button multistationBack;

  /**
   * The four RadioButtons are looked up one by one; this class neither groups them nor tracks
   * which one is checked.
   */
  @NonNull
  public final RadioButton multistationButtonFirst;

  @NonNull
  public final RadioButton multistationButtonLast;

  @NonNull
  public final RadioButton multistationButtonLeft;

  @NonNull
  public final RadioButton multistationButtonRight;

  @NonNull
  public final RelativeLayout multistationHeader;

  @NonNull
  public final TextView multistationHeaderLabel;

  @NonNull
  public final RelativeLayout multistationIndicatior;

  /**
   * Same object that getRoot returns; bind fills it by casting the root rather than by an ID
   * lookup.
   */
  @NonNull
  public final RelativeLayout multistationLayout;

  @NonNull
  public final ListView multistationListview;

  @NonNull
  public final ImageView multistationNow;

  /**
   * Declared as a TextView, so any TextView subclass satisfies the lookup.
   */
  @NonNull
  public final TextView multistationReorderButton;

  @NonNull
  public final LinearLayout multistationSwitcherContainer;

  @NonNull
  public final RelativeLayout multisttionBar;

  private MultistationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull TextView headerTitleTextview,
      @NonNull ImageView indicatorImageView, @NonNull LinearLayoutListView listviewContainer,
      @NonNull Button multistationBack, @NonNull RadioButton multistationButtonFirst,
      @NonNull RadioButton multistationButtonLast, @NonNull RadioButton multistationButtonLeft,
      @NonNull RadioButton multistationButtonRight, @NonNull RelativeLayout multistationHeader,
      @NonNull TextView multistationHeaderLabel,
      @NonNull RelativeLayout multistationIndicatior, @NonNull RelativeLayout multistationLayout,
      @NonNull ListView multistationListview, @NonNull ImageView multistationNow,
      @NonNull TextView multistationReorderButton,
      @NonNull LinearLayout multistationSwitcherContainer,
      @NonNull RelativeLayout multisttionBar) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.headerTitleTextview = headerTitleTextview;
    this.indicatorImageView = indicatorImageView;
    this.listviewContainer = listviewContainer;
    this.multistationBack = multistationBack;
    this.multistationButtonFirst = multistationButtonFirst;
    this.multistationButtonLast = multistationButtonLast;
    this.multistationButtonLeft = multistationButtonLeft;
    this.multistationButtonRight = multistationButtonRight;
    this.multistationHeader = multistationHeader;
    this.multistationHeaderLabel = multistationHeaderLabel;
    this.multistationIndicatior = multistationIndicatior;
    this.multistationLayout = multistationLayout;
    this.multistationListview = multistationListview;
    this.multistationNow = multistationNow;
    this.multistationReorderButton = multistationReorderButton;
    this.multistationSwitcherContainer = multistationSwitcherContainer;
    this.multisttionBar = multisttionBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultistationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultistationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching happens in the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.multistation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultistationBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup below breaks out here with id naming the view just searched; with
    // seventeen checks in sequence, only the first missing one is reported and later ones are not
    // examined.
    missingId: {
      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.header_title_textview;
      TextView headerTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleTextview == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.listview_container;
      // findChildViewById returns its result typed to this local, so a view of another class here
      // throws ClassCastException, which leaves bind without reaching the missing-view message.
      LinearLayoutListView listviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (listviewContainer == null) {
        break missingId;
      }

      id = R.id.multistation_back;
      Button multistationBack = ViewBindings.findChildViewById(rootView, id);
      if (multistationBack == null) {
        break missingId;
      }

      id = R.id.multistation_button_first;
      RadioButton multistationButtonFirst = ViewBindings.findChildViewById(rootView, id);
      if (multistationButtonFirst == null) {
        break missingId;
      }

      id = R.id.multistation_button_last;
      RadioButton multistationButtonLast = ViewBindings.findChildViewById(rootView, id);
      if (multistationButtonLast == null) {
        break missingId;
      }

      id = R.id.multistation_button_left;
      RadioButton multistationButtonLeft = ViewBindings.findChildViewById(rootView, id);
      if (multistationButtonLeft == null) {
        break missingId;
      }

      id = R.id.multistation_button_right;
      RadioButton multistationButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (multistationButtonRight == null) {
        break missingId;
      }

      id = R.id.multistation_header;
      RelativeLayout multistationHeader = ViewBindings.findChildViewById(rootView, id);
      if (multistationHeader == null) {
        break missingId;
      }

      id = R.id.multistation_header_label;
      TextView multistationHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (multistationHeaderLabel == null) {
        break missingId;
      }

      id = R.id.multistation_indicatior;
      RelativeLayout multistationIndicatior = ViewBindings.findChildViewById(rootView, id);
      if (multistationIndicatior == null) {
        break missingId;
      }

      // Taken from the root by cast between the lookups, with no check and no change to id, so
      // this step can only fail by ClassCastException when the root is not a RelativeLayout.
      RelativeLayout multistationLayout = (RelativeLayout) rootView;

      id = R.id.multistation_listview;
      ListView multistationListview = ViewBindings.findChildViewById(rootView, id);
      if (multistationListview == null) {
        break missingId;
      }

      id = R.id.multistation_now;
      ImageView multistationNow = ViewBindings.findChildViewById(rootView, id);
      if (multistationNow == null) {
        break missingId;
      }

      id = R.id.multistation_reorder_button;
      TextView multistationReorderButton = ViewBindings.findChildViewById(rootView, id);
      if (multistationReorderButton == null) {
        break missingId;
      }

      id = R.id.multistation_switcher_container;
      LinearLayout multistationSwitcherContainer = ViewBindings.findChildViewById(rootView, id);
      if (multistationSwitcherContainer == null) {
        break missingId;
      }

      id = R.id.multisttion_bar;
      RelativeLayout multisttionBar = ViewBindings.findChildViewById(rootView, id);
      if (multisttionBar == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView for getRoot and once as multistationLayout, so
      // both names refer to one view.
      return new MultistationBinding((RelativeLayout) rootView, adBannerContainer,
          headerTitleTextview, indicatorImageView, listviewContainer, multistationBack,
          multistationButtonFirst, multistationButtonLast, multistationButtonLeft,
          multistationButtonRight, multistationHeader, multistationHeaderLabel,
          multistationIndicatior, multistationLayout, multistationListview, multistationNow,
          multistationReorderButton, multistationSwitcherContainer, multisttionBar);
    }
    // For example, if only multistation_now were missing, the first thirteen lookups succeed, the
    // fourteenth breaks out, and the message ends with the resource name of multistation_now.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
