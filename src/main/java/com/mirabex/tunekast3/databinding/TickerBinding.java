/*
 * Wraps the ticker layout: inflate builds the view tree, optionally adds it to a parent, and
 * passes the root to bind, which finds the one FrameLayout child ticker_layout and pairs it with
 * the RelativeLayout root.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class TickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout tickerLayout;

  private TickerBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout tickerLayout) {
    this.rootView = rootView;
    this.tickerLayout = tickerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only supplies layout params; addView below attaches, and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.ticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TickerBinding bind(@NonNull View rootView) {
    // With a single lookup there is no labeled block; the check and the message both use
    // R.id.ticker_layout directly.
    FrameLayout tickerLayout = ViewBindings.findChildViewById(rootView, R.id.ticker_layout);
    if (tickerLayout == null) {
      String missingId = rootView.getResources().getResourceName(R.id.ticker_layout);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the given root is not a RelativeLayout.
    return new TickerBinding((RelativeLayout) rootView, tickerLayout);
  }
}
