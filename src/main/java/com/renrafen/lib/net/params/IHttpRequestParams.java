/*
 * Values go in by key through put overloads for strings, ints, longs, booleans, objects and one or
 * many files, and come back out as two maps, one of strings and one of files.
 */
package com.renrafen.lib.net.params;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Request params for HttpManager: string values and files by key.
 */
public interface IHttpRequestParams {

    void put(String key, String value);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, boolean value);

    void put(String key, Object value);

    void put(String key, File file);

    void put(String key, File... file);

    void put(String key, List<File> file);

    Map<String, String> getStrParams();

    Map<String, File> getFileParams();
}
