package com.example.service;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reader thread. Each chunk that becomes available on the input stream is passed to
 * onResultMessage.
 */
public class DataTransferThread extends Thread {

    private static final String TAG = "DataTransferThread";
    private InputStream inputStream;
    private BufferedInputStream bufferedInputStream;
    private ClientCallBack callBack;


    private boolean mReadingData = false;

    public DataTransferThread(InputStream inputStream, ClientCallBack callBack) {

        this.callBack = callBack;
        this.inputStream = inputStream;
        bufferedInputStream = new BufferedInputStream(inputStream);

        mReadingData = true;
    }

    public void stopReadingData() {
        // This takes effect only after the current chunk; a wait already in progress keeps
        // spinning until data arrives.
        mReadingData = false;
    }

    @Override
    public void run() {
        try {

            while (mReadingData) {
                // 等待输入流中有可读数据
                int available;
                // Spins without sleeping until data is available, so this thread stays busy while
                // the stream is idle.
                while (true) {
                    available = this.inputStream.available();
                    if (available != 0) {
                        break;
                    }
                }
                byte[] bytes = new byte[available];
                // The read may return fewer bytes than requested; unfilled bytes stay zero, but
                // the whole array is still passed on.
                bufferedInputStream.read(bytes);
                callBack.onResultMessage(bytes);

            }

        } catch (IOException e) {
            //发生IO异常
            e.printStackTrace();
        }
    }
}
