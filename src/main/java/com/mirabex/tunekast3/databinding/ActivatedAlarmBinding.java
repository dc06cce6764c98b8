/*
 * Binds the views of the activated_alarm layout to typed fields, so callers reach them without
 * doing their own id lookups. inflate builds the layout and passes its root to bind. bind finds
 * each required descendant by id in a fixed order and builds the binding only when every one is
 * present. If a lookup returns null, bind throws a NullPointerException naming that resource. The
 * root itself must be a RelativeLayout, since bind casts it to one.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class ActivatedAlarmBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns. It is the same object as activatedAlarmLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View activatedAlarmDiv;

  @NonNull
  public final RelativeLayout activatedAlarmIndicatior;

  @NonNull
  public final ImageView activatedAlarmIndicatorImageView;

  /**
   * This view is not found by id; bind fills it with the root view itself.
   */
  @NonNull
  public final RelativeLayout activatedAlarmLayout;

  @NonNull
  public final TextView activatedAlarmNow;

  @NonNull
  public final Button activatedAlarmOffButton;

  @NonNull
  public final Button activatedAlarmSnoozeButton;

  @NonNull
  public final RelativeLayout activatedAlarmView;

  @NonNull
  public final WebView activatedAlarmWebview;

  @NonNull
  public final RelativeLayout adBannerContainer;

  private ActivatedAlarmBinding(@NonNull RelativeLayout rootView, @NonNull View activatedAlarmDiv,
      @NonNull RelativeLayout activatedAlarmIndicatior,
      @NonNull ImageView activatedAlarmIndicatorImageView,
      @NonNull RelativeLayout activatedAlarmLayout, @NonNull TextView activatedAlarmNow,
      @NonNull Button activatedAlarmOffButton, @NonNull Button activatedAlarmSnoozeButton,
      @NonNull RelativeLayout activatedAlarmView, @NonNull WebView activatedAlarmWebview,
      @NonNull RelativeLayout adBannerContainer) {
    this.rootView = rootView;
    this.activatedAlarmDiv = activatedAlarmDiv;
    this.activatedAlarmIndicatior = activatedAlarmIndicatior;
    this.activatedAlarmIndicatorImageView = activatedAlarmIndicatorImageView;
    this.activatedAlarmLayout = activatedAlarmLayout;
    this.activatedAlarmNow = activatedAlarmNow;
    this.activatedAlarmOffButton = activatedAlarmOffButton;
    this.activatedAlarmSnoozeButton = activatedAlarmSnoozeButton;
    this.activatedAlarmView = activatedAlarmView;
    this.activatedAlarmWebview = activatedAlarmWebview;
    this.adBannerContainer = adBannerContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivatedAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not applied, and the view
    // comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivatedAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes inflate return the layout's own root rather than the
    // parent, and bind needs that root. A given parent still supplies the layout parameters. The
    // view is added afterwards only on request, so attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activated_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivatedAlarmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding the missing view's id, which
    // skips the constructor. Only the first missing id in this order is reported, even if later
    // ones are missing too.
    missingId: {
      id = R.id.activated_alarm_div;
      View activatedAlarmDiv = ViewBindings.findChildViewById(rootView, id);
      if (activatedAlarmDiv == null) {
        break missingId;
      }

      id = R.id.activated_alarm_indicatior;
      RelativeLayout activatedAlarmIndicatior = ViewBindings.findChildViewById(rootView, id);
      if (activatedAlarmIndicatior == null) {
        break missingId;
      }

      id = R.id.activated_alarm_indicator_image_view;
      ImageView activatedAlarmIndicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (activatedAlarmIndicatorImageView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so this step can never break out. A root of any
      // other type throws ClassCastException instead of the missing-view error.
      RelativeLayout activatedAlarmLayout = (RelativeLayout) rootView;

      id = R.id.activated_alarm_now;
      TextView activatedAlarmNow = ViewBindings.findChildViewById(rootView, id);
      if (activatedAlarmNow == null) {
        break missingId;
      }

      id = R.id.activated_alarm__off_button;
      Button activatedAlarmOffButton = ViewBindings.findChildViewById(rootView, id);
      if (activatedAlarmOffButton == null) {
        break missingId;
      }

      id = R.id.activated_alarm_snooze_button;
      Button activatedAlarmSnoozeButton = ViewBindings.findChildViewById(rootView, id);
      if (activatedAlarmSnoozeButton == null) {
        break missingId;
      }

      id = R.id.activated_alarm_view;
      RelativeLayout activatedAlarmView = ViewBindings.findChildViewById(rootView, id);
      if (activatedAlarmView == null) {
        break missingId;
      }

      id = R.id.activated_alarm__webview;
      WebView activatedAlarmWebview = ViewBindings.findChildViewById(rootView, id);
      if (activatedAlarmWebview == null) {
        break missingId;
      }

      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      return new ActivatedAlarmBinding((RelativeLayout) rootView, activatedAlarmDiv,
          activatedAlarmIndicatior, activatedAlarmIndicatorImageView, activatedAlarmLayout,
          activatedAlarmNow, activatedAlarmOffButton, activatedAlarmSnoozeButton, activatedAlarmView,
          activatedAlarmWebview, adBannerContainer);
    }
    // getResourceName returns the package:type/entry form, so the message names the id rather than
    // printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
