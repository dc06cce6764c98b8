/*
 * Binds the main_screen_registration_layout resource, a RelativeLayout root that must contain a
 * WebView with id main_auth_web_view. inflate builds that tree and passes it to bind. bind returns
 * a binding only when the WebView is found, and otherwise throws an exception that names the id.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class MainScreenRegistrationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout mainAuthLayout;

  @NonNull
  public final WebView mainAuthWebView;

  /**
   * Private; bind calls it only after the WebView lookup has succeeded.
   */
  private MainScreenRegistrationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainAuthLayout, @NonNull WebView mainAuthWebView) {
    this.rootView = rootView;
    this.mainAuthLayout = mainAuthLayout;
    this.mainAuthWebView = mainAuthWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenRegistrationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the caller must add the returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenRegistrationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_screen_registration_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenRegistrationLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // mainAuthLayout is the root itself, cast before any lookup, so a root of another type fails
      // with ClassCastException before the WebView is searched for.
      RelativeLayout mainAuthLayout = (RelativeLayout) rootView;

      id = R.id.main_auth_web_view;
      WebView mainAuthWebView = ViewBindings.findChildViewById(rootView, id);
      if (mainAuthWebView == null) {
        break missingId;
      }

      return new MainScreenRegistrationLayoutBinding((RelativeLayout) rootView, mainAuthLayout,
          mainAuthWebView);
    }
    // Reached only from the single break above, so the name is always that of main_auth_web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
