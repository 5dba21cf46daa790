// Stand-in for WindVane's WVCallBackContext: where a plugin sends the answer of one JS call. The real
// one evaluates WindVane.onSuccess/onFailure(token, json) in the page; the JS bridge that dispatches a
// call to a plugin supplies it.
package android.taobao.windvane.jsbridge;

public interface WVCallBackContext {
    /** The call succeeded; result is a JSON object string. */
    void success(String result);

    /** The call failed; result is a JSON object string with "ret" (and "msg"). */
    void error(String result);
}
