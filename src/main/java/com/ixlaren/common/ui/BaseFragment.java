/*
 * Fragment base that owns a FragmentHandler, forwards destruction to a host activity that
 * implements DialogCallback, and tracks first-visible state. When the view is destroyed, each
 * message code in pendingMessageIds is unregistered from HandlerRegistry for this handler, so its
 * entries do not outlive the view. The created and viewCreated flags let setUserVisibleHint spot
 * the first time the fragment becomes visible after its view exists.
 */
package com.ixlaren.common.ui;

import handler.FragmentHandler;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.messaging.HandlerRegistry;

import ui.DialogCallback;

import java.util.HashSet;

import ui.ActivityUtils;

public abstract class BaseFragment extends Fragment implements DialogCallback {
  public final HashSet pendingMessageIds = new HashSet<>();

  public final FragmentHandler handler = new FragmentHandler(this);

  public String tagName;
  public boolean created;
  public boolean viewCreated;

  public abstract void handleMessage(Message msg);

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRetainInstance(false);
    created = true;

    getTagName();
  }

  @Override
  public final void onResume() {
    super.onResume();

    getTagName();
  }

  @Override
  public final void onPause() {
    super.onPause();

    getTagName();
  }

  @Override
  public final void onDestroy() {
    // A null token removes every pending callback and message, so none reach this fragment after
    // destruction.
    handler.removeCallbacksAndMessages(null);
    notifyHostActivity();
    getTagName();
    super.onDestroy();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    viewCreated = true;
  }

  @Override
  public final void onDestroyView() {
    if (pendingMessageIds != null && pendingMessageIds.size() > 0) {
      // Copying the ids to an array first lets the loop remove from the set without a
      // ConcurrentModificationException.
      Object[] array = pendingMessageIds.toArray(new Integer[pendingMessageIds.size()]);
      for (Object what : array) {
        pendingMessageIds.remove(what);
        HandlerRegistry.unregister((int) what, handler);
      }
    }
    super.onDestroyView();

    System.gc();

    getTagName();
  }

  @Override
  public final void notifyHostActivity() {
    if (ActivityUtils.isValid(getActivity())) {
      if (getActivity() instanceof DialogCallback) {
        ((DialogCallback) getActivity()).notifyHostActivity();
      }
    }
  }

  public final String getTagName() {
    // Caches the simple class name on first use and keeps any non-empty name already set.
    if (TextUtils.isEmpty(tagName)) {
      tagName = getClass().getSimpleName();
    }
    return tagName;
  }

  @Override
  public final void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    getTagName();
    String.valueOf(isVisibleToUser);
    if (viewCreated && isVisibleToUser) {
      // Cleared once, on the first visible call after the view is created.
      if (created) {
        created = false;
      }
    }
  }
}
