// Stand-in for the UC web core SDK's network decider interface (not served).
package com.uc.webview.export.internal.interfaces;

import java.util.Map;

/**
 * Five request callbacks; four also receive a Map<String, String>.
 */
public interface INetworkDecider {
    interface InternalResponse extends INetwork.InternalResponse {
    }

    String getMethod(String method, String headerAuthorization);

    InternalResponse urlOnMap(String url, String method, Map<String, String> map);

    boolean useMapUrlWithOptional(String mapUrl, String method, Map<String, String> header);

    boolean useOriUrl(String mapUrl, String method, Map<String, String> header);

    boolean urlOnError(InternalResponse response, String url, Map<String, String> header);
}
