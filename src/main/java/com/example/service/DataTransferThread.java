/*
 * Reads bytes from an input stream on its own thread and passes each chunk to
 * ClientCallBack.onResultMessage. run polls available() until data arrives, reads what is there,
 * and repeats until stopReadingData clears the flag, the stream ends or an IOException occurs.
 */
package com.example.service;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class DataTransferThread extends Thread {

    private static final String TAG = "DataTransferThread";
    private InputStream inputStream;
    private BufferedInputStream bufferedInputStream;
    private ClientCallBack callBack;


    private volatile boolean mReadingData = false;

    public DataTransferThread(InputStream inputStream, ClientCallBack callBack) {

        this.callBack = callBack;
        this.inputStream = inputStream;
        bufferedInputStream = new BufferedInputStream(inputStream);

        // Set here so the loop in run is active from the start; calling stopReadingData before
        // start() makes run exit at once.
        mReadingData = true;
    }

    public void stopReadingData() {
        // This takes effect at the reader's next check, including while it waits for data.
        mReadingData = false;
    }

    @Override
    public void run() {
        try {

            while (mReadingData) {
                // 等待输入流中有可读数据
                int available = 0;
                // Spins on available() without sleeping until data appears or the flag is cleared.
                while (mReadingData) {
                    available = bufferedInputStream.available();
                    if (available != 0) {
                        break;
                    }
                }
                // Zero here only when the flag was cleared while waiting.
                if (available == 0) {
                    break;
                }
                byte[] bytes = new byte[available];
                // The read may return fewer bytes than requested; only the bytes read are passed on.
                int read = bufferedInputStream.read(bytes);
                // -1 marks end of stream and ends the thread.
                if (read == -1) {
                    break;
                }
                callBack.onResultMessage(read == available ? bytes : Arrays.copyOf(bytes, read));

            }

        } catch (IOException e) {
            //发生IO异常
            e.printStackTrace();
        }
    }
}
