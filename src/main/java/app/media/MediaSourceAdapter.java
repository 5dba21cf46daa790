package app.media;

import bits.BitReader;

import encode.SourceDownloader;
import encode.StreamDownloader;

import metadata.DecodedMetadata;
import metadata.MetadataParser;
import app.track.PositionHolder;

import model.LoadResult;

import resource.DiskCacheFactory;
import resource.Resource;

import source.LoadEventInfo;
import source.MediaEventDispatcher;
import source.MediaLoadData;
import source.MediaPeriodId;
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

import stream.StreamSource;

import web.WebViewBridge;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.extractor.mp4.f_2;
import com.google.android.exoplayer2.upstream.g_2;
import com.google.android.exoplayer2.upstream.h_2;
import com.google.android.exoplayer2.upstream.m_2;
import com.google.android.exoplayer2.upstream.n_2;
import com.google.android.exoplayer2.util.r_2;
import com.google.android.exoplayer2.util.s_2;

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

/**
 * Which fields a method reads, and what it casts them to, depends on the constructor used. Calling
 * a method meant for another kind fails with a ClassCastException.
 */
public class MediaSourceAdapter implements StreamDownloader, SourceDownloader, MetadataParser, MediaSourceEventListener, g_2 {
    public Object sourceA, sourceB;
    public Object cachedValue;
    public int kind;

    public MediaSourceAdapter(int i) {
        this.kind = i;
        // Kind 10 leaves all three fields null.
        if (i != 10) {
            this.sourceA = new f_2();
            this.cachedValue = new BitReader();
            return;
        }
    }

    public MediaSourceAdapter(ArrayDeque arrayDeque, BufferedReader bufferedReader) {
        this.kind = 8;
        this.sourceB = arrayDeque;
        this.sourceA = bufferedReader;
    }

    public MediaSourceAdapter(Context context, com.google.android.exoplayer2.upstream.s_2 transferListener) {
        this.kind = 9;
        this.sourceB = context.getApplicationContext();
        this.sourceA = null;
        this.cachedValue = transferListener;
    }

    public MediaSourceAdapter(Context context, com.google.android.exoplayer2.upstream.s_2 transferListener, int i) {
        this(context, transferListener);
    }

    public MediaSourceAdapter(SourceEventRouter sourceEventRouter, Object mediaSourceA) {
        this.kind = 7;
        this.sourceB = sourceEventRouter;
        this.cachedValue = new MediaEventDispatcher(sourceEventRouter.eventDispatcher.listeners, 0, null);
        this.sourceA = mediaSourceA;
    }

    public MediaSourceAdapter(Object obj, StreamDownloader downloader, Object obj2, int i) {
        this.kind = i;
        this.sourceB = obj;
        this.sourceA = downloader;
        this.cachedValue = obj2;
    }

    public MediaSourceAdapter(StreamDownloader encoder1, StreamDownloader encoder2, int i) {
        this.kind = i;
        this.sourceA = encoder1;
        this.sourceB = encoder2;
    }

    public MediaSourceAdapter(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.sourceA = obj;
        this.cachedValue = obj2;
        this.sourceB = obj3;
    }

    public MediaSourceAdapter(WebViewBridge webViewBridge, String str) {
        this.kind = 0;
        this.sourceB = null;
        this.sourceA = webViewBridge;
        this.cachedValue = str;
    }

    public final boolean writeData(Resource resource, OutputStream outputStream) {
        LoadResult loadResult = (LoadResult) resource.get();
        Resource rawResource = loadResult.rawResource;
        if (rawResource != null) {
            // A raw resource takes precedence over the decoded data. The stream must be a
            // BufferedOutputStream, or the cast throws.
            return ((SourceDownloader) this.sourceA).encode(rawResource, (BufferedOutputStream) outputStream);
        }
        return ((SourceDownloader) this.sourceB).encode(loadResult.data, (BufferedOutputStream) outputStream);
    }

    @Override
    public final void onLoadStarted(int i, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).loadStarted(loadEventInfo, rebaseEventInfo(mediaLoadData));
    }

    @Override
    public final void onMediaPeriodCreated(int i, MediaPeriodId mediaPeriodId) {
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).mediaPeriodCreated();
    }

    @Override
    public final h_2 createDataSource() {
        // The source from the inner factory is wrapped, and sourceA is attached only when present.
        // The Context constructors set sourceA to null.
        n_2 multiVariantHlsDataSourceFactory2 = new n_2((Context) this.sourceB, ((g_2) this.cachedValue).createDataSource());
        m_2 timeoutDataSource = (m_2) this.sourceA;
        if (timeoutDataSource != null) {
            multiVariantHlsDataSourceFactory2.b(timeoutDataSource);
        }
        return multiVariantHlsDataSourceFactory2;
    }

    public final boolean readNextLine() throws IOException {
        // A line already held in cachedValue is returned again until the caller clears it. Queued
        // lines are used before the reader, and those lines are not trimmed or checked for blanks.
        if (((String) this.cachedValue) != null) {
            return true;
        }
        if (!((Queue) this.sourceB).isEmpty()) {
            String value = (String) ((Queue) this.sourceB).poll();
            this.cachedValue = value;
            return true;
        }
        // Lines from the reader are trimmed and blank ones skipped. At end of input cachedValue is
        // left null and false is returned.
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

    public final void updateState(int i, MediaPeriodId mediaPeriodId) {
        MediaPeriodId mediaPeriodId2 = null;
        // A null period id stays null. Otherwise, when the stored period is an ad period, it
        // replaces the incoming id.
        if (mediaPeriodId != null) {
            SourceEventRouter sourceEventRouter = (SourceEventRouter) this.sourceB;
            Object obj = this.sourceA;
            sourceEventRouter.getClass();
            if (((MediaPeriodId) obj).isAdPeriod()) {
                mediaPeriodId2 = (MediaPeriodId) obj;
            } else {
                mediaPeriodId2 = mediaPeriodId;
            }
        }
        ((SourceEventRouter) this.sourceB).getClass();
        MediaEventDispatcher mediaEventDispatcher = (MediaEventDispatcher) this.cachedValue;
        // The dispatcher is rebuilt only when the window index or period id changes, so repeated
        // events for the same period reuse one instance.
        if (mediaEventDispatcher.windowIndex != i || !s_2.a(mediaEventDispatcher.mediaPeriodId, mediaPeriodId2)) {
            this.cachedValue = new MediaEventDispatcher(((SourceEventRouter) this.sourceB).eventDispatcher.listeners, i, mediaPeriodId2);
        }
    }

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
        // The id is built once and cached: ids "a" and "b" give "ab". Kind 4 reads both parts as
        // StreamDownloader, and other kinds read them as SourceDownloader.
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

    public final boolean writeToFile(File file) {
        boolean a = false;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            ((DiskCacheFactory) this.sourceB).getClass();
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // The result stays false when the file cannot be opened. The stream is closed in
            // finally, and a failure while closing is swallowed.
            a = ((StreamDownloader) this.sourceA).encode(this.cachedValue, bufferedOutputStream);
        } catch (FileNotFoundException unused) {
            Log.isLoggable("DecodeJob", 3);
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException unused2) {
                }
            }
        }
        return a;
    }

    @Override
    public final boolean encode(Object obj, BufferedOutputStream bufferedOutputStream) {
        switch (this.kind) {
            case 4:
                StreamSource streamSource = (StreamSource) obj;
                InputStream inputStream = streamSource.inputStream;
                // The input stream wins when it is non-null. Otherwise the alternate is encoded by
                // sourceB.
                if (inputStream != null) {
                    return ((StreamDownloader) this.sourceA).encode(inputStream, bufferedOutputStream);
                }
                return ((StreamDownloader) this.sourceB).encode(streamSource.alternate, bufferedOutputStream);
            default:
                return writeData((Resource) obj, bufferedOutputStream);
        }
    }

    // 根据命令类型(readBits3)解析对应的命令
    @Override
    public final DecodedMetadata selectTracks(PositionHolder positionHolder) {
        r_2 timestampAdjuster = (r_2) this.sourceB;
        // The r_2 in sourceB is rebuilt on first use, or whenever the holder's offsetUs differs
        // from what its c() returns. It is then given timeUs minus offsetUs.
        if (timestampAdjuster == null || positionHolder.offsetUs != timestampAdjuster.c()) {
            this.sourceB = new r_2(positionHolder.timeUs);
            r_2 timestampAdjuster2 = (r_2) this.sourceB;
            timestampAdjuster2.a(positionHolder.timeUs - positionHolder.offsetUs);
        }
        ByteBuffer byteBuffer = positionHolder.data;
        byte[] array = byteBuffer.array();
        int limit = byteBuffer.limit();
        ((f_2) this.sourceA).w(array, limit);
        ((BitReader) this.cachedValue).data = array;
        ((BitReader) this.cachedValue).bytePosition = 0;
        ((BitReader) this.cachedValue).bitPosition = 0;
        ((BitReader) this.cachedValue).limit = limit;
        ((BitReader) this.cachedValue).skipBits(39);
        // The cast comes before the shift, because an int shifted by 32 is left unchanged. With a
        // top bit of 1 and low bits of 0, the 33-bit value is 4294967296.
        long readBits = ((long) ((BitReader) this.cachedValue).readBits(1) << 32) | ((BitReader) this.cachedValue).readBits(32);
        ((BitReader) this.cachedValue).skipBits(20);
        int readBits2 = ((BitReader) this.cachedValue).readBits(12);
        int readBits3 = ((BitReader) this.cachedValue).readBits(8);
        ((f_2) this.sourceA).z(14);
        SpliceCommand spliceCommand = null;
        // Command types other than 0, 4, 5, 6 and 255 leave spliceCommand null, and an empty
        // DecodedMetadata is returned.
        if (readBits3 == 0) {
            spliceCommand = new SpliceNullCommand();
        } else if (readBits3 == 255) {
            f_2 sectionParser4 = (f_2) this.sourceA;
            long p = sectionParser4.p();
            // The private payload length is readBits2 minus 4, so 20 gives 16 bytes. A readBits2
            // below 4 makes the array size negative, and the allocation throws.
            int length = readBits2 - 4;
            byte[] bArr = new byte[length];
            sectionParser4.c(bArr, 0, length);
            spliceCommand = new PrivateCommand(p, bArr, readBits);
        } else if (readBits3 == 4) {
            f_2 sectionParser = (f_2) this.sourceA;
            int o = sectionParser.o();
            ArrayList arrayList = new ArrayList(o);
            for (int i2 = 0; i2 < o; i2++) {
                long p = sectionParser.p();
                boolean z = (sectionParser.o() & 128) != 0;
                ArrayList arrayList2 = new ArrayList();
                long j;
                boolean z1;
                boolean z2;
                boolean z3;
                long p2;
                int t;
                int o6;
                int o7;
                // When bit 128 of the flag byte is set, no further fields are read, and every time
                // field keeps Long.MIN_VALUE + 1.
                if (!z) {
                    int o2 = sectionParser.o();
                    z2 = (o2 & 128) != 0;
                    z3 = (o2 & 64) != 0;
                    boolean z4 = (o2 & 32) != 0;
                    p2 = z3 ? sectionParser.p() : -9223372036854775807L;
                    // A component list is read only when bit 64 is clear. Otherwise it stays
                    // empty.
                    if (!z3) {
                        int o3 = sectionParser.o();
                        arrayList2 = new ArrayList(o3);
                        for (int i3 = 0; i3 < o3; i3++) {
                            int o4 = sectionParser.o();
                            long p3 = sectionParser.p();
                            arrayList2.add(new ScheduleComponent(o4, p3));
                        }
                    }
                    if (z4) {
                        long o5 = sectionParser.o();
                        z1 = (o5 & 128) != 0;
                        // Ticks of a 90 kHz clock become microseconds here, with a 33-bit tick
                        // value taken from the low bit and the next field. 90000 ticks give
                        // 1000000.
                        j = (((o5 & 1) << 32) | sectionParser.p()) * 1000 / 90;
                    } else {
                        j = -9223372036854775807L;
                        z1 = false;
                    }
                    t = sectionParser.t();
                    o6 = sectionParser.o();
                    o7 = sectionParser.o();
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
            f_2 sectionParser3 = (f_2) this.sourceA;
            r_2 timestampAdjuster4 = (r_2) this.sourceB;
            long p4 = sectionParser3.p();
            boolean z5 = (sectionParser3.o() & 128) != 0;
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
                int o8 = sectionParser3.o();
                z7 = (o8 & 128) != 0;
                z8 = (o8 & 64) != 0;
                boolean z9 = (o8 & 32) != 0;
                z10 = (o8 & 16) != 0;
                // The command-level time is read only when bit 64 is set and bit 16 is clear.
                j2 = z8 && !z10 ? TimeSignalCommand.parseSpliceTime(readBits, sectionParser3) : -9223372036854775807L;
                if (!z8) {
                    int o9 = sectionParser3.o();
                    ArrayList arrayList4 = new ArrayList(o9);
                    for (int i9 = 0; i9 < o9; i9++) {
                        int o10 = sectionParser3.o();
                        // With bit 16 set, no component times are read.
                        long j3 = !z10 ? TimeSignalCommand.parseSpliceTime(readBits, sectionParser3) : -9223372036854775807L;
                        arrayList4.add(new InsertComponent(o10, j3, timestampAdjuster4.b(j3)));
                    }
                    emptyList = arrayList4;
                }
                if (z9) {
                    long o11 = sectionParser3.o();
                    z6 = (o11 & 128) != 0;
                    // As above, 90 kHz ticks become microseconds: 45000 ticks give 500000.
                    j = (((o11 & 1) << 32) | sectionParser3.p()) * 1000 / 90;
                } else {
                    z6 = false;
                }
                i6 = sectionParser3.t();
                i7 = sectionParser3.o();
                i8 = sectionParser3.o();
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
            spliceCommand = new InsertCommand(p4, z5, z7, z8, z10, j2, timestampAdjuster4.b(j2), emptyList, z6, j, i6, i7, i8);
        } else if (readBits3 == 6) {
            f_2 sectionParser2 = (f_2) this.sourceA;
            r_2 timestampAdjuster3 = (r_2) this.sourceB;
            long spliceTime = TimeSignalCommand.parseSpliceTime(readBits, sectionParser2);
            long adjustedTime = timestampAdjuster3.b(spliceTime);
            spliceCommand = new TimeSignalCommand(spliceTime, adjustedTime);
        }
        return spliceCommand == null ? new DecodedMetadata() : new DecodedMetadata(spliceCommand);
    }

    @Override
    public final void onLoadError(int i, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean z) {
        updateState(i, mediaPeriodId);
        ((MediaEventDispatcher) this.cachedValue).loadError(loadEventInfo, rebaseEventInfo(mediaLoadData), iOException, z);
    }

    @Override
    public final void onMediaPeriodReleased(int i, MediaPeriodId mediaPeriodId) {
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
