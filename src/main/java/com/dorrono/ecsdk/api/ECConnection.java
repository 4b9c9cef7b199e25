/*
 * Sends POST requests to the SDK's API and returns each response body as a string, or null when
 * anything fails. Both send methods first add the same common fields (the client token when client
 * data is given, locale, SDK and API versions, API key, app version and GMT offset) to the
 * caller's JsonObject, changing it in place. sendHTTP writes that object as one JSON body, while
 * sendMultiPartPost streams a local media file and then each field as its own form part. Both read
 * the whole response, log it and disconnect in a finally block. getQuery turns a string map into a
 * URL-encoded query string.
 */
package com.dorrono.ecsdk.api;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.utils.ECURIBuilder;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

class ECConnection {

    private String mAppName;
    /**
     * Sent as the productVersion field in every request body.
     */
    private String mAppVersion;

    /**
     * Note the argument order: the version comes first and the name second.
     */
    public ECConnection(String appVersion, String appName) {
        this.mAppName = appName;
        this.mAppVersion = appVersion;
    }

    /**
     * Joins entries as key=value pairs separated by &, URL-encoding both sides as UTF-8 and
     * skipping entries whose value is null. For example, {a="x y", b=null, c="1"} gives
     * "a=x+y&c=1", in the map's iteration order. If encoding throws, it returns an empty string
     * rather than a partial query.
     */
    private String getQuery(Map<String, String> params) {
        StringBuilder result = new StringBuilder();
        try {
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // The flag keeps a leading & off even when earlier entries were skipped for
                    // null values.
                    if (first)
                        first = false;
                    else
                        result.append("&");

                    result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result.toString();
    }

    /**
     * Returns the body with its line breaks removed, because readLine drops the terminators and
     * lines are appended directly; it returns null if anything throws. params must not be null,
     * since fields are always added to it, and a caller reusing it will see those added fields.
     */
    public String sendHTTP(String urlPath, ECClientData clientData, JsonObject params) {

        HttpURLConnection urlConnection = null;
        String message = null;
        // This is only updated after the body has been read, so the error logs show 1 whenever
        // failure comes earlier. That includes HTTP error statuses, where getInputStream throws
        // IOException.
        int statusCode = 1;
        try {
            URL url = new URL(ECURIBuilder.buildURL(urlPath));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(10000 /* milliseconds */);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            // addProperty replaces any existing key of the same name, so caller values under these
            // names are overwritten.
            if (clientData != null) {
                params.addProperty("token", clientData.token);
            }
            params.addProperty("locale", Locale.getDefault().toString());
            params.addProperty("sdkVersion", ECSDK.sdkVersion);
            params.addProperty("apiVersion", ECSDK.apiVersion);
            params.addProperty("apiKey", ECSDKConfig.getApiKey());
            params.addProperty("productVersion",this.mAppVersion);
            params.addProperty("gmtOffset",ECUtils.getGMTOffset());
            // Asks the server to close the connection after this response; disconnect in finally
            // then releases it.
            urlConnection.setRequestProperty("Connection","close");


            // The body must be fully written and closed before the response is read.
            // getOutputStream already opens the connection, so the later connect call is ignored.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(ECUtils.getAsJSONString(params));
            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();
            // Reading the input stream sends the request and waits for the response, bounded by
            // the 10-second read timeout.
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            StringBuilder responseText = new StringBuilder();
            while ((line = in.readLine()) != null) {
                responseText.append(line);
            }
            in.close();
            statusCode = urlConnection.getResponseCode();
            Timber.d("DORRONO API Request: %s", urlPath);
            message = responseText.toString();
            Timber.d("DORRONO API RESPONSE: %s", message);

        } catch (MalformedURLException exception) {
            Timber.e("MalformedURLException: %s status code: %s", exception.getMessage(), statusCode);
        } catch (ProtocolException exception) {
            Timber.e("ProtocolException: %s status code: %s", exception.getMessage(), statusCode);
        } catch (IOException exception) {
            Timber.e("IOException: %s status code: %s", exception.getMessage(), statusCode);
        } catch (Exception exception) {
            exception.printStackTrace();
            Timber.e("HTTP Exception: %s status code: %s", exception.getMessage(), statusCode);
        } finally {
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return message;
    }

    /**
     * Uploads the file at fileData.localUrl together with params as multipart/form-data, and
     * returns the body as sendHTTP does, or null on failure. The file part is written first, then
     * one text part per field, then the closing boundary.
     */
    public String sendMultiPartPost(String urlPath, ECClientData clientData, JsonObject params, ECMediaData fileData) {
        int statusCode = 1;
        HttpURLConnection conn = null;
        String message = null;
        FileInputStream fileInputStream = null;

        try {

            // Opened before any connection, so a missing file fails with FileNotFoundException, an
            // IOException, and nothing is sent.
            fileInputStream = new FileInputStream(new File(fileData.localUrl));
            URL url = new URL(ECURIBuilder.buildURL(urlPath));
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // This boundary text must match BOUNDARY below; change both together.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=***232404jkg4220957934FW**");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The media type goes in the file part's headers; the request keeps the multipart type.
            // A null fileData.type throws NullPointerException here. The generic catch handles it.
            String mediaType;
            // For example, "video" gives video/mp4, and any type not listed, such as "image",
            // gives image/jpeg.
            switch (fileData.type) {
                default:
                    mediaType = "image/jpeg";
                    break;
                case "video":
                    mediaType = "video/mp4";
                    break;
                case "audio":
                    mediaType = "audio/*";
                    break;
            }
            if (clientData != null) {
                params.addProperty("token", clientData.token);
            }
            params.addProperty("locale", Locale.getDefault().toString());
            params.addProperty("sdkVersion", ECSDK.sdkVersion);
            params.addProperty("apiVersion", ECSDK.apiVersion);
            params.addProperty("apiKey", ECSDKConfig.getApiKey());
            params.addProperty("productVersion",this.mAppVersion);
            params.addProperty("gmtOffset",ECUtils.getGMTOffset());

            final String BOUNDARY = "***232404jkg4220957934FW**";

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            dos.writeBytes("--" + BOUNDARY + "\r\n");
            // The extension is the text after the last dot: "/sdcard/clip.mp4" gives "mp4" and the
            // filename "MediaFile.mp4", in a part named "photo". With no dot, lastIndexOf gives -1
            // and the whole path is taken.
            int extensionIndex = fileData.localUrl.lastIndexOf(".");
            String fileExtension = fileData.localUrl.substring(extensionIndex + 1);
            if (fileExtension != null) {
                dos.writeBytes("Content-Disposition: form-data; name=\"photo\"; filename=\"MediaFile." + fileExtension + "\"\r\n");
            } else {
                switch (fileData.type) {
                    default:
                        dos.writeBytes("Content-Disposition: form-data; name=\"photo\"; filename=\"MediaFile.jpg\"\r\n");
                        break;
                    case "video":
                        dos.writeBytes("Content-Disposition: form-data; name=\"videofile\"; filename=\"MediaFile.mp4\"\r\n");
                        break;
                    case "audio":
                        dos.writeBytes("Content-Disposition: form-data; name=\"audio\"; filename=\"MediaFile.3gpp\"\r\n");
                        break;
                }
            }
            dos.writeBytes("Content-Type: " + mediaType + "\r\n");
            dos.writeBytes("\r\n");
            // For a local file, available() serves as the remaining size, and chunks are capped at
            // 1 MiB. For a 2.5 MiB file the reads are 1 MiB, 1 MiB and 0.5 MiB; then bufferSize
            // becomes 0, read returns 0 and the loop ends. An empty file writes no data.
            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);

            //read media data from the file system to a buffer
            byte[] mediaBuffer = new byte[bufferSize];
            int bytesRead = fileInputStream.read(mediaBuffer, 0, bufferSize);

            //read/write each buffer to the servers open Stream
            while (bytesRead > 0) {
                dos.write(mediaBuffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(mediaBuffer, 0, bufferSize);
            }
            try {
                // Each non-null field becomes its own part, and the CRLF before the boundary ends
                // the previous part's data. Values are URL-encoded, so spaces arrive as +. A value
                // that getAsString cannot convert throws, and the inner catch skips the remaining
                // fields, but the closing boundary is still written.
                for (String key : params.keySet()) {
                    if (params.get(key) != null) {
                        //Now we need to send the parameters inside the multipart request...
                        dos.writeBytes("\r\n");
                        dos.writeBytes("--" + BOUNDARY + "\r\n");
                        dos.writeBytes("Content-Disposition: form-data; name=\"" + URLEncoder.encode(key, "UTF-8") + "\"" + "\r\n");
                        dos.writeBytes("\r\n");
                        dos.writeBytes(URLEncoder.encode(params.get(key).getAsString(), "UTF-8"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //close and flush the Stream...
            dos.writeBytes("\r\n");
            // The trailing -- marks the final boundary, telling the server no parts follow.
            dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            // On failure paths the finally block closes the file instead; a second close has no
            // effect.
            fileInputStream.close();
            dos.flush();       //finish upload...
            dos.close();




            // Reading the response works as in sendHTTP; getResponseCode runs only after the body
            // has been read successfully.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            StringBuilder responseText = new StringBuilder();
            while ((line = in.readLine()) != null) {
                responseText.append(line);
            }
            in.close();
            statusCode = conn.getResponseCode();

            Timber.d("DORRONO API Request: %s", urlPath);
            message = responseText.toString();
            Timber.d("DORRONO API RESPONSE: %s", message);

        } catch (MalformedURLException exception) {
            Timber.e("MalformedURLException: %sstatus code: %s", exception.getMessage(), statusCode);
        } catch (ProtocolException exception) {
            Timber.e("ProtocolException: %sstatus code: %s", exception.getMessage(), statusCode);
        } catch (IOException exception) {
            Timber.e("IOException: %sstatus code: %s", exception.getMessage(), statusCode);
        } catch (Exception exception) {
            exception.printStackTrace();
            Timber.e("HTTP Exception: %sstatus code: %s", exception.getMessage(), statusCode);
        } finally {
            // Runs on every path, releasing both the connection and the file stream.
            if(conn != null) {
                conn.disconnect();
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return message;
    }
}
