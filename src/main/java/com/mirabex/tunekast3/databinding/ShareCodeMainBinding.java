/*
 * Gives typed, non-null access to the views of the share_code_main layout. Either inflate method
 * builds the view tree and passes its root to bind. bind looks up each required child by ID and
 * then builds the instance through the private constructor. bind can also wrap a tree that was
 * inflated elsewhere. All fields are final and set once, so a binding keeps pointing at the tree
 * it was bound to.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class ShareCodeMainBinding implements ViewBinding {
  /**
   * The root passed to bind, which getRoot returns. content holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView Cancel;

  @NonNull
  public final TextView Email;

  @NonNull
  public final ImageView Facebook;

  @NonNull
  public final ImageView Twitter;

  /**
   * Not found by ID: bind casts the root itself, so content and getRoot() are the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView shareTitle;

  private ShareCodeMainBinding(@NonNull RelativeLayout rootView, @NonNull TextView Cancel,
      @NonNull TextView Email, @NonNull ImageView Facebook, @NonNull ImageView Twitter,
      @NonNull RelativeLayout content, @NonNull TextView shareTitle) {
    this.rootView = rootView;
    this.Cancel = Cancel;
    this.Email = Email;
    this.Facebook = Facebook;
    this.Twitter = Twitter;
    this.content = content;
    this.shareTitle = shareTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareCodeMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout parameters
    // against, and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareCodeMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters and the
    // add happens below. Passing attachToParent as true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.share_code_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareCodeMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Every break from this block comes right after an assignment to id, so the code after the
    // block knows which lookup failed. Lookups search only below the root, because
    // ViewBindings.findChildViewById walks the root's children and does not match the root itself.
    missingId: {
      id = R.id.Cancel;
      TextView Cancel = ViewBindings.findChildViewById(rootView, id);
      if (Cancel == null) {
        break missingId;
      }

      id = R.id.Email;
      TextView Email = ViewBindings.findChildViewById(rootView, id);
      if (Email == null) {
        break missingId;
      }

      id = R.id.Facebook;
      ImageView Facebook = ViewBindings.findChildViewById(rootView, id);
      if (Facebook == null) {
        break missingId;
      }

      id = R.id.Twitter;
      ImageView Twitter = ViewBindings.findChildViewById(rootView, id);
      if (Twitter == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException rather than the
      // NullPointerException below.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.shareTitle;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      return new ShareCodeMainBinding((RelativeLayout) rootView, Cancel, Email, Facebook, Twitter,
          content, shareTitle);
    }
    // getResourceName gives the full package:type/entry name. For example, a missing Email view
    // yields a message ending in ":id/Email".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
