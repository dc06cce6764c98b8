/*
 * Binds the record_method_layout views: a title, subtitle and cancel text, an items list, and four
 * choices, each made of a layout, an icon and a label. inflate loads the layout and passes its
 * root to bind. bind finds sixteen children by id and takes the root itself as recordMethodLayout.
 * The private constructor stores them all. A missing child ends binding with a
 * NullPointerException naming that id, so a returned binding has every field set.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class RecordMethodLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object as recordMethodLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout itemsLayout;

  @NonNull
  public final TextView recordAudio;

  @NonNull
  public final ImageView recordAudioIcon;

  @NonNull
  public final RelativeLayout recordAudioLayout;

  /**
   * Not a child: bind fills it with the root view cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout recordMethodLayout;

  @NonNull
  public final TextView recordVideo;

  @NonNull
  public final ImageView recordVideoIcon;

  @NonNull
  public final RelativeLayout recordVideoLayout;

  @NonNull
  public final TextView selectPicture;

  @NonNull
  public final ImageView selectPictureIcon;

  @NonNull
  public final RelativeLayout selectPictureLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView takePhoto;

  @NonNull
  public final ImageView takePhotoIcon;

  @NonNull
  public final RelativeLayout takePhotoLayout;

  @NonNull
  public final TextView title;

  /**
   * Arguments are matched by position, and many neighbours share a type. For example, recordAudio,
   * recordVideo, selectPicture and takePhoto are all TextViews, so bind must pass them in this
   * exact order or fields end up bound to the wrong views without any error.
   */
  private RecordMethodLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancel,
      @NonNull LinearLayout itemsLayout, @NonNull TextView recordAudio,
      @NonNull ImageView recordAudioIcon, @NonNull RelativeLayout recordAudioLayout,
      @NonNull RelativeLayout recordMethodLayout, @NonNull TextView recordVideo,
      @NonNull ImageView recordVideoIcon, @NonNull RelativeLayout recordVideoLayout,
      @NonNull TextView selectPicture, @NonNull ImageView selectPictureIcon,
      @NonNull RelativeLayout selectPictureLayout, @NonNull TextView subtitle,
      @NonNull TextView takePhoto, @NonNull ImageView takePhotoIcon,
      @NonNull RelativeLayout takePhotoLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.itemsLayout = itemsLayout;
    this.recordAudio = recordAudio;
    this.recordAudioIcon = recordAudioIcon;
    this.recordAudioLayout = recordAudioLayout;
    this.recordMethodLayout = recordMethodLayout;
    this.recordVideo = recordVideo;
    this.recordVideoIcon = recordVideoIcon;
    this.recordVideoLayout = recordVideoLayout;
    this.selectPicture = selectPicture;
    this.selectPictureIcon = selectPictureIcon;
    this.selectPictureLayout = selectPictureLayout;
    this.subtitle = subtitle;
    this.takePhoto = takePhoto;
    this.takePhotoIcon = takePhotoIcon;
    this.takePhotoLayout = takePhotoLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordMethodLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent, so nothing is attached and the root gets no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordMethodLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root for bind instead of the
    // parent. A true attachToParent with a null parent throws when addView runs.
    View root = inflater.inflate(R.layout.record_method_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordMethodLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that breaking out on a null result leaves the missing
    // view's id behind for the message below. The block ends at the first missing view.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.items_layout;
      LinearLayout itemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLayout == null) {
        break missingId;
      }

      id = R.id.record_audio;
      TextView recordAudio = ViewBindings.findChildViewById(rootView, id);
      if (recordAudio == null) {
        break missingId;
      }

      id = R.id.record_audio_icon;
      ImageView recordAudioIcon = ViewBindings.findChildViewById(rootView, id);
      if (recordAudioIcon == null) {
        break missingId;
      }

      id = R.id.record_audio_layout;
      RelativeLayout recordAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordAudioLayout == null) {
        break missingId;
      }

      // Takes the root directly, with no lookup and no null check. A root that is not a
      // RelativeLayout throws ClassCastException here, after the first five lookups.
      RelativeLayout recordMethodLayout = (RelativeLayout) rootView;

      id = R.id.record_video;
      TextView recordVideo = ViewBindings.findChildViewById(rootView, id);
      if (recordVideo == null) {
        break missingId;
      }

      id = R.id.record_video_icon;
      ImageView recordVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (recordVideoIcon == null) {
        break missingId;
      }

      id = R.id.record_video_layout;
      RelativeLayout recordVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordVideoLayout == null) {
        break missingId;
      }

      id = R.id.select_picture;
      TextView selectPicture = ViewBindings.findChildViewById(rootView, id);
      if (selectPicture == null) {
        break missingId;
      }

      id = R.id.select_picture_icon;
      ImageView selectPictureIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectPictureIcon == null) {
        break missingId;
      }

      id = R.id.select_picture_layout;
      RelativeLayout selectPictureLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectPictureLayout == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.take_photo;
      TextView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      id = R.id.take_photo_icon;
      ImageView takePhotoIcon = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoIcon == null) {
        break missingId;
      }

      id = R.id.take_photo_layout;
      RelativeLayout takePhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoLayout == null) {
        break missingId;
      }

      // This is the last lookup. Past it, all sixteen children are known to exist.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as recordMethodLayout, and both refer to the same
      // view.
      return new RecordMethodLayoutBinding((RelativeLayout) rootView, cancel, itemsLayout,
          recordAudio, recordAudioIcon, recordAudioLayout, recordMethodLayout, recordVideo,
          recordVideoIcon, recordVideoLayout, selectPicture, selectPictureIcon, selectPictureLayout,
          subtitle, takePhoto, takePhotoIcon, takePhotoLayout, title);
    }
    // Only reached by a break, so id holds the first lookup that failed. For example, if
    // take_photo_icon is absent, the thirteen earlier lookups succeed and the message names
    // take_photo_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
