/*
 * A StorageObject subtype that adds nothing to its parent.
 */
package com.jd.jss.sdk.service.model;

public class JCSObject extends StorageObject {
}
