package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's coordinate types (see SDKInitializer).
 */
public enum CoordType {
    BD09LL
}
