/*
 * Bundles several roles in one class whose three untyped fields, sourceA, sourceB and cachedValue,
 * mean different things depending on the constructor used and on kind. An instance serves as the
 * event source given to EventDispatcher handlers, a line reader that drains a queue before a
 * BufferedReader, a DataSource factory, a forwarder of media-source events to a
 * MediaEventDispatcher rebuilt per window index and period id, a pair of encoders whose ids are
 * joined, or a parser of splice-command sections. Each method casts the fields to the types its
 * role expects, so only methods matching how an instance was built may be called.
 */
package app.media;

import com.google.android.exoplayer2.util.ParsableBitArray;

import encode.SourceDownloader;
import encode.StreamDownloader;

import app.track.TrackGroupArray2;
import app.track.TrackSelector;
import app.track.PositionHolder;

import model.LoadResult;

import resource.DiskCacheFactory;
import resource.Resource;

import com.google.android.exoplayer2.source.LoadEventInfo;
import source.MediaEventDispatcher;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaPeriodId;
import source.MediaSourceEventListener;
import source.SourceEventRouter;

import splice.InsertCommand;
import splice.InsertComponent;
import splice.PrivateCommand;
import splice.ScheduleCommand;
import splice.ScheduleComponent;
import splice.ScheduleEvent;
import splice.SpliceCommand;
import splice.SpliceNullCommand;
import splice.TimeSignalCommand;


import webview.WebViewBridge;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

public class MediaSourceAdapter implements StreamDownloader, SourceDownloader, TrackSelector, MediaSourceEventListener, DataSource.Factory {
    /**
     * Role-dependent slots: for kind 0 sourceA is the WebViewBridge; for kind 8 sourceA is the
     * reader and sourceB the queue; for kind 7 sourceB is the SourceEventRouter and sourceA a
     * MediaPeriodId; for splice parsing sourceA is the byte parser and sourceB the
     * TimestampAdjuster.
     */
    public Object sourceA, sourceB;
    /**
     * Holds the event id string (kind 0), the pending line (kind 8), the HTTP factory (kind 9),
     * the current MediaEventDispatcher (kind 7), the bit parser, or a lazily joined id, depending
     * on role.
     */
    public Object cachedValue;
    /**
     * Set by every constructor; getId and encode take a separate path only for kind 4.
     */
    public int kind;

    public MediaSourceAdapter(int i) {
        this.kind = i;
        // Any kind except 10 gets the two parsers selectTracks reads through; kind 10 leaves all
        // three fields null.
        if (i != 10) {
            this.sourceA = new ParsableByteArray();
            this.cachedValue = new ParsableBitArray();
            return;
        }
    }

    /**
     * Kind 8: readNextLine takes queued lines from sourceB before reading more from the reader.
     */
    public MediaSourceAdapter(ArrayDeque arrayDeque, BufferedReader bufferedReader) {
        this.kind = 8;
        this.sourceB = arrayDeque;
        this.sourceA = bufferedReader;
    }

    /**
     * Kind 9: keeps the application context rather than the given one, the HTTP factory as
     * upstream, and no transfer listener.
     */
    public MediaSourceAdapter(Context context, HttpDataSource.Factory transferListener) {
        this.kind = 9;
        this.sourceB = context.getApplicationContext();
        this.sourceA = null;
        this.cachedValue = transferListener;
    }

    public MediaSourceAdapter(Context context, HttpDataSource.Factory transferListener, int i) {
        this(context, transferListener);
    }

    /**
     * Kind 7: starts with a dispatcher for window index 0 and no period id, built from the
     * router's listeners; updateState swaps it when either changes.
     */
    public MediaSourceAdapter(SourceEventRouter sourceEventRouter, Object mediaSourceA) {
        this.kind = 7;
        this.sourceB = sourceEventRouter;
        this.cachedValue = new MediaEventDispatcher(sourceEventRouter.eventDispatcher.listeners, 0, null);
        this.sourceA = mediaSourceA;
    }

    /**
     * This layout is the one writeToFile reads: sourceB the cache factory, sourceA the encoder,
     * cachedValue the data to write.
     */
    public MediaSourceAdapter(Object obj, StreamDownloader downloader, Object obj2, int i) {
        this.kind = i;
        this.sourceB = obj;
        this.sourceA = downloader;
        this.cachedValue = obj2;
    }

    /**
     * getId concatenates sourceA's id then sourceB's, and cachedValue stays null until getId fills
     * it.
     */
    public MediaSourceAdapter(StreamDownloader encoder1, StreamDownloader encoder2, int i) {
        this.kind = i;
        this.sourceA = encoder1;
        this.sourceB = encoder2;
    }

    /**
     * Arguments land in sourceA, cachedValue and sourceB in that order, unlike the other
     * four-argument constructor.
     */
    public MediaSourceAdapter(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.sourceA = obj;
        this.cachedValue = obj2;
        this.sourceB = obj3;
    }

    /**
     * Kind 0, built per dispatch: getId returns the stored string directly when it is not null.
     */
    public MediaSourceAdapter(WebViewBridge webViewBridge, String str) {
        this.kind = 0;
        this.sourceB = null;
        this.sourceA = webViewBridge;
        this.cachedValue = str;
    }

    /**
     * Takes the LoadResult behind the resource and writes its raw resource with sourceA when
     * present, otherwise its data with sourceB; the stream must already be a BufferedOutputStream
     * or the cast fails.
     */
    public final boolean writeData(Resource resource, OutputStream outputStream) {
        LoadResult loadResult = (LoadResult) resource.get();
        Resource rawResource = loadResult.rawResource;
        if (rawResource != null) {
            return ((SourceDownloader) this.sourceA).encode(rawResource, (BufferedOutputStream) outputStream);
        }
        return ((SourceDownloader) this.sourceB).encode(loadResult.data, (BufferedOutputStream) outputStream);
    }

    @Override
    public final void onLoadStarted(int i, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Each listener callback first points cachedValue at the dispatcher for this window and
        // period, then forwards the event with its load data passed through rebaseEventInfo.
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).loadStarted(loadEventInfo, rebaseEventInfo(mediaLoadData));
    }

    @Override
    public final void onMediaPeriodCreated(int i, MediaPeriodId mediaPeriodId) {
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).mediaPeriodCreated();
    }

    @Override
    public final DataSource createDataSource() {
        // Wraps a fresh upstream from the HTTP factory in cachedValue together with the context in
        // sourceB, so each call yields a new DefaultDataSource.
        DefaultDataSource multiVariantHlsDataSourceFactory2 = new DefaultDataSource((Context) this.sourceB, ((DataSource.Factory) this.cachedValue).createDataSource());
        TransferListener timeoutDataSource = (TransferListener) this.sourceA;
        // The Context constructors leave sourceA null, so a listener is attached only if sourceA
        // is assigned afterwards.
        if (timeoutDataSource != null) {
            multiVariantHlsDataSourceFactory2.addTransferListener(timeoutDataSource);
        }
        return multiVariantHlsDataSourceFactory2;
    }

    /**
     * Makes a line available in cachedValue and reports whether one exists; it does not consume
     * it, so the caller must clear cachedValue to advance.
     */
    public final boolean readNextLine() throws IOException {
        if (((String) this.cachedValue) != null) {
            return true;
        }
        // Queued lines are handed out as they are, without trimming or skipping blanks.
        if (!((Queue) this.sourceB).isEmpty()) {
            String value = (String) ((Queue) this.sourceB).poll();
            this.cachedValue = value;
            return true;
        }
        // Reader lines are trimmed and blank ones skipped; for lines "   " then " #A ",
        // cachedValue ends as "#A". At end of input it is left null and false is returned.
        do {
            String readLine = ((BufferedReader) this.sourceA).readLine();
            this.cachedValue = readLine;
            if (readLine == null) {
                return false;
            }
            this.cachedValue = ((String) this.cachedValue).trim();
        } while (((String) this.cachedValue).isEmpty());
        return true;
    }

    /**
     * Works out the period id to report and replaces the cached dispatcher only when the window
     * index or that id differs, so repeated events for the same period reuse one dispatcher.
     */
    public final void updateState(int i, MediaPeriodId mediaPeriodId) {
        MediaPeriodId mediaPeriodId2 = null;
        if (mediaPeriodId != null) {
            SourceEventRouter sourceEventRouter = (SourceEventRouter) this.sourceB;
            Object obj = this.sourceA;
            // getClass here only makes a null router fail with NullPointerException.
            sourceEventRouter.getClass();
            // A non-null id is swapped for the stored MediaPeriodId in sourceA when that one is an
            // ad; a null id stays null.
            if (((MediaPeriodId) obj).isAd()) {
                mediaPeriodId2 = (MediaPeriodId) obj;
            } else {
                mediaPeriodId2 = mediaPeriodId;
            }
        }
        ((SourceEventRouter) this.sourceB).getClass();
        MediaEventDispatcher mediaEventDispatcher = (MediaEventDispatcher) this.cachedValue;
        if (mediaEventDispatcher.windowIndex != i || !Util.areEqual(mediaEventDispatcher.mediaPeriodId, mediaPeriodId2)) {
            this.cachedValue = new MediaEventDispatcher(((SourceEventRouter) this.sourceB).eventDispatcher.listeners, i, mediaPeriodId2);
        }
    }

    /**
     * Returns the given load data unless its start or end time differs from the values read here,
     * in which case a copy with the read start time is built.
     */
    public final MediaLoadData rebaseEventInfo(MediaLoadData mediaLoadData) {
        SourceEventRouter sourceEventRouter = (SourceEventRouter) this.sourceB;
        long j = mediaLoadData.mediaStartTimeMs;
        sourceEventRouter.getClass();
        ((SourceEventRouter) this.sourceB).getClass();
        if (mediaLoadData.mediaStartTimeMs == j && mediaLoadData.mediaEndTimeMs == mediaLoadData.mediaEndTimeMs) {
            return mediaLoadData;
        }
        return new MediaLoadData(mediaLoadData.dataType, mediaLoadData.trackType, mediaLoadData.trackFormat, mediaLoadData.trackSelectionReason, mediaLoadData.trackSelectionData, j, mediaLoadData.mediaEndTimeMs);
    }

    @Override
    public final void onLoadCompleted(int i, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).loadCompleted(loadEventInfo, rebaseEventInfo(mediaLoadData));
    }

    @Override
    public final String getId() {
        // The joined id is cached in cachedValue on the first call; kind 4 asks StreamDownloader
        // ids, all others SourceDownloader ids, so ids "img" and "v2" give "imgv2".
        switch (this.kind) {
            case 4:
                if (((String) this.cachedValue) == null) {
                    this.cachedValue = ((StreamDownloader) this.sourceA).getId() + ((StreamDownloader) this.sourceB).getId();
                }
                return (String) this.cachedValue;
            default:
                if (((String) this.cachedValue) == null) {
                    this.cachedValue = ((SourceDownloader) this.sourceA).getId() + ((SourceDownloader) this.sourceB).getId();
                }
                return (String) this.cachedValue;
        }
    }

    @Override
    public final void onDownstreamFormatChanged(int i, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).downstreamFormatChanged(rebaseEventInfo(mediaLoadData));
    }

    /**
     * Needs sourceB to be non-null, as getClass fails on null before the file is opened.
     */
    public final boolean writeToFile(File file) {
        boolean a = false;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            ((DiskCacheFactory) this.sourceB).getClass();
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // The result stays false when the file cannot be opened. The stream is closed in
            // finally, and a failure while closing makes the result false.
            a = ((StreamDownloader) this.sourceA).encode(this.cachedValue, bufferedOutputStream);
        } catch (FileNotFoundException unused) {
            Log.isLoggable("DecodeJob", 3);
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException unused2) {
                    a = false;
                }
            }
        }
        return a;
    }

    @Override
    public final boolean encode(Object obj, BufferedOutputStream bufferedOutputStream) {
        // Kind 4 expects a StreamWrapper and writes its input stream through sourceA, or its file
        // descriptor through sourceB when the stream is null; other kinds expect a Resource and go
        // through writeData.
        switch (this.kind) {
            case 4:
                model.StreamWrapper streamSource = (model.StreamWrapper) obj;
                InputStream inputStream = streamSource.streamData;
                if (inputStream != null) {
                    return ((StreamDownloader) this.sourceA).encode(inputStream, bufferedOutputStream);
                }
                return ((StreamDownloader) this.sourceB).encode(streamSource.fileDescriptor, bufferedOutputStream);
            default:
                return writeData((Resource) obj, bufferedOutputStream);
        }
    }

    // 根据命令类型(readBits3)解析对应的命令
    @Override
    public final TrackGroupArray2 selectTracks(PositionHolder positionHolder) {
        // sourceB carries the adjuster between calls, so consecutive sections with the same
        // position reuse it.
        TimestampAdjuster timestampAdjuster = (TimestampAdjuster) this.sourceB;
        // The TimestampAdjuster in sourceB is rebuilt on first use, or whenever the holder's offset
        // (position) differs from its timestamp offset. It is then given timeUs minus the offset.
        if (timestampAdjuster == null || positionHolder.position != timestampAdjuster.getTimestampOffsetUs()) {
            this.sourceB = new TimestampAdjuster(positionHolder.timeUs);
            TimestampAdjuster timestampAdjuster2 = (TimestampAdjuster) this.sourceB;
            timestampAdjuster2.adjustSampleTimestamp(positionHolder.timeUs - positionHolder.position);
        }
        ByteBuffer byteBuffer = positionHolder.data;
        // array() needs a heap buffer with an accessible array; both parsers are reset over bytes
        // 0 to limit, ignoring the buffer's position.
        byte[] array = byteBuffer.array();
        int limit = byteBuffer.limit();
        ((ParsableByteArray) this.sourceA).reset(array, limit);
        ((ParsableBitArray) this.cachedValue).reset(array, limit);
        ((ParsableBitArray) this.cachedValue).skipBits(39);
        // A 33-bit value from a 1-bit high part and a 32-bit low part; bits 1 and 5 give
        // 4294967301 (2^32 + 5).
        long readBits = ((long) ((ParsableBitArray) this.cachedValue).readBits(1) << 32) | ((ParsableBitArray) this.cachedValue).readBits(32);
        ((ParsableBitArray) this.cachedValue).skipBits(20);
        // 12-bit length of the command body; the type-255 branch uses it to size its payload.
        int readBits2 = ((ParsableBitArray) this.cachedValue).readBits(12);
        int readBits3 = ((ParsableBitArray) this.cachedValue).readBits(8);
        ((ParsableByteArray) this.sourceA).skipBytes(14);
        // The byte parser skipped 14 bytes to match the bit reads: 39 + 33 + 20 + 12 + 8 = 112
        // bits, so both point at the command body.
        SpliceCommand spliceCommand = null;
        // Command types other than 0, 4, 5, 6 and 255 leave spliceCommand null, and an empty
        // TrackGroupArray2 is returned.
        if (readBits3 == 0) {
            spliceCommand = new SpliceNullCommand();
        } else if (readBits3 == 255) {
            ParsableByteArray sectionParser4 = (ParsableByteArray) this.sourceA;
            long p = sectionParser4.readUnsignedInt();
            // Four of the counted bytes are the unsigned int just read; a length of 10 leaves a
            // 6-byte payload.
            int length = readBits2 - 4;
            byte[] bArr = new byte[length];
            sectionParser4.readBytes(bArr, 0, length);
            spliceCommand = new PrivateCommand(p, bArr, readBits);
        } else if (readBits3 == 4) {
            ParsableByteArray sectionParser = (ParsableByteArray) this.sourceA;
            int o = sectionParser.readUnsignedByte();
            ArrayList arrayList = new ArrayList(o);
            // One unsigned-byte count is followed by that many events, each opening with a 4-byte
            // id.
            for (int i2 = 0; i2 < o; i2++) {
                long p = sectionParser.readUnsignedInt();
                // When bit 0x80 of the next byte is set, nothing more of the event is read and its
                // fields take the -9223372036854775807L marker or zero.
                boolean z = (sectionParser.readUnsignedByte() & 128) != 0;
                ArrayList arrayList2 = new ArrayList();
                long j;
                boolean z1;
                boolean z2;
                boolean z3;
                long p2;
                int t;
                int o6;
                int o7;
                if (!z) {
                    int o2 = sectionParser.readUnsignedByte();
                    z2 = (o2 & 128) != 0;
                    z3 = (o2 & 64) != 0;
                    boolean z4 = (o2 & 32) != 0;
                    // With bit 0x40 set a single 4-byte time is read; otherwise a count-prefixed
                    // list of (byte, 4-byte) components follows.
                    p2 = z3 ? sectionParser.readUnsignedInt() : -9223372036854775807L;
                    if (!z3) {
                        int o3 = sectionParser.readUnsignedByte();
                        arrayList2 = new ArrayList(o3);
                        for (int i3 = 0; i3 < o3; i3++) {
                            int o4 = sectionParser.readUnsignedByte();
                            long p3 = sectionParser.readUnsignedInt();
                            arrayList2.add(new ScheduleComponent(o4, p3));
                        }
                    }
                    if (z4) {
                        long o5 = sectionParser.readUnsignedByte();
                        z1 = (o5 & 128) != 0;
                        // Bit 0x80 sets z1, and bit 0 joins the next 4 bytes into a 33-bit tick
                        // count scaled by 1000 / 90; 90000 ticks give 1000000.
                        j = (((o5 & 1) << 32) | sectionParser.readUnsignedInt()) * 1000 / 90;
                    } else {
                        j = -9223372036854775807L;
                        z1 = false;
                    }
                    // Every event read in full ends with an unsigned short and two unsigned bytes.
                    t = sectionParser.readUnsignedShort();
                    o6 = sectionParser.readUnsignedByte();
                    o7 = sectionParser.readUnsignedByte();
                } else {
                    p2 = -9223372036854775807L;
                    j = -9223372036854775807L;
                    z2 = false;
                    z3 = false;
                    z1 = false;
                    t = 0;
                    o6 = 0;
                    o7 = 0;
                }
                arrayList.add(new ScheduleEvent(p, z, z2, z3, arrayList2, p2, z1, j, t, o6, o7));
            }
            spliceCommand = new ScheduleCommand(arrayList);
        } else if (readBits3 == 5) {
            ParsableByteArray sectionParser3 = (ParsableByteArray) this.sourceA;
            // sourceB is non-null here, since the check at the top either kept or created the
            // adjuster.
            TimestampAdjuster timestampAdjuster4 = (TimestampAdjuster) this.sourceB;
            long p4 = sectionParser3.readUnsignedInt();
            boolean z5 = (sectionParser3.readUnsignedByte() & 128) != 0;
            List emptyList = Collections.emptyList();
            long j = -9223372036854775807L;
            long j2;
            boolean z6;
            boolean z7;
            boolean z8;
            boolean z10;
            int i6;
            int i7;
            int i8;
            if (!z5) {
                int o8 = sectionParser3.readUnsignedByte();
                z7 = (o8 & 128) != 0;
                z8 = (o8 & 64) != 0;
                boolean z9 = (o8 & 32) != 0;
                z10 = (o8 & 16) != 0;
                // A time is parsed only with bit 0x40 set and bit 0x10 clear; parseSpliceTime also
                // gets readBits, the 33-bit value from the header.
                j2 = z8 && !z10 ? TimeSignalCommand.parseSpliceTime(readBits, sectionParser3) : -9223372036854775807L;
                if (!z8) {
                    int o9 = sectionParser3.readUnsignedByte();
                    ArrayList arrayList4 = new ArrayList(o9);
                    for (int i9 = 0; i9 < o9; i9++) {
                        int o10 = sectionParser3.readUnsignedByte();
                        // Per-component times are parsed only when bit 0x10 is clear; each
                        // component keeps both the raw time and the adjuster's result.
                        long j3 = !z10 ? TimeSignalCommand.parseSpliceTime(readBits, sectionParser3) : -9223372036854775807L;
                        arrayList4.add(new InsertComponent(o10, j3, timestampAdjuster4.adjustTsTimestamp(j3)));
                    }
                    emptyList = arrayList4;
                }
                if (z9) {
                    long o11 = sectionParser3.readUnsignedByte();
                    z6 = (o11 & 128) != 0;
                    // Same duration scaling as the schedule branch: 33-bit ticks times 1000 / 90.
                    j = (((o11 & 1) << 32) | sectionParser3.readUnsignedInt()) * 1000 / 90;
                } else {
                    z6 = false;
                }
                i6 = sectionParser3.readUnsignedShort();
                i7 = sectionParser3.readUnsignedByte();
                i8 = sectionParser3.readUnsignedByte();
            } else {
                j2 = -9223372036854775807L;
                j = -9223372036854775807L;
                z7 = false;
                z8 = false;
                z10 = false;
                z6 = false;
                i6 = 0;
                i7 = 0;
                i8 = 0;
            }
            spliceCommand = new InsertCommand(p4, z5, z7, z8, z10, j2, timestampAdjuster4.adjustTsTimestamp(j2), emptyList, z6, j, i6, i7, i8);
        } else if (readBits3 == 6) {
            ParsableByteArray sectionParser2 = (ParsableByteArray) this.sourceA;
            TimestampAdjuster timestampAdjuster3 = (TimestampAdjuster) this.sourceB;
            // The single time is converted through the adjuster and both values are kept.
            long spliceTime = TimeSignalCommand.parseSpliceTime(readBits, sectionParser2);
            long adjustedTime = timestampAdjuster3.adjustTsTimestamp(spliceTime);
            spliceCommand = new TimeSignalCommand(spliceTime, adjustedTime);
        }
        return spliceCommand == null ? new TrackGroupArray2() : new TrackGroupArray2(spliceCommand);
    }

    @Override
    public final void onLoadError(int i, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean z) {
        // The exception and the boolean are passed to the dispatcher unchanged.
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).loadError(loadEventInfo, rebaseEventInfo(mediaLoadData), iOException, z);
    }

    @Override
    public final void onMediaPeriodReleased(int i, MediaPeriodId mediaPeriodId) {
        // Release events carry no load data, so only the dispatcher refresh precedes them.
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).mediaPeriodReleased();
    }

    @Override
    public final void onReadingStarted(int i, MediaPeriodId mediaPeriodId) {
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).readingStarted();
    }

    @Override
    public final void onLoadCanceled(int i, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).loadCanceled(loadEventInfo, rebaseEventInfo(mediaLoadData));
    }
}
