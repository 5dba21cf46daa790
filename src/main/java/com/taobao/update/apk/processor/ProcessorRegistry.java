/*
 * Creates processor instances by class, letting a registered override class replace the requested
 * one before it is built by reflection.
 */
package com.taobao.update.apk.processor;

import com.taobao.update.apk.UpdateTask;
import com.taobao.update.common.framework.Processor;

import java.util.HashMap;
import java.util.Map;

public class ProcessorRegistry {
    private static Map<Class<? extends Processor>, Class<? extends Processor>> processorOverrides = new HashMap();

    public static Processor<UpdateTask> createProcessor(Class<? extends Processor> processorClz) {
        try {
            // Lookup goes one level only: an override of the override is not followed, and an
            // unregistered class is built as requested.
            Class overrideClz = processorOverrides.get(processorClz);
            if (overrideClz != null) {
                processorClz = overrideClz;
            }
            // newInstance needs an accessible no-argument constructor; any failure, errors
            // included, is rethrown wrapped in a RuntimeException.
            return (Processor) processorClz.newInstance();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    public static void registerOverride(Class<? extends Processor> source, Class<? extends Processor> target) {
        // A later registration for the same source replaces the earlier target.
        processorOverrides.put(source, target);
    }
}
