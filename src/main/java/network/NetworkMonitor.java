package network;

import app.jsbridge.JsMethodCollector;

/**
 * Owner of a MultiReceiver of kind 1: the last known network state and the collector whose
 * sources hold the NetworkTaskGroup to resume.
 */
public final class NetworkMonitor {

    public boolean connected;
    public JsMethodCollector collector;
}
