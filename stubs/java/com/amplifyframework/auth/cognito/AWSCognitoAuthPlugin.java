// Stand-in for AWS Amplify: the Cognito auth plugin (sign-in is kept locally, see Amplify).
package com.amplifyframework.auth.cognito;

public final class AWSCognitoAuthPlugin {
}
