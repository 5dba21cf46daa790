// Stand-in for the obfuscated listener holder of ExoPlayer 2.9's util.EventDispatcher
// (HandlerAndListener): a = the handler the listener is called on, b = the listener.
package com.google.android.exoplayer2.util;

import android.os.Handler;

public final class f_2 {
    public final Handler a;
    public final Object b;

    public f_2(Handler handler, Object listener) {
        this.a = handler;
        this.b = listener;
    }
}
