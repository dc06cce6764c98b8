/*
 * Binds the header of the traffic list from traffic_list_header. inflate creates the tree and
 * hands its root to bind. bind casts the root as headerLayout and finds eight children: four
 * legend images, the legend layout, a play-all text, its layout and a progress image. The private
 * constructor sets each reference once in a public final field. A missing child makes bind throw a
 * NullPointerException that names the first ID not found, so every field of an instance is
 * non-null.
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

public final class TrafficListHeaderBinding implements ViewBinding {
  /**
   * The same object as headerLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind fills this from the root view itself, not from a lookup.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView imageBlack;

  @NonNull
  public final ImageView imageGreen;

  @NonNull
  public final ImageView imageRed;

  @NonNull
  public final ImageView imageYellow;

  @NonNull
  public final LinearLayout legendLayout;

  @NonNull
  public final TextView trafficPlayAll;

  @NonNull
  public final RelativeLayout trafficPlayAllLayout;

  @NonNull
  public final ImageView trafficPlayAllProgress;

  /**
   * Private; bind is the only path that creates an instance, and only after every lookup has
   * succeeded.
   */
  private TrafficListHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView imageBlack,
      @NonNull ImageView imageGreen, @NonNull ImageView imageRed, @NonNull ImageView imageYellow,
      @NonNull LinearLayout legendLayout, @NonNull TextView trafficPlayAll,
      @NonNull RelativeLayout trafficPlayAllLayout, @NonNull ImageView trafficPlayAllProgress) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.imageBlack = imageBlack;
    this.imageGreen = imageGreen;
    this.imageRed = imageRed;
    this.imageYellow = imageYellow;
    this.legendLayout = legendLayout;
    this.trafficPlayAll = trafficPlayAll;
    this.trafficPlayAllLayout = trafficPlayAllLayout;
    this.trafficPlayAllProgress = trafficPlayAllProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrafficListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrafficListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only shapes the layout params; the addView below attaches when
    // requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.traffic_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrafficListHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // The cast on the next line comes before id is first set; a ClassCastException from it skips
    // the missing-ID path, which reads id only after one of the breaks that follow an assignment.
    missingId: {
      // The root itself becomes headerLayout, because the child lookup only searches beneath the
      // root; a root that is not a RelativeLayout throws here.
      RelativeLayout headerLayout = (RelativeLayout) rootView;

      // The four legend images are checked in the order black, green, red, yellow; if several are
      // missing, the first of these is the one reported.
      id = R.id.image_black;
      ImageView imageBlack = ViewBindings.findChildViewById(rootView, id);
      if (imageBlack == null) {
        break missingId;
      }

      id = R.id.image_green;
      ImageView imageGreen = ViewBindings.findChildViewById(rootView, id);
      if (imageGreen == null) {
        break missingId;
      }

      id = R.id.image_red;
      ImageView imageRed = ViewBindings.findChildViewById(rootView, id);
      if (imageRed == null) {
        break missingId;
      }

      id = R.id.image_yellow;
      ImageView imageYellow = ViewBindings.findChildViewById(rootView, id);
      if (imageYellow == null) {
        break missingId;
      }

      id = R.id.legend_layout;
      LinearLayout legendLayout = ViewBindings.findChildViewById(rootView, id);
      if (legendLayout == null) {
        break missingId;
      }

      id = R.id.traffic_play_all;
      // Because the lookup is generic, a view with this ID that is not a TextView throws
      // ClassCastException at this assignment instead of giving null.
      TextView trafficPlayAll = ViewBindings.findChildViewById(rootView, id);
      if (trafficPlayAll == null) {
        break missingId;
      }

      id = R.id.traffic_play_all_layout;
      RelativeLayout trafficPlayAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (trafficPlayAllLayout == null) {
        break missingId;
      }

      id = R.id.traffic_play_all_progress;
      ImageView trafficPlayAllProgress = ViewBindings.findChildViewById(rootView, id);
      if (trafficPlayAllProgress == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as headerLayout.
      return new TrafficListHeaderBinding((RelativeLayout) rootView, headerLayout, imageBlack,
          imageGreen, imageRed, imageYellow, legendLayout, trafficPlayAll, trafficPlayAllLayout,
          trafficPlayAllProgress);
    }
    // With trafficPlayAllLayout missing, for example, the message ends in
    // id/traffic_play_all_layout; the lookups after it do not run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
