/*
 * Wraps the song_text layout, whose root is a single TextView, so the binding holds one view under
 * two names. inflate builds the view and passes it to bind, which casts the root and does no child
 * lookups.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mirabex.tunekast3.R;

public final class SongTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull
  public final TextView songText;

  private SongTextBinding(@NonNull TextView rootView, @NonNull TextView songText) {
    this.rootView = rootView;
    this.songText = songText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SongTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.song_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SongTextBinding bind(@NonNull View rootView) {
    // This explicit check is the only null guard, since bind makes no lookup that would fail
    // first. A null root gives the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type makes this cast throw ClassCastException.
    TextView songText = (TextView) rootView;

    return new SongTextBinding((TextView) rootView, songText);
  }
}
