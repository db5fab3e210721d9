package com.renrafen.lib.net;

import java.io.Reader;

/**
 * Receives the open response body as a character stream; the listener closes it.
 */
public interface IHttpReaderListener extends IHttpListener<Reader> {
}
