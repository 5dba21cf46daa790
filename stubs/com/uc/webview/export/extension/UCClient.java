// Stand-in for the UC web core SDK's UCClient (not served): the UC-specific web view client base;
// it adds nothing on android.webkit.
package com.uc.webview.export.extension;

public class UCClient {
}
