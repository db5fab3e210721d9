package com.renrafen.lib.net;

/**
 * Receives the response body as a String.
 */
public interface IHttpStrListener extends IHttpListener<String> {
}
