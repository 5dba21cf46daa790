/*
 * Keeps one shared dispatcher whose handlers sit in three priority lists and offers each event to
 * them in turn: foreground, then default, then background, each in registration order. The first
 * non-null result with isIntercept true stops the walk and is returned. Adding, removing and full
 * dispatch are synchronized on the instance, so a dispatch sees lists unchanged by other threads.
 */
package app.media;

import intercept.InterceptResult;

import webview.WebViewBridge;

import java.util.ArrayList;

/** 事件分发器 */
public final class EventDispatcher {
	public static volatile EventDispatcher instance;
	/**
	 * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
	 * volatile field makes the fully built instance visible to other threads.
	 */
	public static EventDispatcher getInstance(){
		if(EventDispatcher.instance == null){
			synchronized (EventDispatcher.class) {
				if(EventDispatcher.instance == null){
					EventDispatcher.instance = new EventDispatcher();
				}
			}
		}
		return instance;
	}

	/** 前台级事件处理器列表 */
	public final ArrayList<EventHandler> foregroundHandlers = new ArrayList<EventHandler>();
	/** 默认事件处理器列表 */
    public final ArrayList<EventHandler> defaultHandlers = new ArrayList<EventHandler>();
    /** 后台级事件处理器列表 */
	public final ArrayList<EventHandler> backgroundHandlers = new ArrayList<EventHandler>();

	/**
	 * 添加事件处理器
	 * 事件处理器根据拦截顺序分为不同级别的事件。
	 * 级别由高到小分为：
	 * 前台级，对应的级别值：1
	 * 默认级，对应的级别值：0
	 * 后台级，对应的级别值：-1
	 * 级别高的会先响应拦截。
	 * @param handler 需要添加的事件处理器
	 * @param interceptLevel 事件处理器级别
	 */
	public final synchronized void addHandler(EventHandler handler, int interceptLevel){
		if(handler == null) {return;}
		ArrayList<EventHandler> addToList;
		// Any level other than 1, 0 or -1 is ignored, so the handler is not registered at all.
		switch (interceptLevel) {
			case 1:
				// A handler already in the foreground list is not added to it again.
				if(this.foregroundHandlers.contains(handler)) {return;}
				addToList = this.foregroundHandlers;
				break;
			case 0:
				addToList = defaultHandlers;
				break;
			case -1:
				addToList = backgroundHandlers;
				break;
			default:
				return;
		}
		// Appending keeps registration order, so earlier handlers of the same level are asked
		// first.
		addToList.add(handler);
	}

	/**
	 * 移除事件处理器
	 * @param handler 需要移除的事件处理器
	 */
	public final synchronized void removeHandler(EventHandler handler){
		// Each list loses at most its first matching entry per call, since indexOf finds only the
		// first occurrence.
		if(handler == null){return;}

		int index;
		index = defaultHandlers.indexOf(handler);
		if(-1 != index){
			defaultHandlers.remove(index);
		}

		index = this.foregroundHandlers.indexOf(handler);
		if(-1 != index){
			this.foregroundHandlers.remove(index);
		}

		index = backgroundHandlers.indexOf(handler);
		index = backgroundHandlers.indexOf(handler);
		if(-1 != index){
			backgroundHandlers.remove(index);
		}
	}

	/**
	 * 发出事件
	 * @param eventFlag 事件ID
	 * @return 第一个拦截了事件的处理结果，没有则为新建的结果
	 */
	public final InterceptResult dispatch(int eventFlag) {
		return dispatch(eventFlag, null, null);
	}
	/**
	 * 发出事件
	 * @param eventFlag 事件ID
	 * @param s 事件源，无事件源时为null
	 * @param sId 事件源附带的字符串
	 * @param param 事件附加参数，取决于不同事件类型，参数类型不一样
	 * @return 第一个拦截了事件的处理结果，没有则为新建的结果
	 */
	public final synchronized InterceptResult dispatch(int eventFlag, WebViewBridge s, String sId, Object... param) {
		// A new kind-0 adapter wraps the bridge and id on every call, and all handlers of one
		// dispatch share it.
		MediaSourceAdapter source = new MediaSourceAdapter(s, sId);
		InterceptResult result;

		for(int index = 0; null != this.foregroundHandlers && index < this.foregroundHandlers.size(); index++){
			if(null != this.foregroundHandlers.get(index)){
				result = this.foregroundHandlers.get(index).handle(eventFlag, source, param);
				// Example: a foreground handler returns a result with isIntercept false and a
				// default handler returns one with true; that result is returned and no background
				// handler runs.
				if(null != result && result.isIntercept){
					return result;
				}
			}
		}
		for(int index = 0; null != defaultHandlers && index < defaultHandlers.size(); index++){
			if(null != defaultHandlers.get(index)){
				result = defaultHandlers.get(index).handle(eventFlag, source, param);
				if(null != result && result.isIntercept){
					return result;
				}
			}
		}
		for(int index = 0; null != this.backgroundHandlers && index < this.backgroundHandlers.size(); index++){
			if(null != this.backgroundHandlers.get(index)){
				result = this.backgroundHandlers.get(index).handle(eventFlag, source, param);
				if(null != result && result.isIntercept){
					return result;
				}
			}
		}

		// 能走到这里的都没有被拦截过事件
		return new InterceptResult(null);
	}
}
