package app.jsbridge;

/**
 * The web host that the bridge answers: JsBridgeHost.isWebContext and DeviceInfoHelper.sendJson
 * test for this type before they call back into the page.
 */
public interface PlayerControlTask {

    void callJs(String target, String json, String extra);
}
