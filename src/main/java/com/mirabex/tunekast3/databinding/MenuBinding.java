/*
 * Binds the menu layout: a RelativeLayout holding an element container, a footer, a list, three
 * image views and an included header. bind looks up each child by ID in a fixed order and hands
 * the header subtree to MenuHeaderLayoutBinding.bind. A layout that binds here therefore needs
 * both its own IDs and the header's station image. The first missing ID stops the lookup and is
 * named in the thrown exception.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class MenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout menuElements;

  @NonNull
  public final LinearLayout menuFooter;

  /**
   * A nested binding rather than a view; its root is the view found under menu_header.
   */
  @NonNull
  public final MenuHeaderLayoutBinding menuHeader;

  @NonNull
  public final ListView menuItemsList;

  @NonNull
  public final ImageView menuUnderButton1;

  @NonNull
  public final ImageView menuUnderButton2;

  @NonNull
  public final ImageView menuUnderButton3;

  private MenuBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout menuElements,
      @NonNull LinearLayout menuFooter, @NonNull MenuHeaderLayoutBinding menuHeader,
      @NonNull ListView menuItemsList, @NonNull ImageView menuUnderButton1,
      @NonNull ImageView menuUnderButton2, @NonNull ImageView menuUnderButton3) {
    this.rootView = rootView;
    this.menuElements = menuElements;
    this.menuFooter = menuFooter;
    this.menuHeader = menuHeader;
    this.menuItemsList = menuItemsList;
    this.menuUnderButton1 = menuUnderButton1;
    this.menuUnderButton2 = menuUnderButton2;
    this.menuUnderButton3 = menuUnderButton3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent supplies layout params only; attaching happens in the addView below, which needs
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id set to the ID just searched, so only the
    // first missing view is reported, and the order of the lookups below decides which one that
    // is.
    missingId: {
      id = R.id.menu_elements;
      // The result type comes from this local, so a view of another class under this ID throws
      // ClassCastException, not the missing-view error.
      RelativeLayout menuElements = ViewBindings.findChildViewById(rootView, id);
      if (menuElements == null) {
        break missingId;
      }

      id = R.id.menu_footer;
      LinearLayout menuFooter = ViewBindings.findChildViewById(rootView, id);
      if (menuFooter == null) {
        break missingId;
      }

      id = R.id.menu_header;
      View menuHeader = ViewBindings.findChildViewById(rootView, id);
      if (menuHeader == null) {
        break missingId;
      }
      // If the header lacks its station image, the exception comes from
      // MenuHeaderLayoutBinding.bind and names menu_station_image, not an ID of this layout.
      MenuHeaderLayoutBinding binding_menuHeader = MenuHeaderLayoutBinding.bind(menuHeader);

      id = R.id.menu_items_list;
      ListView menuItemsList = ViewBindings.findChildViewById(rootView, id);
      if (menuItemsList == null) {
        break missingId;
      }

      id = R.id.menu_under_button_1;
      ImageView menuUnderButton1 = ViewBindings.findChildViewById(rootView, id);
      if (menuUnderButton1 == null) {
        break missingId;
      }

      id = R.id.menu_under_button_2;
      ImageView menuUnderButton2 = ViewBindings.findChildViewById(rootView, id);
      if (menuUnderButton2 == null) {
        break missingId;
      }

      id = R.id.menu_under_button_3;
      ImageView menuUnderButton3 = ViewBindings.findChildViewById(rootView, id);
      if (menuUnderButton3 == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it must be a RelativeLayout for the binding to be
      // built.
      return new MenuBinding((RelativeLayout) rootView, menuElements, menuFooter,
          binding_menuHeader, menuItemsList, menuUnderButton1, menuUnderButton2, menuUnderButton3);
    }
    // For example, a layout without the third button produces "Missing required view with ID: "
    // followed by a resource name ending in id/menu_under_button_3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
