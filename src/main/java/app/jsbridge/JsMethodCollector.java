/*
 * Serves as the function registry behind the page bridge, and through its other constructors as a
 * wrapper around a single sources object that each method casts. The singleton from getInstance
 * holds a name-to-class-name HashMap filled by registerAnnotatedMethods. Other instances wrap a
 * read-only cue list, an array of loaders whose positions and loading are combined, a decoder to
 * delegate to, or an update dispatcher. A method used on an instance built around a different type
 * throws ClassCastException.
 */
package app.jsbridge;

import android.app.Activity;
import android.text.TextUtils;

import app.support.LogUtil;

import com.ixlaren.tv.wrapper.common.browser.JSCallAndroid;
import com.google.android.exoplayer2.text.Subtitle;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.common.dialog.CustomUpdateInfo;
import com.taobao.update.common.dialog.UpdateNotifyListener;

import engine.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.update2.UpdateDispatcher;

import load.ResourceDecoder;

import model.StreamWrapper;

import source.SequenceableLoader;

public final class JsMethodCollector implements UpdateNotifyListener, ResourceDecoder, SequenceableLoader, Subtitle {

    public static JsMethodCollector instance = null;
    /**
     * Its type is set by the constructor, so an instance supports only the methods that match what
     * it was given.
     */
    public final Object sources;

    /**
     * Created on the first call; the class lock is taken only while instance is still null, and
     * later calls return the same object.
     */
    public static JsMethodCollector getInstance() {
        if (instance == null) {
            synchronized (JsMethodCollector.class) {
                if (instance == null)
                    instance = new JsMethodCollector();
            }
        }
        return instance;
    }

    public JsMethodCollector() {
        sources = new HashMap<>();
    }

    public JsMethodCollector(Object sources) {
        this.sources = sources;
    }

    public JsMethodCollector(ArrayList list) {
        // getCues callers receive a read-only view of the given list, not a copy.
        sources = Collections.unmodifiableList(list);
    }

    /**
     * 获取自定义注解 @JSCallAndroid {@link JSCallAndroid} 的方法
     * 注册到 sources 集合当中
     *
     * @param clazz clazz
     */
    public final void registerAnnotatedMethods(Class<?> clazz) {
        String owner = clazz.getCanonicalName();
        // getDeclaredMethods includes private and static methods but not inherited ones, and only
        // those annotated with JSCallAndroid are kept.
        Method[] methods = clazz.getDeclaredMethods();

        for (Method field : methods) {
            if (field != null) {
                String key = field.getName();

                JSCallAndroid annotation = field.getAnnotation(JSCallAndroid.class);

                if (null != annotation && !TextUtils.isEmpty(key)) {
                    LogUtil.logDebug("JSCallAndroidMethodCollector", "--->Find target method annotated by [JSCallAndroid]: " + clazz.getCanonicalName() + " $ " + field);
                    ((HashMap<String, String>) sources).put(key, owner);
                } else
                    LogUtil.logDebug("JSCallAndroidMethodCollector", "--->\"" + key + "\" isn't be annotated by [JSCallAndroid]!");
            }
        }
    }

    // Keeps loading while any loader that is due makes progress
    @Override
    public final boolean continueLoading(long positionUs) {
        boolean madeProgress = false;
        boolean madeProgressThisIteration;
        do {
            // Each pass targets the earliest pending load position; MIN_VALUE means no loader has
            // more to load, which ends the loop.
            long nextLoadPositionUs = getNextLoadPositionUs();
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                return madeProgress;
            }
            SequenceableLoader[] loaders = (SequenceableLoader[]) sources;
            madeProgressThisIteration = false;
            for (SequenceableLoader loader : loaders) {
                long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
                // A loader is driven if it is at that earliest position or already at or behind
                // positionUs. With loaders at 5_000_000 and 8_000_000 and positionUs 6_000_000,
                // only the first is driven.
                if (loaderNextLoadPositionUs == nextLoadPositionUs
                        || (loaderNextLoadPositionUs != Long.MIN_VALUE && loaderNextLoadPositionUs <= positionUs)) {
                    madeProgressThisIteration |= loader.continueLoading(positionUs);
                }
            }
            // The loop repeats until a full pass makes no progress, then reports whether any pass
            // did.
            madeProgress |= madeProgressThisIteration;
        } while (madeProgressThisIteration);
        return madeProgress;
    }

    @Override
    public final long getBufferedPositionUs() {
        SequenceableLoader[] loaders = (SequenceableLoader[]) sources;
        long position = Long.MAX_VALUE;
        for (SequenceableLoader loader : loaders) {
            long bufferedPositionUs = loader.getBufferedPositionUs();
            if (bufferedPositionUs != Long.MIN_VALUE) {
                position = Math.min(position, bufferedPositionUs);
            }
        }
        // Takes the minimum over loaders that still buffer; if all report MIN_VALUE, or the array
        // is empty, MIN_VALUE is returned instead of MAX_VALUE.
        return position == Long.MAX_VALUE ? Long.MIN_VALUE : position;
    }

    @Override
    public final List getCues(long timeUs) {
        // Returns the wrapped list for non-negative times and nothing before 0.
        return timeUs >= 0L ? (List) sources : Collections.emptyList();
    }

    @Override
    public final long getEventTime(int index) {
        // There is a single event time, at 0.
        com.google.android.exoplayer2.trackselection.c_2.k(index == 0);
        return 0L;
    }

    @Override
    public final int getEventTimeCount() {
        return 1;
    }

    @Override
    public final String getId() {
        return ((ResourceDecoder) sources).getId();
    }

    @Override
    public final int getNextEventTimeIndex(long timeUs) {
        // Index 0 comes next only before time 0; after that -1 means no further event.
        return timeUs < 0L ? 0 : -1;
    }

    @Override
    public final long getNextLoadPositionUs() {
        SequenceableLoader[] loaders = (SequenceableLoader[]) sources;
        long position = Long.MAX_VALUE;
        for (SequenceableLoader loader : loaders) {
            long nextLoadPositionUs = loader.getNextLoadPositionUs();
            if (nextLoadPositionUs != Long.MIN_VALUE) {
                position = Math.min(position, nextLoadPositionUs);
            }
        }
        // Same rule as the buffered position: 3_000_000 and MIN_VALUE give 3_000_000, and only
        // finished loaders give MIN_VALUE.
        return position == Long.MAX_VALUE ? Long.MIN_VALUE : position;
    }

    @Override
    public final Resource decode(int width, int height, Object source) throws IOException {
        InputStream stream = (InputStream) source;
        // Wraps the raw stream, with a null second argument, before delegating; width and height
        // are passed through unchanged.
        return ((ResourceDecoder) sources).decode(width, height, new StreamWrapper(stream, null));
    }

    @Override
    public final void onNotify(Activity activity, CustomUpdateInfo info, UserAction action) {
        // Forwards to the wrapped dispatcher with the fixed value 2.
        UpdateDispatcher.handleNotify((UpdateDispatcher) sources, 2, activity, info, action);
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        SequenceableLoader[] loaders = (SequenceableLoader[]) sources;
        // Passes the same position to every loader in array order.
        for (SequenceableLoader loader : loaders) {
            loader.reevaluateBuffer(positionUs);
        }
    }
}
