/*
 * Binds the main_screen_vertical_layout resource, a RelativeLayout root that holds two recyclers,
 * a swipe-refresh container, timer text views, several RelativeLayout areas and two included
 * sub-layouts. inflate creates the tree and delegates to bind. bind finds each child by id in a
 * fixed order and stops with an exception at the first missing one. It wraps the two included
 * views in their own binding classes before building this one. Views inside those includes are
 * reached through mainPlayer and permissions, not through fields here.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class MainScreenVerticalLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout admarvelHidedLayout;

  @NonNull
  public final RelativeLayout admarvelViewLayout;

  @NonNull
  public final RelativeLayout admarvelViewLayoutBackground;

  @NonNull
  public final RecyclerView bottomBarRecyclerView;

  /**
   * The same object as the root that getRoot returns; bind fills it by casting, not by an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * A binding, not a view: it is built from the view with id main_player, and the views inside
   * that subtree are reached through its fields.
   */
  @NonNull
  public final MainRadioPlayerBinding mainPlayer;

  /**
   * Likewise a nested binding, built from the view with id permissions.
   */
  @NonNull
  public final Tk8PermissionDialogLayoutBinding permissions;

  @NonNull
  public final RelativeLayout recordMethodLayoutWrap;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final RelativeLayout tempViewHolder;

  @NonNull
  public final RelativeLayout timerLayout;

  @NonNull
  public final TextView timerTextViewHint;

  @NonNull
  public final TextView timerTextViewLabel;

  @NonNull
  public final TextView timerTextViewTimer;

  @NonNull
  public final RelativeLayout topBarLayout;

  @NonNull
  public final RelativeLayout verticalLayout;

  @NonNull
  public final RecyclerView verticalRecycler;

  /**
   * Private; bind calls it with eighteen arguments: sixteen found by id, plus the root passed as
   * both rootView and mainLayout.
   */
  private MainScreenVerticalLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout admarvelHidedLayout, @NonNull RelativeLayout admarvelViewLayout,
      @NonNull RelativeLayout admarvelViewLayoutBackground,
      @NonNull RecyclerView bottomBarRecyclerView, @NonNull RelativeLayout mainLayout,
      @NonNull MainRadioPlayerBinding mainPlayer,
      @NonNull Tk8PermissionDialogLayoutBinding permissions,
      @NonNull RelativeLayout recordMethodLayoutWrap, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull RelativeLayout tempViewHolder, @NonNull RelativeLayout timerLayout,
      @NonNull TextView timerTextViewHint, @NonNull TextView timerTextViewLabel,
      @NonNull TextView timerTextViewTimer, @NonNull RelativeLayout topBarLayout,
      @NonNull RelativeLayout verticalLayout, @NonNull RecyclerView verticalRecycler) {
    this.rootView = rootView;
    this.admarvelHidedLayout = admarvelHidedLayout;
    this.admarvelViewLayout = admarvelViewLayout;
    this.admarvelViewLayoutBackground = admarvelViewLayoutBackground;
    this.bottomBarRecyclerView = bottomBarRecyclerView;
    this.mainLayout = mainLayout;
    this.mainPlayer = mainPlayer;
    this.permissions = permissions;
    this.recordMethodLayoutWrap = recordMethodLayoutWrap;
    this.swipeContainer = swipeContainer;
    this.tempViewHolder = tempViewHolder;
    this.timerLayout = timerLayout;
    this.timerTextViewHint = timerTextViewHint;
    this.timerTextViewLabel = timerTextViewLabel;
    this.timerTextViewTimer = timerTextViewTimer;
    this.topBarLayout = topBarLayout;
    this.verticalLayout = verticalLayout;
    this.verticalRecycler = verticalRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenVerticalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the returned root and supplies its layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenVerticalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here even when attaching is wanted; parent only provides layout
    // params, and attaching is the addView below.
    View root = inflater.inflate(R.layout.main_screen_vertical_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order written. For example, if both timerTextViewLabel and
   * verticalRecycler are absent, the exception names timerTextViewLabel. The ids mix styles, such
   * as timerLayout and top_bar_layout, and each must match the layout exactly.
   */
  @NonNull
  public static MainScreenVerticalLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id set to the missing view, so the code
    // after it runs only on failure.
    missingId: {
      id = R.id.admarvel_hided_layout;
      RelativeLayout admarvelHidedLayout = ViewBindings.findChildViewById(rootView, id);
      if (admarvelHidedLayout == null) {
        break missingId;
      }

      id = R.id.admarvel_view_layout;
      RelativeLayout admarvelViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (admarvelViewLayout == null) {
        break missingId;
      }

      id = R.id.admarvel_view_layout_background;
      RelativeLayout admarvelViewLayoutBackground = ViewBindings.findChildViewById(rootView, id);
      if (admarvelViewLayoutBackground == null) {
        break missingId;
      }

      id = R.id.bottom_bar_recycler_view;
      RecyclerView bottomBarRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarRecyclerView == null) {
        break missingId;
      }

      // The root is cast, not searched for, because findChildViewById looks only below it. A root
      // that is not a RelativeLayout throws ClassCastException here, after the first four lookups
      // have passed.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.main_player;
      // Found as a plain View; it gets a typed wrapper only through the nested binding built from
      // it on the next step.
      View mainPlayer = ViewBindings.findChildViewById(rootView, id);
      if (mainPlayer == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws surfaces
      // before later ids here are checked.
      MainRadioPlayerBinding binding_mainPlayer = MainRadioPlayerBinding.bind(mainPlayer);

      id = R.id.permissions;
      View permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }
      // Same as for main_player, and also placed before record_method_layout_wrap and the
      // remaining ids are checked.
      Tk8PermissionDialogLayoutBinding binding_permissions = Tk8PermissionDialogLayoutBinding.bind(permissions);

      id = R.id.record_method_layout_wrap;
      RelativeLayout recordMethodLayoutWrap = ViewBindings.findChildViewById(rootView, id);
      if (recordMethodLayoutWrap == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.temp_view_holder;
      RelativeLayout tempViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (tempViewHolder == null) {
        break missingId;
      }

      id = R.id.timerLayout;
      RelativeLayout timerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timerLayout == null) {
        break missingId;
      }

      id = R.id.timerTextViewHint;
      TextView timerTextViewHint = ViewBindings.findChildViewById(rootView, id);
      if (timerTextViewHint == null) {
        break missingId;
      }

      id = R.id.timerTextViewLabel;
      TextView timerTextViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (timerTextViewLabel == null) {
        break missingId;
      }

      id = R.id.timerTextViewTimer;
      TextView timerTextViewTimer = ViewBindings.findChildViewById(rootView, id);
      if (timerTextViewTimer == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      RelativeLayout topBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarLayout == null) {
        break missingId;
      }

      id = R.id.verticalLayout;
      RelativeLayout verticalLayout = ViewBindings.findChildViewById(rootView, id);
      if (verticalLayout == null) {
        break missingId;
      }

      id = R.id.verticalRecycler;
      RecyclerView verticalRecycler = ViewBindings.findChildViewById(rootView, id);
      if (verticalRecycler == null) {
        break missingId;
      }

      // The root is cast again here and passed both as rootView and as mainLayout.
      return new MainScreenVerticalLayoutBinding((RelativeLayout) rootView, admarvelHidedLayout,
          admarvelViewLayout, admarvelViewLayoutBackground, bottomBarRecyclerView, mainLayout,
          binding_mainPlayer, binding_permissions, recordMethodLayoutWrap, swipeContainer,
          tempViewHolder, timerLayout, timerTextViewHint, timerTextViewLabel, timerTextViewTimer,
          topBarLayout, verticalLayout, verticalRecycler);
    }
    // getResourceName turns the failed id into a full name of the form package:id/entry, so the
    // message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
