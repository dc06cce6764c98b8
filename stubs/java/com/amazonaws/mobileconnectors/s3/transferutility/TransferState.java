// Stand-in for the AWS S3 TransferUtility: transfer states.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    COMPLETED, FAILED, CANCELED
}
