/*
 * Inflates the location_services_list_view resource and binds its RelativeLayout root, a ListView,
 * a title TextView and a title RelativeLayout. inflate builds the tree and passes it to bind,
 * which searches for three ids in a fixed order and throws on the first missing one. The root is
 * exposed twice, through getRoot and through locationServicesRootLayout, and both hold the same
 * object.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class LocationServicesListViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView locationServiceListView;

  @NonNull
  public final TextView locationServiceTitleText;

  /**
   * Same object as rootView and getRoot, not a separate descendant.
   */
  @NonNull
  public final RelativeLayout locationServicesRootLayout;

  @NonNull
  public final RelativeLayout locationServicesTitleLayout;

  private LocationServicesListViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView locationServiceListView, @NonNull TextView locationServiceTitleText,
      @NonNull RelativeLayout locationServicesRootLayout,
      @NonNull RelativeLayout locationServicesTitleLayout) {
    this.rootView = rootView;
    this.locationServiceListView = locationServiceListView;
    this.locationServiceTitleText = locationServiceTitleText;
    this.locationServicesRootLayout = locationServicesRootLayout;
    this.locationServicesTitleLayout = locationServicesTitleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationServicesListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationServicesListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView below, since inflation itself never
    // attaches.
    View root = inflater.inflate(R.layout.location_services_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationServicesListViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.location_service_list_view;
      ListView locationServiceListView = ViewBindings.findChildViewById(rootView, id);
      if (locationServiceListView == null) {
        break missingId;
      }

      id = R.id.location_service_title_text;
      TextView locationServiceTitleText = ViewBindings.findChildViewById(rootView, id);
      if (locationServiceTitleText == null) {
        break missingId;
      }

      // This field is the root itself, so it is taken by casting rather than by a child search,
      // which never returns the view it starts from. No missing-id check applies, and id keeps its
      // previous value.
      RelativeLayout locationServicesRootLayout = (RelativeLayout) rootView;

      // If the title layout is missing, id has been overwritten with
      // R.id.location_services_title_layout before the break, so the message names it rather than
      // the title text.
      id = R.id.location_services_title_layout;
      RelativeLayout locationServicesTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationServicesTitleLayout == null) {
        break missingId;
      }

      return new LocationServicesListViewBinding((RelativeLayout) rootView,
          locationServiceListView, locationServiceTitleText, locationServicesRootLayout,
          locationServicesTitleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
