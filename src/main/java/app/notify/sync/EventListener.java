package app.notify.sync;

import protocol.ClientEvent;

/**
 * 同步客户端事件监听器接口
 * <p>
 * 用于监听客户端状态变化，实现观察者模式
 * 主要用途：
 * 1. 接收客户端事件通知（如连接建立、断开等）
 * 2. 向应用层传递同步客户端的状态变化
 */
interface EventListener {
	/**
	 * 客户端事件通知回调方法
	 *
	 * @param event 事件枚举类型，表示发生的客户端事件类别
	 * @param data  事件附带的数据对象，可能为null
	 */
	void onEvent(ClientEvent event, Object data);
}
