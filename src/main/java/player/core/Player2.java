/*
 * Interface extending the ExoPlayer Player interface that redeclares playback-state and
 * repeat-mode integer constants, all marked deprecated.
 */
package player.core;

/**
 * 播放器接口，保留旧的状态和重复模式常量
 */
public interface Player2 extends com.google.android.exoplayer2.Player {
    @Deprecated
    int STATE_IDLE = 1;

    @Deprecated
    int STATE_BUFFERING = 2;

    @Deprecated
    int STATE_READY = 3;

    @Deprecated
    int STATE_ENDED = 4;

    @Deprecated
    int REPEAT_MODE_OFF = 0;

    @Deprecated
    int REPEAT_MODE_ONE = 1;

    @Deprecated
    int REPEAT_MODE_ALL = 2;
}
