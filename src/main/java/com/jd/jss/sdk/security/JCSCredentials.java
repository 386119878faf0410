/*
 * Holds an access key and a secret key; getLogString shows only the access key, with the secret
 * masked as asterisks, and getDataToEncrypt joins both keys with a newline between them.
 */
package com.jd.jss.sdk.security;

public class JCSCredentials {
    protected static final String V3_KEYS_DELIMITER = "\n";

    protected String accessKey = null;
    protected String secretKey = null;

    public JCSCredentials(String awsAccessKey, String awsSecretKey) {
        this.accessKey = awsAccessKey;
        this.secretKey = awsSecretKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getLogString() {
        return getAccessKey() + " : ****";
    }

    protected String getDataToEncrypt() {
        return getAccessKey() + V3_KEYS_DELIMITER + getSecretKey();
    }
}
