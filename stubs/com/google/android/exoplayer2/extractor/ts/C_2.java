// Stand-in for the obfuscated TsExtractor.PmtReader (a SectionPayloadReader that parses a program
// map table for one PID). The work is done by the real, non-public TsExtractor.PmtReader of
// exoplayer-extractor 2.19.1, reached by reflection; the static helpers give app.decode.TaggedHolder
// (the PatReader copy) the TsExtractor state it updates: the payload readers by PID, the number of
// PMTs still expected and the extractor mode.
package com.google.android.exoplayer2.extractor.ts;

import android.util.SparseArray;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class C_2 implements SectionPayloadReader {

    private final SectionPayloadReader pmtReader;

    public C_2(TsExtractor tsExtractor, int pid) {
        try {
            Class<?> type = Class.forName("com.google.android.exoplayer2.extractor.ts.TsExtractor$PmtReader");
            Constructor<?> constructor = type.getDeclaredConstructor(TsExtractor.class, int.class);
            constructor.setAccessible(true);
            pmtReader = (SectionPayloadReader) constructor.newInstance(tsExtractor, pid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("TsExtractor.PmtReader is not available", e);
        }
    }

    @Override
    public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
            TsPayloadReader.TrackIdGenerator idGenerator) {
        pmtReader.init(timestampAdjuster, extractorOutput, idGenerator);
    }

    @Override
    public void consume(ParsableByteArray sectionData) {
        pmtReader.consume(sectionData);
    }

    @SuppressWarnings("unchecked")
    public static SparseArray<TsPayloadReader> payloadReaders(TsExtractor tsExtractor) {
        return (SparseArray<TsPayloadReader>) read(tsExtractor, "tsPayloadReaders");
    }

    public static int mode(TsExtractor tsExtractor) {
        return (Integer) read(tsExtractor, "mode");
    }

    public static void addRemainingPmts(TsExtractor tsExtractor, int delta) {
        try {
            Field field = field("remainingPmts");
            field.setInt(tsExtractor, field.getInt(tsExtractor) + delta);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(TsExtractor tsExtractor, String name) {
        try {
            return field(name).get(tsExtractor);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = TsExtractor.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
