/*
 * Gives typed access to the views of the activity_login layout. The inflate methods build the view
 * tree from that layout and hand its root to bind. bind looks up each required child by id and
 * packs the results into one immutable holder, and getRoot hands back the top view. The root must
 * be a RelativeLayout. If a layout edit drops or renames one of these ids, bind throws an
 * exception naming the first id it cannot find.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.SendActivity;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerTop;

  @NonNull
  public final ImageView indicatorImageView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText loginEmailEd;

  @NonNull
  public final TextView loginForgetPassword;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final EditText loginPassEd;

  /**
   * Not a separate child: bind fills this with the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout loginRootLayout;

  @NonNull
  public final SendActivity.NonFocusingScrollView loginScrollLayout;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final TextView loginText2;

  /**
   * Private, so bind is the only way to get an instance, and bind only reaches this call once
   * every lookup has found its view.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerTop, @NonNull ImageView indicatorImageView,
      @NonNull Button loginButton, @NonNull EditText loginEmailEd,
      @NonNull TextView loginForgetPassword, @NonNull ImageView loginLogo,
      @NonNull EditText loginPassEd, @NonNull RelativeLayout loginRootLayout,
      @NonNull SendActivity.NonFocusingScrollView loginScrollLayout, @NonNull TextView loginText,
      @NonNull TextView loginText2) {
    this.rootView = rootView;
    this.headerTop = headerTop;
    this.indicatorImageView = indicatorImageView;
    this.loginButton = loginButton;
    this.loginEmailEd = loginEmailEd;
    this.loginForgetPassword = loginForgetPassword;
    this.loginLogo = loginLogo;
    this.loginPassEd = loginPassEd;
    this.loginRootLayout = loginRootLayout;
    this.loginScrollLayout = loginScrollLayout;
    this.loginText = loginText;
    this.loginText2 = loginText2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching; a given parent only supplies the root's layout params,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A labeled block: each failed lookup breaks out to the throw below with id still holding the
    // id that failed, and the return is reached only when every view was found. For example, if
    // header_top is present but indicator_image_view is not, the second check breaks and the
    // message names indicator_image_view.
    missingId: {
      id = R.id.header_top;
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_email_ed;
      EditText loginEmailEd = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailEd == null) {
        break missingId;
      }

      id = R.id.login_forget_password;
      TextView loginForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginForgetPassword == null) {
        break missingId;
      }

      id = R.id.login_logo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.login_pass_ed;
      EditText loginPassEd = ViewBindings.findChildViewById(rootView, id);
      if (loginPassEd == null) {
        break missingId;
      }

      // Taken by casting the root rather than by lookup, so a root that is not a RelativeLayout
      // throws ClassCastException here instead of the missing-view error.
      RelativeLayout loginRootLayout = (RelativeLayout) rootView;

      id = R.id.login_scroll_layout;
      SendActivity.NonFocusingScrollView loginScrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginScrollLayout == null) {
        break missingId;
      }

      id = R.id.login_text;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.login_text2;
      TextView loginText2 = ViewBindings.findChildViewById(rootView, id);
      if (loginText2 == null) {
        break missingId;
      }

      return new ActivityLoginBinding((RelativeLayout) rootView, headerTop, indicatorImageView,
          loginButton, loginEmailEd, loginForgetPassword, loginLogo, loginPassEd, loginRootLayout,
          loginScrollLayout, loginText, loginText2);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
