// Stand-in for the app's renamed OkHttp callback type (package "e0"): the okhttp3.Callback that
// app.http2.HttpClientUtil.postAsync hands to Call.enqueue.
package e0;

public interface HttpCallback extends okhttp3.Callback {
}
