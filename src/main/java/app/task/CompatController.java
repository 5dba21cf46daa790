/*
 * Lets one class serve as several small helpers by storing a single target object and casting it
 * inside each method. Only the methods that match how the instance was built may be called; any
 * other throws ClassCastException. getInstance builds the shared instance with code 0, which gives
 * a HashMap for cancelByKey. The pool methods share one queue that holds at most ten recycled
 * items.
 */
package app.task;

import jspatch.JsPatchUtil;
import pool.PoolItem;

import android.app.Activity;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.e_2;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.google.android.exoplayer2.util.f_2;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.common.dialog.CustomUpdateInfo;
import com.taobao.update.common.dialog.UpdateNotifyListener;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import app.update2.UpdateDispatcher;

/**
 * Wraps a single object whose kind depends on the constructor used: a pool queue,
 * a keyed map, a listener list, a media session binder or an update dispatcher.
 */
public final class CompatController implements e_2, UpdateNotifyListener {

  public static CompatController instance;

  public final Object target;

  public CompatController(Object value) {
    this.target = value;
  }

  public CompatController(MediaSessionCompat.Token token) {
    target = android.support.v4.media.session.b_2.b((IBinder) token.b);
  }

  public CompatController(int val) {
    // Codes: 7 gives a listener list, 6 a SparseArray, 3 an item queue, and any other value, 0
    // included, a HashMap.
    if (val == 7) {
      target = new CopyOnWriteArrayList();
    } else if (val == 6) {
      target = new SparseArray();
    } else if (val != 3) {
      target = new HashMap<>();
    } else {
      target = new ArrayDeque<PoolItem>();
    }
  }

  public static CompatController getInstance() {
    if (instance == null) {
      synchronized (CompatController.class) {
        if (instance == null) {
          instance = new CompatController(0);
        }
      }
    }
    return instance;
  }

  @Override
  public final boolean a(KeyEvent event) {
    try {
      ((android.support.v4.media.session.a_2) (android.support.v4.media.session.c_2) target).b(event);
    } catch (RemoteException e) {
      Log.e("MediaControllerCompat", "Dead object in dispatchMediaButtonEvent.", e);
    }
    // Returns false on every path, including after a successful dispatch.
    return false;
  }

  public final void cancelByKey(String key) {
    JsPatchUtil.cancel(((Map) target).get(key));
  }

  public final PoolItem obtainPoolItem() {
    PoolItem item = null;
    // Locking on the queue itself pairs with recycle, because ArrayDeque is not thread-safe.
    synchronized (((Queue)target)) {
      item = ((Queue<PoolItem>)target).poll();
    }
    if (item == null) {
      item = new PoolItem();
    }
    return item;
  }

  public final void recycle(PoolItem poolItem) {
    synchronized (((Queue)target)) {
      // Once the pool holds ten items, a returned item is dropped, which caps the pool's size.
      if (((Queue<PoolItem>)target).size() < 10) {
        ((Queue<PoolItem>)target).offer(poolItem);
      }
    }
  }

  public final void removeListener(Object obj) {
    // Iterating a CopyOnWriteArrayList walks a snapshot, so removing entries inside the loop does
    // not throw. The loop removes every entry whose b field is the same object as obj.
    for (f_2 eventListener : ((CopyOnWriteArrayList<f_2>)target)) {
      if (eventListener.b == obj) {
        ((CopyOnWriteArrayList<f_2>)target).remove(eventListener);
      }
    }
  }

  @Override
  public final void onNotify(Activity activity, CustomUpdateInfo updateInfo, UserAction action) {
    UpdateDispatcher updateDispatcher = (UpdateDispatcher) target;
    UpdateDispatcher.dispatch(updateDispatcher, 3, activity, updateInfo, action);
  }
}
