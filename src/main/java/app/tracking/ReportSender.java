package app.tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.media.k_2;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.decode.TaggedHolder;
import app.ids.ReportCallback;
import app.net.UploadClient;
import com.ixlaren.tv.wrapper.thirdparty.newtvsdk.NewTVSDKInit;
import org.json.JSONException;
import org.json.JSONObject;
import result.UploadResult;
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

    /**
     * Settings of the report, read from the manifest meta-data at init when not set here:
     * the report server "sdk_report_domain" (host[:port]; without it nothing is reported), the
     * app's EMAS key and secret "emas_update_app_key" / "emas_update_app_secret" (the target and
     * the upload signature) and the app's "channel". useHttp sends over plain http.
     */
    public static String domain;
    public static String appKey;
    public static String appSecret;
    public static boolean useHttp;

    private static final String RECORDS = "sdk_report_records";

    /**
     * The SDK's start, behind the privacy consent: registers the trackers (0 reports on each
     * resume, 1 keeps the activity registry), then, when configured, fills the target and the
     * records of earlier sends. Once per process (initialized).
     */
    public static void init(Application app) {
        if (app == null || !initialized.compareAndSet(false, true)) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new ActivityTracker(0));
        app.registerActivityLifecycleCallbacks(new ActivityTracker(1));
        Bundle meta = null;
        try {
            meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (meta != null) {
            domain = domain != null ? domain : NewTVSDKInit.metaString(meta, "sdk_report_domain");
            appKey = appKey != null ? appKey : NewTVSDKInit.metaString(meta, "emas_update_app_key");
            appSecret = appSecret != null ? appSecret : NewTVSDKInit.metaString(meta, "emas_update_app_secret");
        }
        records = new ConcurrentHashMap();
        pendingTargets = new ConcurrentHashMap();
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(appKey)) {
            logger.logDebug("report not configured");
            return;
        }
        ReportCallback config = new ReportCallback();
        config.key = appKey;
        config.secret = appSecret;
        config.useHttp = useHttp;
        listener = config;
        SharedPreferences prefs = app.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                SendRecord record = new SendRecord();
                record.date = json.optString("date");
                record.channel = json.optString("channel");
                record.status = json.optInt("status", -1);
                records.put(entry.getKey(), record);
            } catch (JSONException ignored) {
            }
        }
        ReportTarget target = new ReportTarget();
        target.appKey = appKey;
        String channel = meta != null ? NewTVSDKInit.metaString(meta, "channel") : null;
        target.channel = channel != null ? channel : "";
        pendingTargets.put(target.appKey, target);
        enabled.set(true);
    }

    /**
     * The send task (k_2 kind 4, on the executor): uploads the target's activity of the day to
     * the report server and keeps the result as the target's record, here and in the preferences.
     */
    public static void report(Context context, ReportTarget target, String day) {
        try {
            // Checked again here: sends queued by resumes before the first one finished end here.
            SendRecord last = (SendRecord) records.get(target.appKey);
            if (last != null && TextUtils.equals(day, last.date) && TextUtils.equals(target.channel, last.channel) && last.status == 0) {
                return;
            }
            JSONObject body = new JSONObject();
            body.put("appKey", target.appKey);
            body.put("channel", target.channel);
            body.put("date", day);
            body.put("package", context.getPackageName());
            body.put("token", target.token);
            UploadResult result = UploadClient.upload(listener, domain, body.toString().getBytes("UTF-8"));
            SendRecord record = new SendRecord();
            record.channel = target.channel;
            record.date = day;
            record.status = result.code;
            records.put(target.appKey, record);
            JSONObject saved = new JSONObject();
            saved.put("date", record.date);
            saved.put("channel", record.channel);
            saved.put("status", record.status);
            context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE).edit().putString(target.appKey, saved.toString()).apply();
            logger.logDebug(target.appKey + " " + target.channel + " send result " + result.code);
        } catch (Exception e) {
            logger.logDebug(target.appKey + " send failed " + e);
        }
    }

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
