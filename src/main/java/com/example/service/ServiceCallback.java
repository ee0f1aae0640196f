/*
 * Callback contract for a connection: connect success, failure with error text, close, and raw
 * result bytes.
 */
package com.example.service;

public interface ServiceCallback
{
	public abstract void onConnectSuccess();

	public abstract void onConnectFail(String error);

	public abstract void onConnectClose();

	public abstract void onResultMessage(byte[] result);
}
