/*
 * Holds a process-wide user-agent string and builds ExoPlayer HTTP data source factories with it.
 * init must run before buildHttpDataSourceFactory, otherwise the factory gets a null user agent.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * 初始化userAgent并构建Http数据源工厂
 */
public class PlayerBuildHelper{

    private static final String TAG = "PlayerBuildHelper";
    private static PlayerBuildHelper mInstance = null;

    private static Context mContext = null;

    protected static String userAgent;

    private PlayerBuildHelper(){

    }

    public static PlayerBuildHelper getInstance(){
        if (mInstance == null){
            synchronized (PlayerBuildHelper.class){
                if (mInstance == null){
                    mInstance = new PlayerBuildHelper();
                    return mInstance;
                }
            }
        }
        return mInstance;
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        // Each call returns a new factory carrying the user agent current at that moment.
        return new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
    }


    public void init(Context context){
        mContext = context;
        // ExoPlayer's Util.getUserAgent joins the given name with the app's version and device
        // details.
        userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
    }
}
