/*
 * Binds the activity_media layout to typed fields. inflate builds the view tree and passes its
 * root to bind, which resolves every required child id, including a CameraX PreviewView and a
 * SurfaceView, and returns a holder with all of them. One child, the view with id permissions, is
 * wrapped in its own binding class, so this holder owns a nested binding rather than a plain view.
 * The root must be a RelativeLayout. A missing id makes bind throw with that id's resource name,
 * and ids are checked in the order they are written.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class ActivityMediaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout indicatorImageLayout;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * Declared as a plain View, so bind accepts any view type under this id.
   */
  @NonNull
  public final View mediaBlackOverlay;

  @NonNull
  public final ImageView mediaFacingView;

  @NonNull
  public final ImageView mediaFlashView;

  @NonNull
  public final ImageView mediaHeaderBackButton;

  @NonNull
  public final ImageView mediaHeaderCloseButton;

  @NonNull
  public final RelativeLayout mediaHeaderLayout;

  @NonNull
  public final ImageView mediaLibraryButton;

  @NonNull
  public final ImageView mediaPhotoButton;

  @NonNull
  public final PreviewView mediaPreviewView;

  @NonNull
  public final TextView mediaRecordTimerView;

  /**
   * Filled by bind with the root view, so it is the same object as the result of getRoot.
   */
  @NonNull
  public final RelativeLayout mediaRootLayout;

  @NonNull
  public final RelativeLayout mediaStateButtonsLayout;

  @NonNull
  public final SurfaceView mediaSurfaceView;

  @NonNull
  public final ImageView mediaTakePhotoView;

  @NonNull
  public final ImageView mediaVideoButton;

  /**
   * Holds a second binding built over the view with id permissions, not that view itself.
   */
  @NonNull
  public final Tk8PermissionDialogLayoutBinding permissions;

  /**
   * Private: bind is the only caller, and it reaches this only after every lookup has succeeded.
   */
  private ActivityMediaBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout indicatorImageLayout, @NonNull ImageView indicatorImageView,
      @NonNull View mediaBlackOverlay, @NonNull ImageView mediaFacingView,
      @NonNull ImageView mediaFlashView, @NonNull ImageView mediaHeaderBackButton,
      @NonNull ImageView mediaHeaderCloseButton, @NonNull RelativeLayout mediaHeaderLayout,
      @NonNull ImageView mediaLibraryButton, @NonNull ImageView mediaPhotoButton,
      @NonNull PreviewView mediaPreviewView, @NonNull TextView mediaRecordTimerView,
      @NonNull RelativeLayout mediaRootLayout, @NonNull RelativeLayout mediaStateButtonsLayout,
      @NonNull SurfaceView mediaSurfaceView, @NonNull ImageView mediaTakePhotoView,
      @NonNull ImageView mediaVideoButton,
      @NonNull Tk8PermissionDialogLayoutBinding permissions) {
    this.rootView = rootView;
    this.indicatorImageLayout = indicatorImageLayout;
    this.indicatorImageView = indicatorImageView;
    this.mediaBlackOverlay = mediaBlackOverlay;
    this.mediaFacingView = mediaFacingView;
    this.mediaFlashView = mediaFlashView;
    this.mediaHeaderBackButton = mediaHeaderBackButton;
    this.mediaHeaderCloseButton = mediaHeaderCloseButton;
    this.mediaHeaderLayout = mediaHeaderLayout;
    this.mediaLibraryButton = mediaLibraryButton;
    this.mediaPhotoButton = mediaPhotoButton;
    this.mediaPreviewView = mediaPreviewView;
    this.mediaRecordTimerView = mediaRecordTimerView;
    this.mediaRootLayout = mediaRootLayout;
    this.mediaStateButtonsLayout = mediaStateButtonsLayout;
    this.mediaSurfaceView = mediaSurfaceView;
    this.mediaTakePhotoView = mediaTakePhotoView;
    this.mediaVideoButton = mediaVideoButton;
    this.permissions = permissions;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater; a given parent only shapes the root's layout
    // params.
    View root = inflater.inflate(R.layout.activity_media, parent, false);
    if (attachToParent) {
      // With attachToParent true a null parent makes this call throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each null lookup breaks out of this labeled block with id holding the failed id. For
    // example, if every view through media_preview_view is found but media_record_timer_view is
    // not, the break leaves id at media_record_timer_view, and that name goes into the message.
    missingId: {
      id = R.id.indicator_image_layout;
      RelativeLayout indicatorImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageLayout == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.media_black_overlay;
      View mediaBlackOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mediaBlackOverlay == null) {
        break missingId;
      }

      id = R.id.media_facing_view;
      ImageView mediaFacingView = ViewBindings.findChildViewById(rootView, id);
      if (mediaFacingView == null) {
        break missingId;
      }

      id = R.id.media_flash_view;
      ImageView mediaFlashView = ViewBindings.findChildViewById(rootView, id);
      if (mediaFlashView == null) {
        break missingId;
      }

      id = R.id.media_header_back_button;
      ImageView mediaHeaderBackButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaHeaderBackButton == null) {
        break missingId;
      }

      id = R.id.media_header_close_button;
      ImageView mediaHeaderCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaHeaderCloseButton == null) {
        break missingId;
      }

      id = R.id.media_header_layout;
      RelativeLayout mediaHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaHeaderLayout == null) {
        break missingId;
      }

      id = R.id.media_library_button;
      ImageView mediaLibraryButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaLibraryButton == null) {
        break missingId;
      }

      id = R.id.media_photo_button;
      ImageView mediaPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaPhotoButton == null) {
        break missingId;
      }

      id = R.id.media_preview_view;
      PreviewView mediaPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreviewView == null) {
        break missingId;
      }

      id = R.id.media_record_timer_view;
      TextView mediaRecordTimerView = ViewBindings.findChildViewById(rootView, id);
      if (mediaRecordTimerView == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root of another type throws ClassCastException
      // here, not the missing-view error.
      RelativeLayout mediaRootLayout = (RelativeLayout) rootView;

      id = R.id.media_state_buttons_layout;
      RelativeLayout mediaStateButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaStateButtonsLayout == null) {
        break missingId;
      }

      id = R.id.media_surface_view;
      SurfaceView mediaSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (mediaSurfaceView == null) {
        break missingId;
      }

      id = R.id.media_take_photo_view;
      ImageView mediaTakePhotoView = ViewBindings.findChildViewById(rootView, id);
      if (mediaTakePhotoView == null) {
        break missingId;
      }

      id = R.id.media_video_button;
      ImageView mediaVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaVideoButton == null) {
        break missingId;
      }

      // Checked last, so a missing permissions view is only reported when every earlier id was
      // found.
      id = R.id.permissions;
      View permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }
      // No catch surrounds the nested bind, so any exception it throws leaves this method
      // unchanged.
      Tk8PermissionDialogLayoutBinding binding_permissions = Tk8PermissionDialogLayoutBinding.bind(permissions);

      return new ActivityMediaBinding((RelativeLayout) rootView, indicatorImageLayout,
          indicatorImageView, mediaBlackOverlay, mediaFacingView, mediaFlashView,
          mediaHeaderBackButton, mediaHeaderCloseButton, mediaHeaderLayout, mediaLibraryButton,
          mediaPhotoButton, mediaPreviewView, mediaRecordTimerView, mediaRootLayout,
          mediaStateButtonsLayout, mediaSurfaceView, mediaTakePhotoView, mediaVideoButton,
          binding_permissions);
    }
    // getResourceName gives the package:type/entry form of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, with the id name appended to the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
