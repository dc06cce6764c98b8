/*
 * Binds the playlist_item layout under its LinearLayout root. It exposes RelativeLayout cells,
 * RoundedImageView images, RelativeLayout text containers, and first-, second- and third-line
 * TextViews as twelve public fields. bind looks up each view by ID in the order of the fields, and
 * the constructor only stores what bind found. As in the other bindings, a lookup that returns
 * null halts bind and raises a NullPointerException naming the ID. inflate only creates the tree,
 * optionally attaches it, and calls bind.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.RoundedImageView;

public final class PlaylistItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout cellLayout1;

  @NonNull
  public final RelativeLayout cellLayout2;

  @NonNull
  public final TextView firstLineTextview;

  @NonNull
  public final TextView firstLineTextview1;

  /**
   * RoundedImageView is a view class from the app's own views package; bind obtains it through the
   * same typed lookup as the platform widgets.
   */
  @NonNull
  public final RoundedImageView imageview;

  @NonNull
  public final RoundedImageView imageview1;

  @NonNull
  public final TextView secondLineTextview;

  @NonNull
  public final TextView secondLineTextview1;

  @NonNull
  public final RelativeLayout textLayout;

  @NonNull
  public final RelativeLayout textLayout1;

  @NonNull
  public final TextView thirdLineTextview;

  @NonNull
  public final TextView thirdLineTextview1;

  /**
   * Private, so every instance passes through bind and has all twelve child fields non-null.
   */
  private PlaylistItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout cellLayout1, @NonNull RelativeLayout cellLayout2,
      @NonNull TextView firstLineTextview, @NonNull TextView firstLineTextview1,
      @NonNull RoundedImageView imageview, @NonNull RoundedImageView imageview1,
      @NonNull TextView secondLineTextview, @NonNull TextView secondLineTextview1,
      @NonNull RelativeLayout textLayout, @NonNull RelativeLayout textLayout1,
      @NonNull TextView thirdLineTextview, @NonNull TextView thirdLineTextview1) {
    this.rootView = rootView;
    this.cellLayout1 = cellLayout1;
    this.cellLayout2 = cellLayout2;
    this.firstLineTextview = firstLineTextview;
    this.firstLineTextview1 = firstLineTextview1;
    this.imageview = imageview;
    this.imageview1 = imageview1;
    this.secondLineTextview = secondLineTextview;
    this.secondLineTextview1 = secondLineTextview1;
    this.textLayout = textLayout;
    this.textLayout1 = textLayout1;
    this.thirdLineTextview = thirdLineTextview;
    this.thirdLineTextview1 = thirdLineTextview1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached row; the caller decides where and when to add getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching is left to the next
    // step.
    View root = inflater.inflate(R.layout.playlist_item, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup reports its name.
    int id;
    // Twelve lookups run in sequence; the first that returns null breaks out of this block with id
    // still naming that view, and the code after the block turns it into the exception.
    missingId: {
      id = R.id.cell_layout1;
      RelativeLayout cellLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (cellLayout1 == null) {
        break missingId;
      }

      // Checked after cell_layout1, so if both cells are absent the message names cell_layout1.
      id = R.id.cell_layout2;
      RelativeLayout cellLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (cellLayout2 == null) {
        break missingId;
      }

      id = R.id.first_line_textview;
      TextView firstLineTextview = ViewBindings.findChildViewById(rootView, id);
      if (firstLineTextview == null) {
        break missingId;
      }

      id = R.id.first_line_textview;
      TextView firstLineTextview1 = ViewBindings.findChildViewById(rootView, id);
      if (firstLineTextview1 == null) {
        break missingId;
      }

      // Typed through the generic result of findChildViewById, so a view with this ID that is not
      // a RoundedImageView fails with ClassCastException on assignment.
      id = R.id.imageview;
      RoundedImageView imageview = ViewBindings.findChildViewById(rootView, id);
      if (imageview == null) {
        break missingId;
      }

      id = R.id.imageview;
      RoundedImageView imageview1 = ViewBindings.findChildViewById(rootView, id);
      if (imageview1 == null) {
        break missingId;
      }

      id = R.id.second_line_textview;
      TextView secondLineTextview = ViewBindings.findChildViewById(rootView, id);
      if (secondLineTextview == null) {
        break missingId;
      }

      id = R.id.second_line_textview;
      TextView secondLineTextview1 = ViewBindings.findChildViewById(rootView, id);
      if (secondLineTextview1 == null) {
        break missingId;
      }

      id = R.id.text_layout;
      RelativeLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.text_layout;
      RelativeLayout textLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (textLayout1 == null) {
        break missingId;
      }

      id = R.id.third_line_textview;
      TextView thirdLineTextview = ViewBindings.findChildViewById(rootView, id);
      if (thirdLineTextview == null) {
        break missingId;
      }

      id = R.id.third_line_textview;
      TextView thirdLineTextview1 = ViewBindings.findChildViewById(rootView, id);
      if (thirdLineTextview1 == null) {
        break missingId;
      }

      // Reached only when every lookup was non-null; casting the root to LinearLayout throws
      // ClassCastException if the layout's root has another type.
      return new PlaylistItemBinding((LinearLayout) rootView, cellLayout1, cellLayout2,
          firstLineTextview, firstLineTextview1, imageview, imageview1, secondLineTextview,
          secondLineTextview1, textLayout, textLayout1, thirdLineTextview, thirdLineTextview1);
    }
    // For example, a missing cell_layout2 produces a message ending in
    // com.mirabex.tunekast3:id/cell_layout2, the full resource name of the failed ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
