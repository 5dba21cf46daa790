package app.player;

import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class OkHttpDataSourceFactory implements HttpDataSource.Factory {

    public final Call.Factory callFactory;
    public String userAgent;

    public final HttpDataSource.RequestProperties defaultRequestProperties;

    /**
     * @param client The client used to create the calls.
     */
    public OkHttpDataSourceFactory(OkHttpClient client) {
        // The OkHttpClient serves as the Call.Factory for every data source this factory creates.
        this.callFactory = client;
        defaultRequestProperties = new HttpDataSource.RequestProperties();
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(
            Map<String, String> defaultRequestProperties) {
        // clearAndSet removes all earlier defaults first, so each call replaces the defaults
        // rather than merging with them.
        this.defaultRequestProperties.clearAndSet(defaultRequestProperties);
        return this;
    }

    @Override
    public HttpDataSource createDataSource() {
        // Every data source receives the same RequestProperties instance and the userAgent value
        // at creation time, which is null until it is set.
        // (The app bundled its own copy of media3's OkHttpDataSource; the library's is used.)
        HttpDataSource dataSource = new OkHttpDataSource.Factory(callFactory)
                .setUserAgent(userAgent)
                .setDefaultRequestProperties(defaultRequestProperties.getSnapshot())
                .createDataSource();
        return dataSource;
    }
}
