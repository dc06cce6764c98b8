/*
 * Uploads a file through the AWS TransferUtility and turns transfer state changes into callbacks
 * posted on the caller's handler. COMPLETED posts onSuccess, FAILED or CANCELED posts onFail, and
 * every other state, each progress update and each error is only logged. initialize must run first
 * so the module holds its Context.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.axhive.logging.LogFactory;

import java.io.File;

public class AmazonS3Module extends ApplicationModule implements FileUploader.AmazonS3Helper {

    private Context context;
    private TransferUtility transferUtility;

    @Override
    public void initialize(Object... params) {
        // Callers must pass a Context as the first parameter; any other type, or an empty array,
        // throws here.
        this.context = (Context) params[0];
    }

    @Override
    public void uploadWithTransferUtility(final File file, String keyUrl, final HandlerWrapper handler, final Runnable onSuccess, final Runnable onFail) {
        // keyUrl is used as the object key, and the returned observer reports state and progress
        // for this single transfer.
        TransferObserver uploadObserver =
                transferUtility.upload(keyUrl, file);

        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    LogFactory.get().i(AmazonS3Module.class, "Transfer Success status : " + state.name());
                    handler.post(onSuccess);
                } else if (state == TransferState.FAILED | state == TransferState.CANCELED) {
                    LogFactory.get().e(AmazonS3Module.class, "Transfer Fail status : " + state.name());
                    handler.post(onFail);
                } else {
                    LogFactory.get().i(AmazonS3Module.class, "Transfer status changed to : " + state.name());
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Float division keeps the fraction: 512 of 2048 bytes gives 0.25, so percentDone
                // is 25.
                float percentageUploaded = (float) bytesCurrent / (float) bytesTotal;
                int percentDone = (int) (percentageUploaded * 100.0f);
                LogFactory.get().i(AmazonS3Module.class, "Transfer progress, id: " + id + " send: " + bytesCurrent + " total: " + bytesTotal + " (" + percentDone + "%)");
            }

            @Override
            public void onError(int id, Exception ex) {
                // Errors are only logged and no callback is posted here, so the caller learns of a
                // failure only through a FAILED or CANCELED state.
                LogFactory.get().e(AmazonS3Module.class, "Transfer Error id : " + id, ex);
            }
        });
    }

    @Override
    public String getName() {
        return MODULE_AMAZON_S3;
    }
}
