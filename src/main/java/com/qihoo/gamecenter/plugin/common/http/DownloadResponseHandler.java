/*
 * Streams the body straight from the entity to savePath in 4 KB chunks, so a large download never
 * sits whole in memory.
 */
package com.qihoo.gamecenter.plugin.common.http;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Saves the body to a file and answers the file's path, or null when there was no body.
 */
public class DownloadResponseHandler implements ResponseHandler {
    private final HttpExecutor executor;
    private final String savePath;

    public DownloadResponseHandler(HttpExecutor executor, String savePath) {
        this.executor = executor;
        this.savePath = savePath;
    }

    @Override
    public String handleResponse(HttpResponse response, int status) throws IOException {
        if (response == null || response.getEntity() == null) {
            return null;
        }
        InputStream in = response.getEntity().getContent();
        // Opened only after the null check, so a reply without a body leaves any file at savePath
        // untouched; otherwise an existing file is overwritten.
        FileOutputStream out = new FileOutputStream(savePath);
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The file is closed first, then the body, whether or not the copy failed.
            out.close();
            in.close();
        }
        return savePath;
    }
}
