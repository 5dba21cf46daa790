// Stand-in for the optional MTOP library's WindVane plugin registration (com.taobao.mtop, not served):
// the MTOP gateway is not reachable from this app, so it registers no plugin.
package com.taobao.mtop;

public final class MtopWVPluginRegister {
    private MtopWVPluginRegister() {
    }

    public static void register() {
        // No MTOP plugin: the gateway it talks to is not part of this app.
    }
}
