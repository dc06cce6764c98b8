// Stand-in for the AWS S3 TransferUtility: reports the finished transfer to its listener on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {
    private final int id;
    private final long bytes;
    private final Exception error;

    TransferObserver(int id, long bytes, Exception error) {
        this.id = id;
        this.bytes = bytes;
        this.error = error;
    }

    /**
     * Replays the finished copy in one post, without the real observer's running progress updates.
     */
    public void setTransferListener(final TransferListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(id, error);
                    listener.onStateChanged(id, TransferState.FAILED);
                } else {
                    listener.onProgressChanged(id, bytes, bytes);
                    listener.onStateChanged(id, TransferState.COMPLETED);
                }
            }
        });
    }
}
