/*
 * A StorageBucket subtype that adds nothing to its parent.
 */
package com.jd.jss.sdk.service.model;

public class JCSBucket extends StorageBucket {
}
