/*
 * Performs UC web core setup once from the LaunchOptions held by the single UCInitTaskImpl
 * instance. doExecute stops with a printed stack trace and false when the options, their context
 * or their key array are missing or empty. Otherwise it sets the global context if unset and
 * registers the options. If an asset named uclibs.zip is present, it unpacks that archive into a
 * private directory and stores the directory path in a field of a_2.a(). It then nulls the UC core
 * settings and copies a port. It returns a_2.d().
 */
package app.uc;

import app.task.OnceTask;

import app.webutil.Log2;

import bridge.jspatch.JsPatchUtil;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AndroidRuntimeException;

import com.taobao.uc.UCSoSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import options.LaunchOptions;
import options.OptionsRegistry;

public abstract class UCInitTask extends OnceTask {
    /**
     * Created lazily by getInstance, then shared by every caller.
     */
    public static UCInitTaskImpl instance;

    /**
     * The static synchronized method and the inner block lock the same class monitor, so the
     * nested lock simply re-enters it. The first caller's options are kept, and arguments from
     * later calls are ignored.
     */
    public static synchronized UCInitTask getInstance(LaunchOptions launchOptions) {
        UCInitTask uCInitTask;
        synchronized (UCInitTask.class) {
            if (instance == null) {
                instance = new UCInitTaskImpl(launchOptions);
            }
            uCInitTask = instance;
        }
        return uCInitTask;
    }

    @Override // app.task.OnceTask
    public final boolean doExecute() {
        // The cast means only UCInitTaskImpl can run this method. The options are kept in listener
        // for all later steps.
        this.listener = ((UCInitTaskImpl) this).getConfig();
        LaunchOptions launchOptions = this.listener;
        if (launchOptions == null) {
            new AndroidRuntimeException("IWVTask: 无初始化参数，不执行UC初始化").printStackTrace();
            return false;
        } else if (launchOptions.context == null) {
            new AndroidRuntimeException("IWVTask: context为空，不执行UC初始化").printStackTrace();
            return false;
        } else {
            String[] strArr = launchOptions.keys;
            if (strArr == null || strArr.length == 0) {
                new AndroidRuntimeException("IWVTask: uc key为空，不执行UC初始化").printStackTrace();
                return false;
            }
            Log2.info(launchOptions.toString());
            // A global context that is already set is kept, not replaced.
            if (wvconfig.AppContextHolder.context == null) {
                wvconfig.AppContextHolder.context = this.listener.context;
            }
            OptionsRegistry.get().register(this.listener);
            Context context2 = this.listener.context;
            AssetManager assets = context2.getResources().getAssets();
            try {
                // Looks for the first root asset name that ends in uclibs.zip. When one is found,
                // it opens the fixed name uclibs.zip and stops the loop.
                String[] list = assets.list("/");
                if (list != null) {
                    int length = list.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        if (list[i].endsWith("uclibs.zip")) {
                            try (InputStream open = assets.open("uclibs.zip")) {
                                File file2 = fileutil.FileUtils.getOrCreateDir(context2, "windvane/ucsdk");
                                File[] listFiles = file2.listFiles();
                                // Unzips only into an empty directory, so an earlier extraction is
                                // reused. listFiles returns null for a non-directory or an I/O
                                // error, and that case also skips the unzip.
                                if (listFiles != null && listFiles.length == 0) {
                                    fileutil.FileUtils.unzip(open, file2.getAbsolutePath());
                                }
                                // The path is recorded even when nothing was unzipped on this run.
                                android.taobao.windvane.extra.core.a_2.a().a = file2.getAbsolutePath();
                                Log2.info("UC init by uclibs");
                            }
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            } catch (IOException unused) {
            }
            // Any IOException from listing, opening or unzipping is swallowed, and setup continues
            // without the bundled libraries.
            UCSoSettings instance2 = UCSoSettings.getInstance();
            // Each getClass call on listener only forces a null check. Every UC core setting and
            // the player URL are written as null.
            this.listener.getClass();
            UCSoSettings uCCoreDebug32 = instance2.setUCCoreDebug32(null);
            this.listener.getClass();
            UCSoSettings uCCoreDebug64 = uCCoreDebug32.setUCCoreDebug64(null);
            this.listener.getClass();
            UCSoSettings uCCoreRelease32 = uCCoreDebug64.setUCCoreRelease32(null);
            this.listener.getClass();
            UCSoSettings uCCoreRelease64 = uCCoreRelease32.setUCCoreRelease64(null);
            this.listener.getClass();
            uCCoreRelease64.setUCPlayerUrl(null);
            // A port of -1 leaves the JsPatchUtil port as it was.
            if (this.listener.port != -1) {
                JsPatchUtil.getInstance().port = this.listener.port;
            }
            this.listener.getClass();
            android.taobao.windvane.extra.core.a_2.a();
            return android.taobao.windvane.extra.core.a_2.d();
        }
    }
}
