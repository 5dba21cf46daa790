/*
 * One class whose int kind picks which of several unrelated roles an instance plays, with the
 * untyped slots primary and secondary holding that role's state. The roles include a bitmap pool
 * (kind 8) keyed by width, height and config over a grouped LRU list (kind 9), a counted lock
 * table (kind 10), an MPEG-TS PAT reader (kind 18), audio or video event posting (kinds 16 and
 * 22), a Messenger sender (kind 1), and Gson-style object construction (kinds 23, 24 and 25).
 * Other methods serve stream loading and decoding, extractor sniffing, manifest parsing and
 * download or HTTP callbacks. Each method casts the slots for its own role, so calling it on a
 * holder of another kind fails with a ClassCastException.
 */
package app.decode;

import load.ResourceDecoder;

import C0.JsCallTask;

import engine.Resource;

import E0.BitmapSink;

import com.google.android.exoplayer2.video.VideoRendererEventListener;
import I1.EventRunnable;

import com.google.gson.JsonIOException;

import factory.ObjectFactory;

import W0.ListenerFactory;

import Z0.CollectionUtils;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.v4.media.t_2;
import android.util.Log;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.extractor.ts.C_2;
import com.google.android.exoplayer2.extractor.ts.SectionPayloadReader;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;
import com.google.common.util.concurrent.SettableFuture;
import com.taobao.update.apk.ApkDownloadListener;

import f.ConfigManager;
import f.GlobalConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.Future;

import player.core.PlayerListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.update2.UiPoster;

/**
 * Multi-purpose holder; {@code kind} selects which role the two slots play.
 */
public final class TaggedHolder
    implements ApkDownloadListener,
               Callback,
               JsCallTask,
               BitmapSink,
               ResourceDecoder,
               ListenerFactory,
               SectionPayloadReader,
               ParsingLoadable.Parser,
               ObjectFactory {

    public static TaggedHolder sharedInstance;

    /**
     * Fixed at construction, and every switch on it chooses the branch; the meaning of primary and
     * secondary depends entirely on this value.
     */
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * Builds the default state for kind. Kind 17 leaves both slots null, 21 sets only a HashMap in
     * secondary, and 26 sets an ArrayList and an EntryStore. Kind 8 gets a key pool plus a nested
     * kind 9 holder, 9 a head entry and a key-to-entry map, and 10 a lock-item pool and a
     * key-to-item map. Any other kind gets a ConcurrentHashMap in primary and may load experiment
     * pairs into secondary.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        if (kind != 17) {
            if (kind != 21) {
                if (kind != 26) {
                    File file = null;
                    switch (kind) {
                        case 8:
                            primary = new E0.KeyPool(0);
                            secondary = new TaggedHolder(9);
                            return;
                        case 9:
                            primary = new E0.LinkedEntry(null);
                            secondary = new HashMap<>();
                            return;
                        case 10:
                            secondary = new HashMap<>();
                            primary = new app.task.CompatController(3);
                            return;
                        default:
                            {
                                primary = new ConcurrentHashMap<>();
                                ConfigManager.getInstance();
                                // The experiment file is read only when this flag is on and the
                                // check on the application passes; otherwise secondary stays null.
                                if (GlobalConfig.getInstance().experimentEnabled) {
                                    Application application = f.AppContextHolder.application;
                                    if (application != null
                                            && com.google.android.exoplayer2.trackselection.c_2.f(application)) {
                                        // The map is created here only if absent, so lines read
                                        // below always have somewhere to go.
                                        if ((Map) secondary == null) {
                                            secondary = new HashMap<>();
                                        }
                                        Application currentApplication = f.AppContextHolder.application;
                                        if (currentApplication != null) {
                                            File experimentDir = r.StorageUtils.getDir(currentApplication, "windvane/experiment");
                                            file = new File(experimentDir, "multi_process");
                                        }
                                        // file stays null when no application is registered, which
                                        // takes the same "no experiment file" branch as a missing
                                        // file.
                                        if (file != null && file.exists()) {
                                            Throwable error;
                                            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                                                while (true) {
                                                    String line = reader.readLine();
                                                    if (line == null) {
                                                        break;
                                                    }
                                                    // Only lines with exactly one comma are stored:
                                                    // "a,b" puts a→b, while "a,b,c" or "a" is skipped
                                                    // but still logged.
                                                    String[] parts = line.split(",");
                                                    if (parts.length == 2) {
                                                        ((Map) secondary).put(parts[0], parts[1]);
                                                    }
                                                    D.Logger.i("read experiment data from local: [" + line + "]");
                                                }
                                                reader.close();
                                                return;
                                            } catch (FileNotFoundException e) {
                                                error = e;
                                            } catch (IOException e) {
                                                error = e;
                                            }
                                            // A read failure only prints the stack trace; the
                                            // constructor still finishes, keeping any pairs stored
                                            // before the failure.
                                            error.printStackTrace();
                                        } else {
                                            D.Logger.i("no experiment file");
                                        }
                                    }
                                }
                                return;
                            }
                    }
                }
                primary = new ArrayList<>();
                secondary = new d2.EntryStore();
                return;
            }
            secondary = new HashMap<>();
            return;
        }
    }

    /**
     * Wraps a single object in primary and leaves secondary null.
     */
    public TaggedHolder(int kind, Object obj) {
        this.kind = kind;
        this.primary = obj;
    }

    public TaggedHolder(int kind, Object obj, Object obj2) {
        this.kind = kind;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * Kind 16 selects the audio branch of the notify methods, which post to this handler.
     */
    public TaggedHolder(Handler handler, PlayerListener listener) {
        this.kind = 16;
        this.primary = handler;
        this.secondary = listener;
    }

    /**
     * Kind 22 falls into the default, video branch of the notify methods; the int only
     * distinguishes this overload from the audio one.
     */
    public TaggedHolder(Handler handler, PlayerListener listener, int i) {
        this.kind = 22;
        this.primary = handler;
        this.secondary = listener;
    }

    /**
     * Kind 1 turns the binder into a Messenger that sendMessage uses; the bundle is kept in
     * secondary.
     */
    public TaggedHolder(IBinder iBinder, Bundle bundle) {
        this.kind = 1;
        this.primary = new Messenger(iBinder);
        this.secondary = bundle;
    }

    /**
     * Kind 18 keeps a 4-byte scratch buffer, exactly one PAT program entry, which consume refills
     * for each entry.
     */
    public TaggedHolder(TsExtractor tsExtractor) {
        this.kind = 18;
        this.secondary = tsExtractor;
        this.primary = new com.google.android.exoplayer2.util.ParsableBitArray(new byte[4]);
    }

    /**
     * The argument order is swapped: the first object goes to secondary and the second to primary,
     * so createAdapter stores itself in secondary and the constructor or type in primary.
     */
    public TaggedHolder(Object obj, Object obj2, int i) {
        kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }

    /**
     * Kind 25 pairs the shared reflection accessor with a map looked up by createAdapter and
     * printed by toString.
     */
    public TaggedHolder(Map map) {
        kind = 25;
        primary = P1.ReflectionAccessor.value;
        secondary = map;
    }

    /**
     * Formats a pool key, e.g. (100, 50, ARGB_8888) gives "[100x50], ARGB_8888".
     */
    public static String describeKey(int v, int v1, Bitmap.Config config) {
        return "[" + v + "x" + v1 + "], " + config;
    }

    /**
     * Kind 10 lock release: lowers the item's holder count and, at zero, drops it from the map and
     * returns it to the pool in primary. The lock itself is unlocked after the synchronized block,
     * so this holder's monitor covers only the count and map bookkeeping.
     */
    public final void release(load.Key key) {
        pool.PoolItem item;
        synchronized (this) {
            item = (pool.PoolItem) ((Map) this.secondary).get(key);
            // Releasing a key never acquired, or released more times than acquired, fails here
            // before any state changes.
            if (item == null || item.interestedThreads <= 0) {
                throw new IllegalArgumentException("Cannot release a lock that is not held, key: " + key + ", interestedThreads: " + (item == null ? 0 : item.interestedThreads));
            }
            item.interestedThreads--;
            if (item.interestedThreads == 0) {
                pool.PoolItem removed = (pool.PoolItem) ((Map) this.secondary).remove(key);
                // The removed item must be the one just decremented; a different object means the
                // map was changed outside this bookkeeping.
                if (!removed.equals(item)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + item + ", but actually removed: " + removed + ", key: " + key);
                }
                ((app.task.CompatController) this.primary).recycle(removed);
            }
        }
        item.lock.unlock();
    }

    /**
     * Eviction for the grouped map: walks backward from the head sentinel, so the least recently
     * bumped group is tried first. It returns that group's last value, or null once the walk wraps
     * back to the head.
     */
    public final Object removeLast() {
        E0.LinkedEntry entry = (E0.LinkedEntry) this.primary;
        while (true) {
            entry = entry.prev;
            if (!entry.equals((E0.LinkedEntry) this.primary)) {
                Object obj = null;
                ArrayList values = entry.values;
                int size = values != null ? values.size() : 0;
                if (size > 0) {
                    ArrayList values2 = entry.values;
                    obj = values2.remove(size - 1);
                }
                if (obj != null) {
                    return obj;
                }
                // A group with no values left is unlinked, dropped from the map, and its key
                // handed back with offer(), so empty groups do not build up.
                E0.LinkedEntry prev = entry.prev;
                prev.next = entry.next;
                entry.next.prev = prev;
                ((Map) this.secondary).remove(entry.key);
                ((E0.Poolable) entry.key).offer();
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the cached extractor if one was chosen earlier; otherwise sniffs each candidate in
     * array order and keeps the first match, initialising it once with output.
     */
    public final Extractor selectExtractor(com.google.android.exoplayer2.extractor.ExtractorInput input, ExtractorOutput output) throws IOException, InterruptedException {
        if (((Extractor) this.secondary) != null) {
            return (Extractor) this.secondary;
        }
        for (Extractor extractor : (Extractor[]) this.primary) {
            try {
                if (extractor.sniff(input)) {
                    this.secondary = extractor;
                    break;
                }
            } catch (EOFException unused) {
                // try the next extractor
            } finally {
                // Resetting the peek position after every attempt lets each candidate sniff from
                // the start of the same input.
                input.resetPeekPosition();
            }
        }
        if (((Extractor) this.secondary) != null) {
            ((Extractor) this.secondary).init(output);
            return (Extractor) this.secondary;
        }
        // With no match, builds a message such as "None of the available extractors (A, B) could
        // read the stream." and throws.
        StringBuilder outp = new StringBuilder("None of the available extractors (");
        Extractor[] available = (Extractor[]) this.primary;
        int i = Util.SDK_INT;
        StringBuilder sb2 = new StringBuilder();
        for (int i2 = 0; i2 < available.length; i2++) {
            sb2.append(available[i2].getClass().getSimpleName());
            if (i2 < available.length - 1) {
                sb2.append(", ");
            }
        }
        outp.append(sb2.toString());
        outp.append(") could read the stream.");
        throw new com.google.android.exoplayer2.source.UnrecognizedInputFormatException(outp.toString(), Uri.EMPTY);
    }

    /**
     * Sends through the kind 1 Messenger; arg1 is always 1, and replyTo is where the remote side
     * can answer.
     */
    public final void sendMessage(int what, Bundle bundle, Messenger replyTo) throws RemoteException {
        Message obtain = Message.obtain();
        obtain.what = what;
        obtain.arg1 = 1;
        obtain.setData(bundle);
        obtain.replyTo = replyTo;
        ((Messenger) this.primary).send(obtain);
    }

    /**
     * Kind 8 pool insert: reuses a key from the pool queue or creates one, fills in the bitmap's
     * size and config, and files the bitmap under that key in the nested grouped map.
     */
    @Override
    public final void put(Bitmap bitmap) {
        E0.KeyPool pool = (E0.KeyPool) this.primary;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config = bitmap.getConfig();
        E0.Poolable key = (E0.Poolable) ((Queue) pool.queue).poll();
        E0.SizeConfigKey key2 = (E0.SizeConfigKey) (key == null ? pool.create() : key);
        key2.width = width;
        key2.height = height;
        key2.config = config;
        ((TaggedHolder) this.secondary).addToList(key2, bitmap);
    }

    /**
     * Intentionally empty; consume relies only on the scratch buffer and extractor set by the
     * constructor.
     */
    @Override
    public final void init(TimestampAdjuster timestampAdjuster, ExtractorOutput output, com.google.android.exoplayer2.extractor.ts.TsPayloadReader.TrackIdGenerator idGenerator) {
    }

    /**
     * Kind 8 pool lookup: builds a key the same way as put and asks the grouped map for a bitmap
     * with exactly that width, height and config. It returns null when none is stored.
     */
    @Override
    public final Bitmap get(int width, int height, Bitmap.Config config) {
        E0.KeyPool pool = (E0.KeyPool) this.primary;
        E0.Poolable key = (E0.Poolable) ((Queue) pool.queue).poll();
        E0.SizeConfigKey key2 = (E0.SizeConfigKey) (key == null ? pool.create() : key);
        key2.width = width;
        key2.height = height;
        key2.config = config;
        return (Bitmap) ((TaggedHolder) this.secondary).bumpEntry(key2);
    }

    /**
     * Kind 6 does nothing, kind 7 detaches one resource callback from an engine job, and other
     * kinds cancel whichever of the two wrapped tasks are present.
     */
    @Override
    public final void cancel() {
        switch (kind) {
            case 6:
                break;
            case 7:
                {
                    D0.EngineJob engineJob = (D0.EngineJob) this.primary;
                    V0.ResourceCallback callback = (V0.ResourceCallback) this.secondary;
                    CollectionUtils.throwIfNotOnMainThread();
                    // Once the job has a result or an error, the callback is recorded in a lazily
                    // created ignoredCallbacks set rather than removed.
                    if (engineJob.hasException || engineJob.hasResource) {
                        if (engineJob.ignoredCallbacks == null) {
                            engineJob.ignoredCallbacks = new HashSet<>();
                        }
                        engineJob.ignoredCallbacks.add(callback);
                    } else {
                        engineJob.callbacks.remove(callback);
                        // Only the last remaining callback on an unfinished, uncancelled job
                        // triggers cancellation of the runnable, decode job, fetcher and future.
                        if (engineJob.callbacks.isEmpty() && !engineJob.hasResource && !engineJob.hasException && !engineJob.cancelled) {
                            D0.EngineRunnable engineRunnable = engineJob.runnable;
                            engineRunnable.cancelled = true;
                            D0.DecodeJob decodeJob = engineRunnable.decodeJob;
                            decodeJob.cancelled = true;
                            decodeJob.fetcher.cancel();
                            Future future = engineJob.future;
                            if (future != null) {
                                future.cancel(true);
                            }
                            engineJob.cancelled = true;
                            t_2 listener = engineJob.listener;
                            load.Key key = engineJob.key;
                            CollectionUtils.throwIfNotOnMainThread();
                            // The job map entry is removed only if it still points at this job, so
                            // a newer job stored under the same key is left in place.
                            if (engineJob.equals((D0.EngineJob) ((Map) listener.a).get(key))) {
                                ((Map) listener.a).remove(key);
                            }
                        }
                    }
                    break;
                }
            default:
                if (this.primary != null) {
                    ((JsCallTask) this.primary).cancel();
                }
                if (this.secondary != null) {
                    ((JsCallTask) this.secondary).cancel();
                }
                return;
        }
    }

    /**
     * Parses a PAT section: for each 4-byte program entry other than program 0, registers a
     * section reader for the PMT PID and counts one more PMT still expected.
     */
    @Override
    public final void consume(ParsableByteArray sectionData) {
        // Only table id 0, the PAT, is handled; any other section is ignored.
        if (sectionData.readUnsignedByte() == 0) {
            // Skips the rest of the section header (length, stream id, version and section
            // numbers), leaving only program entries, e.g. 12 bytes left gives 3 entries.
            sectionData.skipBytes(7);
            int programCount = sectionData.bytesLeft() / 4;
            for (int i = 0; i < programCount; i++) {
                com.google.android.exoplayer2.util.ParsableBitArray patScratch = (com.google.android.exoplayer2.util.ParsableBitArray) this.primary;
                sectionData.readBytes(patScratch.data, 0, 4);
                patScratch.setPosition(0);
                // Each entry is a 16-bit program number, 3 reserved bits and a 13-bit PID; bytes
                // 00 01 E1 00 give program 1 and PID 256.
                int programNumber = ((com.google.android.exoplayer2.util.ParsableBitArray) this.primary).readBits(16);
                ((com.google.android.exoplayer2.util.ParsableBitArray) this.primary).skipBits(3);
                // Program 0 carries the network PID, which is skipped rather than registered.
                if (programNumber == 0) {
                    ((com.google.android.exoplayer2.util.ParsableBitArray) this.primary).skipBits(13);
                } else {
                    int pid = ((com.google.android.exoplayer2.util.ParsableBitArray) this.primary).readBits(13);
                    TsExtractor tsExtractor = (TsExtractor) this.secondary;
                    C_2.payloadReaders(tsExtractor).put(pid, new SectionReader(new C_2(tsExtractor, pid)));
                    C_2.addRemainingPmts((TsExtractor) this.secondary, 1);
                }
            }
            // Unless the extractor's mode is 2, the PAT reader on PID 0 is dropped after the first
            // PAT.
            if (C_2.mode((TsExtractor) this.secondary) != 2) {
                C_2.payloadReaders((TsExtractor) this.secondary).remove(0);
            }
        }
    }

    /**
     * Kind 6 serves its stored byte array as a fresh stream on each call; other kinds combine
     * stream and descriptor loading through readStreams.
     */
    @Override
    public final Object loadData(x0.Priority priority) throws IOException {
        switch (kind) {
            case 6:
                return new ByteArrayInputStream((byte[]) this.primary);
            default:
                return readStreams(priority);
        }
    }

    /**
     * Evicts through the grouped map, taking from the least recently bumped size and config group.
     */
    @Override
    public final Bitmap removeLastBitmap() {
        return (Bitmap) ((TaggedHolder) this.secondary).removeLast();
    }

    /**
     * Kind 6 returns the id held in secondary, and kind 12 asks primary, or secondary when primary
     * is null; every other kind returns one fixed id.
     */
    @Override
    public final String getId() {
        switch (this.kind) {
            case 6:
                return (String) this.secondary;
            case 12:
                JsCallTask task = (JsCallTask) this.primary;
                if (task == null) {
                    task = (JsCallTask) this.secondary;
                }
                return task.getId();
            default:
                return "ImageVideoBitmapDecoder.com.bumptech.glide.load.resource.bitmap";
        }
    }

    @Override
    public final String logBitmap(int v, int v1, Bitmap.Config config) {
        return describeKey(v, v1, config);
    }

    /**
     * Tries the stream decoder first; if there is no stream, or decoding fails with IOException or
     * returns null, it falls back to the file-descriptor decoder. It returns null when neither
     * source is present.
     */
    @Override
    public final Resource decode(int v, int v1, Object obj) throws IOException {
        model.StreamWrapper source = (model.StreamWrapper) obj;
        Resource image = null;
        InputStream is = source.streamData;
        if (is != null) {
            try {
                image = ((ResourceDecoder) this.primary).decode(v, v1, is);
            } catch (IOException e) {
                Log.isLoggable("ImageVideoDecoder", 2);
            }
        }
        if (image != null) {
            return image;
        }
        ParcelFileDescriptor fileDescriptor = source.fileDescriptor;
        if (fileDescriptor != null) {
            return ((ResourceDecoder) this.secondary).decode(v, v1, fileDescriptor);
        }
        return image;
    }

    /**
     * Only a first resource that did not come from the memory cache gets the fade listener, built
     * once from primary and reused afterwards; every other case shares the no-op listener.
     */
    @Override
    public final W0.ResourceListener createListener(boolean isFromMemoryCache, boolean isFirstResource) {
        if (!isFromMemoryCache && isFirstResource) {
            if ((W0.ResourceListener) this.secondary == null) {
                this.secondary = new W0.FadeInListener((W0.FadeOptions) this.primary);
            }
            return (W0.ResourceListener) this.secondary;
        }
        return W0.NoOpListener.instance;
    }

    @Override
    public final int getSize(Bitmap bitmap) {
        return CollectionUtils.getBitmapByteSize(bitmap);
    }

    /**
     * Mirrors cancel: kind 6 holds no task and does nothing, and other kinds clean up whichever
     * wrapped tasks are non-null.
     */
    @Override
    public final void cleanup() {
        switch (kind) {
            case 6:
                break;
            default:
                if (this.primary != null) {
                    ((JsCallTask) this.primary).cleanup();
                }
                if (this.secondary != null) {
                    ((JsCallTask) this.secondary).cleanup();
                }
                break;
        }
    }

    @Override
    public final String logBitmap(Bitmap bitmap) {
        return describeKey(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    /**
     * Kind 23 calls the stored no-arg constructor and unwraps InvocationTargetException to its
     * real cause. IllegalAccessException becomes an AssertionError because createAdapter made the
     * constructor accessible first.
     */
    @Override
    public final Object create() {
        switch (kind) {
            case 23:
                try {
                    return ((Constructor) primary).newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke " + ((Constructor) primary) + " with no args", e);
                } catch (InvocationTargetException e2) {
                    throw new RuntimeException("Failed to invoke " + ((Constructor) primary) + " with no args", e2.getTargetException());
                } catch (IllegalAccessException e3) {
                    throw new AssertionError(e3);
                }
            default:
                // Other kinds hold an EnumSet type: EnumSet<Color> gives
                // EnumSet.noneOf(Color.class), while a raw EnumSet or a non-class type argument
                // throws JsonIOException.
                if ((((Type) primary) instanceof ParameterizedType)) {
                    Type elementType = ((ParameterizedType) (Type) primary).getActualTypeArguments()[0];
                    if ((elementType instanceof Class)) {
                        return EnumSet.noneOf((Class) elementType);
                    }
                    Type type = (Type) primary;
                    throw new JsonIOException("Invalid EnumSet type: " + type.toString());
                }
                Type type2 = (Type) primary;
                throw new JsonIOException("Invalid EnumSet type: " + type2.toString());
        }
    }

    /**
     * primary holds the tag string and secondary the writer that receives it at debug level.
     */
    public final void logDebug(String message) {
        ((U.LogWriter) this.secondary).log(U.Level.DEBUG, (String) this.primary, message);
    }

    /**
     * Each download callback posts its UI task only when posting is not blocked; otherwise the
     * event is dropped.
     */
    @Override
    public final void onDownloadError(String str, int i, String str2) {
        if (!UiPoster.isBlocked()) {
            UiPoster.post(new a.DownloadErrorTask(this, str2, i));
        }
    }

    @Override
    public final void onDownloadFinish(String str, String str2) {
        if (!UiPoster.isBlocked()) {
            UiPoster.post(new app.update2.UpdateMessageTask(this, 3));
        }
    }

    @Override
    public final void onDownloadProgress(int i) {
        if (!UiPoster.isBlocked()) {
            UiPoster.post(new app.update2.ProgressMessageTask(this, i));
        }
    }

    /**
     * Completes the future in primary with the network failure, so anyone waiting on it gets the
     * IOException.
     */
    @Override
    public final void onFailure(Call call, IOException iOException) {
        ((SettableFuture) this.primary).setException(iOException);
    }

    @Override
    public final void onFinishFileMd5Valid(boolean z) {
    }

    /**
     * Unlike the other download callbacks, this one still posts when blocked, sending message 0
     * after a warning instead of message 1.
     */
    @Override
    public final void onPreDownload() {
        if (UiPoster.isBlocked()) {
            Log.w("EmasUpdate", "block onPreDownload on API " + Build.VERSION.SDK_INT);
            UiPoster.post(new app.update2.UpdateMessageTask(this, 0));
            return;
        }
        UiPoster.post(new app.update2.UpdateMessageTask(this, 1));
    }

    /**
     * Completes the future in primary with the response; the body is not read here.
     */
    @Override
    public final void onResponse(Call call, Response response) {
        ((SettableFuture) this.primary).set(response);
    }

    @Override
    public final void onStartFileMd5Valid(String str, String str2) {
        if (!UiPoster.isBlocked()) {
            UiPoster.post(new app.update2.UpdateMessageTask(this, 2));
        }
    }

    /**
     * Kind 16 posts to the audio listener and any other kind to the video listener, and only when
     * a listener is set; posting moves the call onto the handler's thread.
     */
    public final void notifyUnderrun(String str, long j, long j2) {
        switch (this.kind) {
            case 16:
                if (((com.google.android.exoplayer2.audio.AudioRendererEventListener) this.secondary) != null) {
                    ((Handler) this.primary).post(new androidx.media3.exoplayer.audio.g_2(this, str, j, j2, 2));
                }
                return;
            default:
                if (((VideoRendererEventListener) this.secondary) != null) {
                    ((Handler) this.primary).post(new androidx.media3.exoplayer.audio.g_2(this, str, j, j2, 3));
                }
                return;
        }
    }

    /**
     * Same dispatch rule as notifyUnderrun, with the counters forwarded on the handler's thread.
     */
    public final void notifyInputFormat(com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        switch (kind) {
            case 16:
                if (((com.google.android.exoplayer2.audio.AudioRendererEventListener) this.secondary) != null) {
                    ((Handler) this.primary).post(new com.google.android.exoplayer2.audio.i_2(this, counters, 1));
                }
                return;
            default:
                if (((VideoRendererEventListener) this.secondary) != null) {
                    ((Handler) this.primary).post(new EventRunnable(this, counters, 0));
                }
                return;
        }
    }

    /**
     * Same dispatch rule; the audio and video runnables differ from notifyInputFormat only in
     * their int argument.
     */
    public final void notifyDisabled(com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        switch (this.kind) {
            case 16:
                if (((com.google.android.exoplayer2.audio.AudioRendererEventListener) this.secondary) != null) {
                    ((Handler) this.primary).post(new com.google.android.exoplayer2.audio.i_2(this, counters, 0));
                }
                return;
            default:
                if (((VideoRendererEventListener) this.secondary) != null) {
                    ((Handler) this.primary).post(new EventRunnable(this, counters, 1));
                }
                return;
        }
    }

    /**
     * Chooses how to build instances of a type: the values looked up for type and raw type are
     * passed to ValueGuard.check, a no-arg constructor is preferred, and collections and maps fall
     * back to default implementations. Anything else gets a reflective adapter.
     */
    public final ObjectFactory createAdapter(com.google.gson.reflect.TypeToken typeToken) {
        Type type = typeToken.getType();
        Class<? super Object> rawType = typeToken.getRawType();
        C2.ValueGuard.check(((Map) this.secondary).get(type));
        C2.ValueGuard.check(((Map) this.secondary).get(rawType));
        ObjectFactory adapter = null;
        // A type with no declared no-arg constructor throws NoSuchMethodException, which only
        // means the collection, map and reflective fallbacks are tried.
        try {
            Constructor declaredConstructor = rawType.getDeclaredConstructor();
            if (!declaredConstructor.isAccessible()) {
                P1.ReflectionAccessor accessor = (P1.ReflectionAccessor) this.primary;
                accessor.makeAccessible(declaredConstructor);
            }
            adapter = new TaggedHolder(this, declaredConstructor, 23);
        } catch (NoSuchMethodException unused) {
        }
        if (adapter != null) {
            return adapter;
        }
        // Subtypes are tested before their supertypes; SortedSet and EnumSet must come before Set
        // or they would get the plain Set adapter.
        if (Collection.class.isAssignableFrom(rawType)) {
            if (SortedSet.class.isAssignableFrom(rawType)) {
                adapter = new app.jsbridge.DeviceInfoHelper(this);
            } else if (EnumSet.class.isAssignableFrom(rawType)) {
                adapter = new TaggedHolder(this, type, 24);
            } else if (Set.class.isAssignableFrom(rawType)) {
                adapter = new j.SetAdapter(this);
            } else if (Queue.class.isAssignableFrom(rawType)) {
                adapter = new M1.QueueOrMapConstructor(1);
            } else {
                adapter = new M1.ListOrSortedMapConstructor(1);
            }
        } else if (Map.class.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap is both a ConcurrentMap and a SortedMap, so it is checked
            // first.
            if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                adapter = new M1.TreeMapConstructor(1);
            } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                adapter = new M1.QueueOrMapConstructor(0);
            } else if (SortedMap.class.isAssignableFrom(rawType)) {
                adapter = new M1.ListOrSortedMapConstructor(0);
            } else if (!(type instanceof ParameterizedType) || String.class.isAssignableFrom(com.google.gson.reflect.TypeToken.get(((ParameterizedType) type).getActualTypeArguments()[0]).getRawType())) {
                adapter = new b.MapAdapter(this);
            } else {
                adapter = new M1.TreeMapConstructor(0);
            }
        }
        return adapter != null ? adapter : new H0.ReflectiveAdapter(this, rawType, type);
    }

    /**
     * Looks up or creates the group for key, moves it just after the head sentinel as most
     * recently used, and pops its last value; it returns null if the group is empty.
     */
    public final Object bumpEntry(E0.Poolable key) {
        E0.LinkedEntry entry = (E0.LinkedEntry) ((Map) this.secondary).get(key);
        if (entry == null) {
            entry = new E0.LinkedEntry(key);
            ((Map) this.secondary).put(key, entry);
        } else {
            key.offer();
        }
        // Unlinks the entry before relinking it after the head; a new entry must already be
        // self-linked for this to work.
        E0.LinkedEntry prev = entry.prev;
        prev.next = entry.next;
        entry.next.prev = prev;
        E0.LinkedEntry head = (E0.LinkedEntry) this.primary;
        entry.next = head.next;
        entry.prev = head;
        head.next = entry;
        entry.next.prev = entry;
        ArrayList values = entry.values;
        int size = values != null ? values.size() : 0;
        if (size > 0) {
            return entry.values.remove(size - 1);
        }
        return null;
    }

    /**
     * Kind 8 shows its grouped map, kind 9 lists groups front to back as {key:count}, and kind 25
     * prints its map.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            case 8:
                return "AttributeStrategy:\n  " + ((TaggedHolder) this.secondary);
            case 9:
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                E0.LinkedEntry entry = ((E0.LinkedEntry) this.primary).next;
                boolean haveAny = false;
                while (!entry.equals((E0.LinkedEntry) this.primary)) {
                    haveAny = true;
                    sb.append('{');
                    sb.append(entry.key);
                    sb.append(':');
                    ArrayList values = entry.values;
                    sb.append(values != null ? values.size() : 0);
                    sb.append("}, ");
                    entry = entry.next;
                }
                // Trims the trailing ", ", so one group K with 2 values prints "GroupedLinkedMap(
                // {K:2} )" and an empty map prints "GroupedLinkedMap(  )".
                if (haveAny) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            case 25:
                Map map = (Map) this.secondary;
                return map.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Builds an unmodifiable copy of secondary on the first call only; later changes to secondary
     * are not seen once primary is set.
     */
    public final synchronized Map snapshot() {
        if (((Map) this.primary) == null) {
            this.primary = Collections.unmodifiableMap(new HashMap((Map) this.secondary));
        }
        return (Map) this.primary;
    }

    public final void notifyOutputFormat(com.google.android.exoplayer2.Format format) {
        switch (kind) {
            case 16:
                if (((com.google.android.exoplayer2.audio.AudioRendererEventListener) this.secondary) != null) {
                    ((Handler) this.primary).post(new androidx.core.content.res.a_2(11, this, format));
                }
                return;
            default:
                if (((VideoRendererEventListener) this.secondary) != null) {
                    ((Handler) this.primary).post(new androidx.core.content.res.a_2(16, this, format));
                }
                return;
        }
    }

    /**
     * Loads a stream from primary and a file descriptor from secondary, tolerating one failing
     * source when the other is present. The result may hold null for either part.
     */
    public final model.StreamWrapper readStreams(x0.Priority priority) throws IOException {
        InputStream is = null;
        if (((JsCallTask) this.primary) != null) {
            try {
                is = (InputStream) ((JsCallTask) this.primary).loadData(priority);
            } catch (Exception e) {
                Log.isLoggable("IVML", 2);
                // A stream failure is rethrown only when there is no descriptor loader to fall
                // back on.
                if (((JsCallTask) this.secondary) == null) {
                    throw e;
                }
            }
        }

        ParcelFileDescriptor fileDescriptor = null;
        if (((JsCallTask) this.secondary) != null) {
            try {
                fileDescriptor = (ParcelFileDescriptor) ((JsCallTask) this.secondary).loadData(priority);
            } catch (Exception e2) {
                Log.isLoggable("IVML", 2);
                // A descriptor failure is rethrown only when no stream was obtained, so a single
                // working source is enough.
                if (is == null) {
                    throw e2;
                }
            }
        }
        return new model.StreamWrapper(is, fileDescriptor);
    }

    /**
     * Parses with the wrapped parser, then keeps only the listed streams when the key list in
     * secondary is non-empty; a null or empty list returns the full manifest.
     */
    @Override
    public final com.google.android.exoplayer2.offline.FilterableManifest parse(Uri uri, InputStream inputStream) throws IOException {
        com.google.android.exoplayer2.offline.FilterableManifest manifest = (com.google.android.exoplayer2.offline.FilterableManifest) ((ParsingLoadable.Parser) this.primary).parse(uri, inputStream);
        List streamKeys = (List) this.secondary;
        return streamKeys != null && !streamKeys.isEmpty() ? (com.google.android.exoplayer2.offline.FilterableManifest) manifest.copy((List) this.secondary) : manifest;
    }

    /**
     * Appends obj to the group for key, creating the group at the tail (just before the head) when
     * absent; removeLast starts from that tail.
     */
    public final void addToList(E0.Poolable key, Object obj) {
        E0.LinkedEntry entry = (E0.LinkedEntry) ((Map) this.secondary).get(key);
        if (entry == null) {
            entry = new E0.LinkedEntry(key);
            entry.next = entry;
            entry.prev = entry;
            // Links the new entry between the old tail and the head sentinel, keeping the ring
            // closed.
            E0.LinkedEntry head = (E0.LinkedEntry) this.primary;
            entry.prev = head.prev;
            entry.next = head;
            head.prev = entry;
            entry.prev.next = entry;
            ((Map) this.secondary).put(key, entry);
        } else {
            key.offer();
        }
        // The value list is created on the first add, so a group may exist with a null list, which
        // readers treat as size 0.
        if (entry.values == null) {
            entry.values = new ArrayList();
        }
        entry.values.add(obj);
    }
}
