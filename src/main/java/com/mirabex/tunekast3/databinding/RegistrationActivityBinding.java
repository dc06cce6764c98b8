/*
 * Binds the registration screen: a ScrollView root containing a content LinearLayout, text and
 * button RelativeLayouts, continue and second continue buttons, a station ImageView, and
 * description and privacy TextViews. Inflation goes through bind, which checks each required child
 * by id in a fixed order and builds the binding only when all are present. If a child is missing,
 * bind throws naming the first absent id. The root ScrollView is exposed twice, through getRoot
 * and the registrationLayout field.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class RegistrationActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button fbContinueButton;

  /**
   * Same object as rootView, since bind casts the root to ScrollView for both.
   */
  @NonNull
  public final ScrollView registrationLayout;

  @NonNull
  public final ImageView stationLogo;

  @NonNull
  public final RelativeLayout textContentLayout;

  @NonNull
  public final TextView textDescriptionView;

  @NonNull
  public final TextView textPrivacyView;

  /**
   * Reachable only from bind, so every field is checked non-null or is the cast root.
   */
  private RegistrationActivityBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout buttons, @NonNull LinearLayout contentLayout,
      @NonNull Button continueButton, @NonNull Button fbContinueButton,
      @NonNull ScrollView registrationLayout, @NonNull ImageView stationLogo,
      @NonNull RelativeLayout textContentLayout, @NonNull TextView textDescriptionView,
      @NonNull TextView textPrivacyView) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.contentLayout = contentLayout;
    this.continueButton = continueButton;
    this.fbContinueButton = fbContinueButton;
    this.registrationLayout = registrationLayout;
    this.stationLogo = stationLogo;
    this.textContentLayout = textContentLayout;
    this.textDescriptionView = textDescriptionView;
    this.textPrivacyView = textPrivacyView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, and attaching is done separately so that the inflated
    // root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.registration_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Lookups run in source order, so when several children are absent the reported id is the
    // earliest. For example, with both continue_button and text_privacy_view missing, the
    // exception names continue_button.
    missingId: {
      id = R.id.buttons;
      RelativeLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.fb_continue_button;
      Button fbContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (fbContinueButton == null) {
        break missingId;
      }

      // The root is cast here, in the middle of the lookups. A root that is not a ScrollView
      // therefore throws ClassCastException before station_logo and the later children are
      // checked.
      ScrollView registrationLayout = (ScrollView) rootView;

      id = R.id.station_logo;
      ImageView stationLogo = ViewBindings.findChildViewById(rootView, id);
      if (stationLogo == null) {
        break missingId;
      }

      id = R.id.text_content_layout;
      RelativeLayout textContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (textContentLayout == null) {
        break missingId;
      }

      id = R.id.text_description_view;
      TextView textDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionView == null) {
        break missingId;
      }

      id = R.id.text_privacy_view;
      TextView textPrivacyView = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyView == null) {
        break missingId;
      }

      return new RegistrationActivityBinding((ScrollView) rootView, buttons, contentLayout,
          continueButton, fbContinueButton, registrationLayout, stationLogo, textContentLayout,
          textDescriptionView, textPrivacyView);
    }
    // Converts the failing numeric id back to its "package:id/name" resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
