/*
 * Runs the online check as an RxJava source: each subscription passes the activity's API key,
 * secret and scanned code to Sample.verifyOnline and emits the boolean it returns.
 */
package app.qrscan;

import com.jy.samplelibrary.Sample;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 在线比对
 */
public class OnlineVerifier implements ObservableOnSubscribe<Boolean> {

    public final QrScanActivity2 params;


    public OnlineVerifier(QrScanActivity2 param) {
        this.params = param;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        new Sample();
        boolean result = Sample.verifyOnline(params.apiKey,params.apiSecret,params.qrcode);
        emitter.onNext(result);
    }
}
