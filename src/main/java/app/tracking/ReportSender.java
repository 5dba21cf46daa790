package app.tracking;

import android.content.Context;
import android.support.v4.media.k_2;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.decode.TaggedHolder;
import app.ids.ReportCallback;
import sdk.LogFilter;

public abstract class ReportSender {
    /**
     * One worker with an unbounded queue, so sends run one at a time in submission order. The idle
     * thread ends after 60 seconds.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final AtomicBoolean enabled = new AtomicBoolean(false);
    public static final TaggedHolder logger = new TaggedHolder(3,
            SdkContext.config.tagPrefix + "_" + ReportSender.class.getSimpleName(),
            new LogFilter(SdkContext.config.logConfig, SdkContext.config.logEnabled));
    /**
     * Produces the eight-digit day key that is compared with SendRecord.date.
     */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    public static ReportCallback listener;
    public static ConcurrentHashMap pendingTargets;
    public static ConcurrentHashMap records;

    public static void send(final Context context, ReportTarget target) {
        String today = dayFormat.format(new Date(System.currentTimeMillis()));
        try {
            // skip targets already sent successfully today on the same channel
            SendRecord record = (SendRecord) records.get(target.appKey);
            // A send is skipped only when day, channel and success status all match. A new day or
            // a changed channel sends again.
            if (record != null &&
                    TextUtils.equals(today, record.date) &&
                    TextUtils.equals(target.channel, record.channel) &&
                    record.status == 0) {
                ReportSender.logger.logDebug(target.appKey + " " + target.channel + " send abort send. ");
                return;
            }
            final ReportTarget t = target;
            final String d = today;
            ThreadPoolExecutor pool = ReportSender.executor;
            k_2 task = new k_2(context, t, d, 4);
            pool.execute(task);
        } catch (Exception ignored) {
        }
    }
}
