package com.renrafen.lib.net;

import java.io.InputStream;

/**
 * Receives the open response body stream; the listener closes it.
 */
public interface IHttpInputStreamListener extends IHttpListener<InputStream> {
}
