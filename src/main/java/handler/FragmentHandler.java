package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixlaren.common.ui.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of a BaseFragment; holds the fragment weakly and hands it each message.
 */
public final class FragmentHandler extends Handler {

    public final WeakReference<BaseFragment> fragment;

    public FragmentHandler(BaseFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseFragment target = fragment.get();
        if (target != null && target.isAdded()) {
            target.handleMessage(msg);
        }
    }
}
