/*
 * Serialises outgoing writes to an OutputStream on one background thread. run prepares a Looper,
 * publishes a Handler bound to it and wakes any writers waiting on handlerLock. write wraps each
 * byte array in a Message and posts it, so the bytes reach the stream one message at a time in the
 * order sent.
 */
package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;

public class ClientThread extends Thread {

    private static final String TAG = "ClientThread";
    private OutputStream outputStream;
    private ClientCallBack callBack;
    private volatile Handler handler;
    private final Object handlerLock = new Object();

    public ClientThread(OutputStream mmOutputStream, ClientCallBack callBack) {

        this.outputStream = mmOutputStream;
        this.callBack = callBack;
    }

    /**
     * The handler exists only after run() has executed Looper.prepare, so a write that comes
     * earlier waits until it does.
     */
    public void write(byte[] bytes) {
        Message msg = new Message();
        msg.obj = bytes;
        // If start() is never called this waits forever; an interrupt drops the message and
        // restores the interrupt flag.
        synchronized (handlerLock) {
            while (handler == null) {
                try {
                    handlerLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    byte[] bytes = (byte[]) msg.obj;
                    // A failed write is printed and dropped; the loop keeps serving later
                    // messages.
                    outputStream.write(bytes);
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        synchronized (handlerLock) {
            handlerLock.notifyAll();
        }
        Looper.loop();
    }
}
