// Stand-in for android-upload-service's MultipartUploadRequest: startUpload posts the multipart form
// (parameters, then files) with the headers to the URL by HttpURLConnection on a background thread,
// retrying failed connections up to the max retries, and broadcasts the end to the registered
// UploadServiceBroadcastReceivers.
package net.gotev.uploadservice;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MultipartUploadRequest {
    private final Context context;
    private final URL url;
    private final String uploadId = UUID.randomUUID().toString();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private Charset charset = Charset.forName("US-ASCII");
    private boolean autoDeleteFiles;
    private boolean fixedLength = true;
    private int maxRetries;

    public MultipartUploadRequest(Context context, String serverUrl) throws MalformedURLException {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = new URL(serverUrl);
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) throw new FileNotFoundException("no file " + path);
        files.add(new String[]{parameterName, path});
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
        return this;
    }

    public MultipartUploadRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** The stand-in shows no notification. */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setAutoDeleteFilesAfterSuccessfulUpload(boolean autoDelete) {
        autoDeleteFiles = autoDelete;
        return this;
    }

    public MultipartUploadRequest setUsesFixedLengthStreamingMode(boolean fixedLength) {
        this.fixedLength = fixedLength;
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public MultipartUploadRequest setUtf8Charset() {
        charset = Charset.forName("UTF-8");
        return this;
    }

    public String startUpload() {
        // The upload runs on a plain thread of this process, while the library hands the request
        // to its UploadService.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private void upload() {
        // Only one broadcast goes out, when the upload ends, carrying httpCode and body, or only
        // the exception text in body. The library also broadcasts progress and reports errors as
        // their own event.
        Intent status = new Intent(UploadServiceBroadcastReceiver.action(context));
        status.setPackage(context.getPackageName());
        for (int attempt = 0; ; attempt++) {
            try {
                String boundary = "-------UploadService" + System.currentTimeMillis();
                byte[] body = body(boundary);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                if (fixedLength) connection.setFixedLengthStreamingMode(body.length);
                else connection.setChunkedStreamingMode(0);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                int code = connection.getResponseCode();
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        copy(stream, answer);
                    }
                }
                connection.disconnect();
                if (code / 100 == 2 && autoDeleteFiles) {
                    for (String[] file : files) new File(file[1]).delete();
                }
                status.putExtra("httpCode", code);
                status.putExtra("body", answer.toString("UTF-8"));
                break;
            } catch (IOException e) {
                // A failed attempt is tried again at once, while the library waits between
                // attempts with a growing delay.
                if (attempt < maxRetries) continue;
                status.putExtra("body", String.valueOf(e));
                break;
            }
        }
        context.sendBroadcast(status);
    }

    private byte[] body(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] parameter : parameters) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameter[0] + "\"\r\n\r\n").getBytes(charset));
            out.write((parameter[1] == null ? "" : parameter[1]).getBytes(charset));
            out.write("\r\n".getBytes(charset));
        }
        for (String[] file : files) {
            File f = new File(file[1]);
            // Only .png, .jpg and .jpeg names get an image type here, while the library detects
            // the content type from the file extension for many more types.
            String type = f.getName().toLowerCase().endsWith(".png") ? "image/png" : f.getName().toLowerCase().matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0] + "\"; filename=\"" + f.getName()
                    + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(charset));
            try (InputStream in = new FileInputStream(f)) {
                copy(in, out);
            }
            out.write("\r\n".getBytes(charset));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(charset));
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
    }
}
