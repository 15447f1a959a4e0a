/*
 * Callbacks fired when the chat view or chat list closes.
 */
package com.zenmevio.plugin.IMKit;

public interface UexIMInterface {
	
	/**
	 * 关闭聊天界面,多次启动无需关闭
	 */
	public void onCloseChatView(String targetId,String type);

	/**
	 * 关闭聊天列表界面,多次启动无需关闭
	 */
	public void onCloseChatList();
}
