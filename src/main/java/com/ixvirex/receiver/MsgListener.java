/*
 * Single-method callback that passes a message string to whoever implements it.
 */
package com.ixvirex.receiver;

public interface MsgListener
{
	public void onMsgChange(String msg);
}
