// Stand-in for AWS Amplify: the S3 storage plugin (uploads go to a local folder, see Amplify).
package com.amplifyframework.storage.s3;

public final class AWSS3StoragePlugin {
}
