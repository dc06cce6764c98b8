/*
 * Inflates the main_screen_first_start_layout resource and binds its RelativeLayout root, one
 * CheckBox and five ImageViews. inflate builds the tree and delegates to bind, which searches for
 * six ids in order. It throws NullPointerException naming the first id it cannot find. The root is
 * stored twice, as rootView and as mainFirstStartLayout, and both refer to the same object.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class MainScreenFirstStartLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A CheckBox, so its checked state can be read through this field. It is the only bound child
   * here that is not an ImageView.
   */
  @NonNull
  public final CheckBox mainFirstStartDoNotShow;

  /**
   * Bound as an ImageView. The assignment in bind throws ClassCastException if the view under
   * main_first_start_do_not_show_text is of another class.
   */
  @NonNull
  public final ImageView mainFirstStartDoNotShowText;

  @NonNull
  public final RelativeLayout mainFirstStartLayout;

  @NonNull
  public final ImageView mainFirstStartMoreInfoImage;

  @NonNull
  public final ImageView mainFirstStartMute;

  @NonNull
  public final ImageView mainFirstStartScrollPage;

  @NonNull
  public final ImageView mainFirstStartTapToContinue;

  private MainScreenFirstStartLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox mainFirstStartDoNotShow, @NonNull ImageView mainFirstStartDoNotShowText,
      @NonNull RelativeLayout mainFirstStartLayout, @NonNull ImageView mainFirstStartMoreInfoImage,
      @NonNull ImageView mainFirstStartMute, @NonNull ImageView mainFirstStartScrollPage,
      @NonNull ImageView mainFirstStartTapToContinue) {
    this.rootView = rootView;
    this.mainFirstStartDoNotShow = mainFirstStartDoNotShow;
    this.mainFirstStartDoNotShowText = mainFirstStartDoNotShowText;
    this.mainFirstStartLayout = mainFirstStartLayout;
    this.mainFirstStartMoreInfoImage = mainFirstStartMoreInfoImage;
    this.mainFirstStartMute = mainFirstStartMute;
    this.mainFirstStartScrollPage = mainFirstStartScrollPage;
    this.mainFirstStartTapToContinue = mainFirstStartTapToContinue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenFirstStartLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the returned root is detached and carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenFirstStartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. The parent only shapes layout params, and addView below
    // needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.main_screen_first_start_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenFirstStartLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.main_first_start_do_not_show;
      CheckBox mainFirstStartDoNotShow = ViewBindings.findChildViewById(rootView, id);
      if (mainFirstStartDoNotShow == null) {
        break missingId;
      }

      id = R.id.main_first_start_do_not_show_text;
      ImageView mainFirstStartDoNotShowText = ViewBindings.findChildViewById(rootView, id);
      if (mainFirstStartDoNotShowText == null) {
        break missingId;
      }

      // Taken from the root by cast, not searched, so id still holds
      // R.id.main_first_start_do_not_show_text here. A later failure overwrites it before
      // breaking.
      RelativeLayout mainFirstStartLayout = (RelativeLayout) rootView;

      id = R.id.main_first_start_more_info_image;
      ImageView mainFirstStartMoreInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (mainFirstStartMoreInfoImage == null) {
        break missingId;
      }

      id = R.id.main_first_start_mute;
      ImageView mainFirstStartMute = ViewBindings.findChildViewById(rootView, id);
      if (mainFirstStartMute == null) {
        break missingId;
      }

      id = R.id.main_first_start_scroll_page;
      ImageView mainFirstStartScrollPage = ViewBindings.findChildViewById(rootView, id);
      if (mainFirstStartScrollPage == null) {
        break missingId;
      }

      // Last of the six searches. If only main_first_start_tap_to_continue is missing, all earlier
      // lookups succeed and the message names this id.
      id = R.id.main_first_start_tap_to_continue;
      ImageView mainFirstStartTapToContinue = ViewBindings.findChildViewById(rootView, id);
      if (mainFirstStartTapToContinue == null) {
        break missingId;
      }

      return new MainScreenFirstStartLayoutBinding((RelativeLayout) rootView,
          mainFirstStartDoNotShow, mainFirstStartDoNotShowText, mainFirstStartLayout,
          mainFirstStartMoreInfoImage, mainFirstStartMute, mainFirstStartScrollPage,
          mainFirstStartTapToContinue);
    }
    // getResourceName resolves the id left by the failed step. A missing view is thus reported as
    // a NullPointerException carrying that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
