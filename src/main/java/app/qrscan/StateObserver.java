/*
 * Writes the verification outcome into QrScanActivity2's lastError field, which the activity reads
 * for each frame; the observer keeps no state besides the activity.
 */
package app.qrscan;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the online verification's answer on the main thread and opens or closes decoding in
 * QrScanActivity2: a pass sets lastError to 0, so frames are decoded; a refusal or an error sets it
 * to -2, so every frame reports "-19" (invalid). Until an answer comes it stays -1 (verifying).
 */
public class StateObserver implements Observer<Boolean> {

    private final QrScanActivity2 activity;

    public StateObserver(QrScanActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Boolean passed) {
        activity.lastError = passed ? 0 : -2;
    }

    @Override
    public void onError(Throwable e) {
        activity.lastError = -2;
    }

    /**
     * A stream that ends without a value leaves lastError at -1.
     */
    @Override
    public void onComplete() {
    }
}
