/*
 * Inflates the main_screen resource and binds its RelativeLayout root, a menuFrame RelativeLayout,
 * a plain View and a nested MenuBinding. bind finds the main_menu view first and builds the nested
 * binding from it at once, then resolves the remaining ids. Any missing id ends in a
 * NullPointerException naming it.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class MainScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as MenuBinding rather than as a view, so the menu's own children are reached through
   * this nested binding.
   */
  @NonNull
  public final MenuBinding mainMenu;

  @NonNull
  public final RelativeLayout mainRoot;

  @NonNull
  public final RelativeLayout menuFrame;

  @NonNull
  public final View verticalAntiScroll;

  private MainScreenBinding(@NonNull RelativeLayout rootView, @NonNull MenuBinding mainMenu,
      @NonNull RelativeLayout mainRoot, @NonNull RelativeLayout menuFrame,
      @NonNull View verticalAntiScroll) {
    this.rootView = rootView;
    this.mainMenu = mainMenu;
    this.mainRoot = mainRoot;
    this.menuFrame = menuFrame;
    this.verticalAntiScroll = verticalAntiScroll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.main_menu;
      View mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }
      // Runs before menuFrame and vertical_anti_scroll are looked up. An exception from the nested
      // bind is not caught here and surfaces ahead of any missing id in this layout.
      MenuBinding binding_mainMenu = MenuBinding.bind(mainMenu);

      // mainRoot is the root view itself, the same object getRoot returns, so it needs no search
      // and no null check.
      RelativeLayout mainRoot = (RelativeLayout) rootView;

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

      return new MainScreenBinding((RelativeLayout) rootView, binding_mainMenu, mainRoot, menuFrame,
          verticalAntiScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
