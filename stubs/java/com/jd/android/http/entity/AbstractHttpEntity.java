package com.jd.android.http.entity;

/**
 * Stand-in for JD's repackaged Apache HttpCore class com.jd.android.http.entity.AbstractHttpEntity:
 * hands everything on to httpcore 4.0's AbstractHttpEntity.
 */
public abstract class AbstractHttpEntity extends org.apache.http.entity.AbstractHttpEntity {
}
