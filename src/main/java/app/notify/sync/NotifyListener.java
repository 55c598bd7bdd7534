package app.notify.sync;

import cn.valririo.network.entity.NotifyMessage;

/**
 * 消息监听器接口，用于处理接收到的消息通知
 * 实现该接口的类可以注册到NotifyPoller中，以便在收到消息时进行处理
 */
interface NotifyListener {
	/**
	 * 当接收到新消息时的回调方法
	 *
	 * @param msg 接收到的消息对象，包含消息的基本信息和内容
	 */
	void onMessage(NotifyMessage msg);
}
