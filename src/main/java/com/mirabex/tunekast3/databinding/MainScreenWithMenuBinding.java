/*
 * Holds typed references to the views of the main_screen_with_menu layout, whose root must be a
 * DrawerLayout. The inflate overloads build the view tree and pass its root to bind. bind resolves
 * the navigation view and the vertical_anti_scroll view by ID and fails at once if either is
 * absent.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.google.android.material.navigation.NavigationView;

public final class MainScreenWithMenuBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as the root returned by getRoot, since bind fills both from the one view.
   */
  @NonNull
  public final DrawerLayout mainRoot;

  @NonNull
  public final NavigationView navView;

  /**
   * Typed as plain View, so any view class carrying the vertical_anti_scroll ID is accepted.
   */
  @NonNull
  public final View verticalAntiScroll;

  private MainScreenWithMenuBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout mainRoot,
      @NonNull NavigationView navView, @NonNull View verticalAntiScroll) {
    this.rootView = rootView;
    this.mainRoot = mainRoot;
    this.navView = navView;
    this.verticalAntiScroll = verticalAntiScroll;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenWithMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenWithMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for it, but attaching waits for
    // the addView below; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.main_screen_with_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenWithMenuBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block jumps to the error path after it, with id still holding the ID
    // whose lookup failed.
    missingId: {
      // The root itself is the drawer, so a root of another class throws ClassCastException here
      // rather than the missing-view error.
      DrawerLayout mainRoot = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.vertical_anti_scroll;
      View verticalAntiScroll = ViewBindings.findChildViewById(rootView, id);
      if (verticalAntiScroll == null) {
        break missingId;
      }

      return new MainScreenWithMenuBinding((DrawerLayout) rootView, mainRoot, navView,
          verticalAntiScroll);
    }
    // getResourceName turns the failed ID into a readable name; for example, a missing navigation
    // view gives a message ending in id/nav_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
