/*
 * Wraps an HTTP entity so that each getContent call returns the wrapped stream decompressed
 * through GZIPInputStream.
 */
package com.melteVan.util;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** A gzip-encoded response body, read unpacked. */
public class GzipResponseEntity extends HttpEntityWrapper {

    public GzipResponseEntity(HttpEntity entity) {
        super(entity);
    }

    @Override
    public InputStream getContent() throws IOException {
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    @Override
    public long getContentLength() {
        // The unpacked length isn't known in advance, and -1 is HttpEntity's value for an unknown
        // length.
        return -1;
    }
}
