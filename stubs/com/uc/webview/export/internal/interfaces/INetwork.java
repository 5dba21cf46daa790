// Stand-in for the UC web core SDK's pluggable network interface (not served), with its request
// and response types.
package com.uc.webview.export.internal.interfaces;

import android.content.Context;

import java.util.Map;

public interface INetwork {
    interface InternalRequest {
    }

    interface InternalResponse {
    }

    boolean onInitException(Exception exception, String s, Object[] params);

    Context getContext();

    Object getHttpClient();

    InternalResponse httpRequest(InternalRequest request, Map<String, Object> map);
}
