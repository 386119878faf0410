/*
 * Holds an IM server host and port, ordered by host and then by port.
 */
package com.jd.platform.sdk.http.task;

/**
 * 一个IM服务器地址
 */
public class EntityServerInfo implements Comparable<EntityServerInfo> {

    public String host;
    public int port;

    public EntityServerInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public int compareTo(EntityServerInfo another) {
        int ret = host.compareTo(another.host);
        // Ties on host fall back to the port difference; for example, ports 80 and 443 give -363,
        // so 80 sorts first.
        return ret != 0 ? ret : port - another.port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
