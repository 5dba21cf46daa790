package app.media;

import intercept.InterceptResult;

/** 事件处理器 */
public interface EventHandler {
    /**
     * 事件处理
     * @param eventFlag 事件ID
     * @param source 事件源
     * @param eventParam 事件参数，不同事件参数类型不同
     * @return 返回值表示是否拦截事件，返回值非null，且返回值的isIntercept为true时，表示拦截这个事件
     */
    InterceptResult handle(int eventFlag, MediaSourceAdapter source, Object... eventParam);
}
