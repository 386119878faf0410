package com.jd.jss.sdk.service.model;

/**
 * State of a resumable upload of an object.
 */
public class Status {
}
