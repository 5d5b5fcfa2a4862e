/*
 * Single-method callback that HYGameWebApi calls once per request, from that request's worker
 * thread.
 */
package com.nordevik.interfaces;

/**
 * Answer of an HY SDK server request: the response body, or null when the request failed.
 */
public interface HYGameWebResult {
    void result(String res);
}
