/*
 * Binds the views of the activity_delete_account layout to typed fields. inflate builds the layout
 * and passes its root to bind. bind looks up six descendants by id in a fixed order and constructs
 * the binding only when all six are found. Otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class ActivityDeleteAccountBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns. bind casts it to RelativeLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView deleteMessageBody;

  @NonNull
  public final TextView deleteMessageHead;

  @NonNull
  public final TextView deleteMessageTail;

  @NonNull
  public final EditText deletePassword;

  @NonNull
  public final RelativeLayout headerTop;

  private ActivityDeleteAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull Button deleteButton, @NonNull TextView deleteMessageBody,
      @NonNull TextView deleteMessageHead, @NonNull TextView deleteMessageTail,
      @NonNull EditText deletePassword, @NonNull RelativeLayout headerTop) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.deleteMessageBody = deleteMessageBody;
    this.deleteMessageHead = deleteMessageHead;
    this.deleteMessageTail = deleteMessageTail;
    this.deletePassword = deletePassword;
    this.headerTop = headerTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes inflate return this layout's root, not the parent.
    // Adding to the parent happens only when asked, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null lookup leaves the block with id set to that view's id. Only a run in which all six
    // lookups succeed reaches the constructor.
    missingId: {
      id = R.id.delete_button;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.delete_message_body;
      TextView deleteMessageBody = ViewBindings.findChildViewById(rootView, id);
      if (deleteMessageBody == null) {
        break missingId;
      }

      id = R.id.delete_message_head;
      TextView deleteMessageHead = ViewBindings.findChildViewById(rootView, id);
      if (deleteMessageHead == null) {
        break missingId;
      }

      id = R.id.delete_message_tail;
      TextView deleteMessageTail = ViewBindings.findChildViewById(rootView, id);
      if (deleteMessageTail == null) {
        break missingId;
      }

      id = R.id.delete_password;
      EditText deletePassword = ViewBindings.findChildViewById(rootView, id);
      if (deletePassword == null) {
        break missingId;
      }

      id = R.id.header_top;
      RelativeLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      // The root is cast here. If it is not a RelativeLayout, a ClassCastException is thrown even
      // though every child was found.
      return new ActivityDeleteAccountBinding((RelativeLayout) rootView, deleteButton,
          deleteMessageBody, deleteMessageHead, deleteMessageTail, deletePassword, headerTop);
    }
    // The reported name is the resource's package:type/entry form, which points straight at the id
    // in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
