// Stand-in for the Funshion P2P SDK's TaskUpdateCallback (callers only hold a null field of it).
package com.fun.tv.interfaces;

public interface TaskUpdateCallback {
}
