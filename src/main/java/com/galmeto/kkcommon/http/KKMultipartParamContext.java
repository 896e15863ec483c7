package com.galmeto.kkcommon.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a multipart/form-data POST: text fields and one or more files. While the body is
 * written, the handler given here hears the progress in bytes.
 */
public class KKMultipartParamContext extends KKParamContext {
    static final String BOUNDARY = "----KKMultipartBoundary7MA4YWxkTrZu0gW";

    private final KKResponseHandler handler;
    private final LinkedHashMap<String, Object[]> files = new LinkedHashMap<String, Object[]>();

    public KKMultipartParamContext(KKResponseHandler handler) {
        this.handler = handler;
    }

    public void put(String key, String fileName, InputStream stream) {
        if (key != null && stream != null) {
            files.put(key, new Object[]{fileName, stream});
        }
    }

    final void writeTo(OutputStream out) throws IOException {
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, Object[]> e : files.entrySet()) {
            String name = (String) e.getValue()[0];
            InputStream in = (InputStream) e.getValue()[1];
            String shortName = name == null ? "file" : name.substring(name.lastIndexOf('/') + 1);
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + shortName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            int total = in.available();
            int sent = 0;
            byte[] buffer = new byte[8192];
            int n;
            try {
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (handler != null) {
                        handler.sendProgress(sent, Math.max(total, sent));
                    }
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
