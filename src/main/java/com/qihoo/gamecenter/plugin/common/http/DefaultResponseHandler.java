/*
 * Turns a reply's entity into a String: a null response or entity gives null; otherwise the
 * content is wrapped in a gzip stream when needed, copied in 4 KB chunks to memory and decoded as
 * UTF-8.
 */
package com.qihoo.gamecenter.plugin.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Reads the body as UTF-8 text, unzipping it when the server sent it gzip-encoded (requests ask
 * for gzip).
 */
public class DefaultResponseHandler implements ResponseHandler {

    @Override
    public String handleResponse(HttpResponse response, int status) throws IOException {
        HttpEntity entity = response == null ? null : response.getEntity();
        if (entity == null) {
            return null;
        }
        InputStream in = entity.getContent();
        try {
            Header encoding = entity.getContentEncoding();
            // Matched case-insensitively as a substring, so a value such as "x-gzip" also unzips.
            if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Closing the wrapping gzip stream also closes the entity's content beneath it.
            in.close();
        }
    }
}
