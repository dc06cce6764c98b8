/*
 * Requests a preroll audio description over HTTP and posts either the success runnable or the
 * failure runnable to the given handler. A shared request counter lets only the latest request
 * deliver its outcome. Each request remembers the counter value it took, and a callback whose
 * value is no longer current is dropped without posting anything.
 */
package com.mirabex.tunekast3.utils.ads;

import android.text.TextUtils;

import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.PrerollAudio;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;

import java.net.SocketTimeoutException;

public class PrerollAudioHelper {

    @Inject
    private MirabexHttpUtils mirabexHttpUtils;

    @Inject
    private TestingHelper testingHelper;

    @Inject
    private AudioServiceController audioServiceController;

    private AdLoggerHelper logger = new AdLoggerHelper(PrerollAudioHelper.class);

    /**
     * The field is static, so every instance shares one counter; the code only ever increments it.
     */
    private static int requestId;

    private synchronized int getNextRequestId() {
        requestId++;
        return requestId;
    }

    private synchronized int getCurrentRequestId() {
        return requestId;
    }

    /**
     * Cancels a pending request without starting a new one: if a request took id 5, raising the
     * counter to 6 makes its callbacks see 5 != 6 and do nothing.
     */
    public synchronized void incrementRequestCounter() {
        requestId++;
    }

    public void requestPrerollAudio(String url, final HandlerWrapper handlerWrapper, final Runnable onFailToReceive, final RunnableWithParams<PrerollAudio> onReceived) {
        // The testing helper may replace the url here, so the empty check below applies to the
        // final value.
        url = testingHelper.prepareTestData(6140, url, PrerollAudioHelper.this);

        if (TextUtils.isEmpty(url)) {
            logger.e("Fail to request preroll audio: url is empty");
            handlerWrapper.post(onFailToReceive);
            return;
        }

        // The id is taken only after the url check, so an empty url fails at once and leaves the
        // counter unchanged.
        final int localRequestId = getNextRequestId();

        mirabexHttpUtils.getPrerollAudio(url, handlerWrapper, new DataCallback<PrerollAudio>() {

            @Override
            public void onTimeout(SocketTimeoutException error) {
                if (localRequestId == getCurrentRequestId()) {
                    logger.e("Fail to request preroll audio: Timeout", error);
                    handlerWrapper.post(onFailToReceive);
                }
            }

            @Override
            public void onReady(PrerollAudio data) {
                if (localRequestId == getCurrentRequestId()) {
                    if (data == null) {
                        logger.e("Fail to request preroll audio: Reeived data is null");
                        handlerWrapper.post(onFailToReceive);
                    } else {
                        // The data is set on the runnable before it is posted, so it is already in
                        // place when the handler runs it.
                        onReceived.setParam(data);
                        handlerWrapper.post(onReceived);
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                if (localRequestId == getCurrentRequestId()) {
                    logger.e("Fail to request preroll audio: Error", error);
                    handlerWrapper.post(onFailToReceive);
                }
            }
        });
    }
}
