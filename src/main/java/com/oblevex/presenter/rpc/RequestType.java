/*
 * Two-value switch that ImageFactory passes to AdapterImpl.read to choose where the bytes come
 * from.
 */
package com.oblevex.presenter.rpc;

/**
 * Where a request is answered from: the server, or the copy saved on the device.
 */
public enum RequestType {
    REMOTE, LOCAL
}
