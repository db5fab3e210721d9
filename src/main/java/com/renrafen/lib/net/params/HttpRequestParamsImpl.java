/*
 * Collects request parameters in two maps, one for text values and one for files, which a caller
 * reads back through getStrParams and getFileParams. Scalars and objects are stored as their
 * string form. File arrays and lists are spread into indexed keys.
 */
package com.renrafen.lib.net.params;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestParamsImpl implements IHttpRequestParams {
    private LinkedHashMap<String, String> mStrParams;
    /**
     * Keyed by reference identity, so two equal key strings that are different objects (such as
     * ones built by concatenation) are both kept rather than one replacing the other.
     */
    private IdentityHashMap<String, File> mFileParams;

    public HttpRequestParamsImpl() {
        mStrParams = new LinkedHashMap<>();
        mFileParams = new IdentityHashMap<>();
    }

    /**
     * Shallow copy: the maps are new, but the File objects are shared with the source.
     */
    public HttpRequestParamsImpl(HttpRequestParamsImpl params) {
        mStrParams = new LinkedHashMap<>(params.mStrParams);
        mFileParams = new IdentityHashMap<>(params.mFileParams);
    }

    @Override
    public void put(String key, String value) {
        mStrParams.put(key, value);
    }

    @Override
    public void put(String key, int value) {
        mStrParams.put(key, value + "");
    }

    @Override
    public void put(String key, long value) {
        mStrParams.put(key, value + "");
    }

    @Override
    public void put(String key, boolean value) {
        mStrParams.put(key, value + "");
    }

    @Override
    public void put(String key, Object value) {
        // value must be non-null, because toString is called on it.
        mStrParams.put(key, value.toString());
    }

    @Override
    public void put(String key, File file) {
        mFileParams.put(key, file);
    }

    @Override
    public void put(String key, File... file) {
        // Example: put("img", a, b) stores "img[0]" mapped to a and "img[1]" mapped to b. An empty
        // array adds nothing.
        for (int i = 0; i < file.length; i++) {
            mFileParams.put(key + "[" + i + "]", file[i]);
        }
    }

    @Override
    public void put(String key, List<File> file) {
        for (int i = 0; i < file.size(); i++) {
            mFileParams.put(key + "[" + i + "]", file.get(i));
        }
    }

    @Override
    public Map<String, String> getStrParams() {
        // Returns the live map, so changes made by the caller alter these params.
        return mStrParams;
    }

    @Override
    public Map<String, File> getFileParams() {
        return mFileParams;
    }
}
