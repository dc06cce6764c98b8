// Stand-in for the AWS S3 TransferUtility: an upload copies the file to <java.io.tmpdir>/s3/<key> instead of a bucket.
package com.amazonaws.mobileconnectors.s3.transferutility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger ids = new AtomicInteger();

    public TransferObserver upload(String key, File file) {
        File target = new File(new File(System.getProperty("java.io.tmpdir"), "s3"), key);
        IOException error = null;
        try {
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            error = e;
        }
        return new TransferObserver(ids.incrementAndGet(), file.length(), error);
    }
}
