package com.renrafen.lib.net;

/**
 * Receives the response body as a byte array.
 */
public interface IHttpBytesListener extends IHttpListener<byte[]> {
}
