/*
 * Binds the main_screen_with_drawer_and_old_menu resource, whose root is a DrawerLayout holding a
 * menu frame, an included menu and a view with id vertical_anti_scroll. bind checks these three
 * ids in order and wraps the included menu in MenuBinding. It fails with an exception that names
 * the first missing id. inflate creates the tree and routes it through bind.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class MainScreenWithDrawerAndOldMenuBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A nested binding built from the view with id main_menu; the views inside that subtree are
   * reached through its fields.
   */
  @NonNull
  public final MenuBinding mainMenu;

  /**
   * The same object as the root that getRoot returns, filled by cast.
   */
  @NonNull
  public final DrawerLayout mainRoot;

  @NonNull
  public final RelativeLayout menuFrame;

  @NonNull
  public final View verticalAntiScroll;

  private MainScreenWithDrawerAndOldMenuBinding(@NonNull DrawerLayout rootView,
      @NonNull MenuBinding mainMenu, @NonNull DrawerLayout mainRoot,
      @NonNull RelativeLayout menuFrame, @NonNull View verticalAntiScroll) {
    this.rootView = rootView;
    this.mainMenu = mainMenu;
    this.mainRoot = mainRoot;
    this.menuFrame = menuFrame;
    this.verticalAntiScroll = verticalAntiScroll;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenWithDrawerAndOldMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenWithDrawerAndOldMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_screen_with_drawer_and_old_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any addView has already happened, so a failure in bind leaves the root attached to parent.
    return bind(root);
  }

  @NonNull
  public static MainScreenWithDrawerAndOldMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.main_menu;
      View mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }
      // MenuBinding.bind runs before menuFrame and vertical_anti_scroll are looked up, so an
      // exception from it comes before theirs.
      MenuBinding binding_mainMenu = MenuBinding.bind(mainMenu);

      // The root is cast, not searched for, since findChildViewById looks only below it; a root
      // that is not a DrawerLayout throws ClassCastException here.
      DrawerLayout mainRoot = (DrawerLayout) rootView;

      id = R.id.menuFrame;
      RelativeLayout menuFrame = ViewBindings.findChildViewById(rootView, id);
      if (menuFrame == null) {
        break missingId;
      }

      id = R.id.vertical_anti_scroll;
      View verticalAntiScroll = ViewBindings.findChildViewById(rootView, id);
      if (verticalAntiScroll == null) {
        break missingId;
      }

      return new MainScreenWithDrawerAndOldMenuBinding((DrawerLayout) rootView, binding_mainMenu,
          mainRoot, menuFrame, verticalAntiScroll);
    }
    // id holds the failed lookup, and getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
