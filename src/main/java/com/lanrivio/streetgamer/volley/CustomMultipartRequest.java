/*
 * Sends a Volley POST whose body is a multipart form built once in the constructor: text parts
 * from getParams() come first, then one binary part per map entry, each typed by getMimeType. The
 * built entity is kept in mHttpEntity and later supplies both getBody() and getBodyContentType(),
 * while getHeaders() adds a Content-Type that names the same boundary. The reply body is decoded
 * to a String and handed to the success listener.
 */
package com.lanrivio.streetgamer.volley;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrivio.streetgamer.util.LogUtils;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.util.CharsetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CustomMultipartRequest extends Request<String> {
    private static final String TAG = "GGOMA_" + CustomMultipartRequest.class.getSimpleName();

    /**
     * The builder copies this value in the constructor, but getHeaders() reads it at send time, so
     * the two agree only if it is not changed in between.
     */
    public static String BOUNDARY = "boundary";
    private final Response.Listener<String> mListener;
    private final Map<String, File> mFilePartData;
    private final MultipartEntityBuilder mEntityBuilder = MultipartEntityBuilder.create();

    private HttpEntity mHttpEntity;
    private final Context mContext;

    /**
     * Finds a MIME type from the path's extension: the path becomes a file URI, its extension is
     * lowercased and looked up, and null comes back when no type matches. Example:
     * "/data/x/photo.JPG" gives extension "JPG", which is looked up as "jpg" and gives
     * "image/jpeg".
     */
    public static String getMimeType(Context context, String url) {
        Uri uri = Uri.fromFile(new File(url));

        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            mimeType = context.getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public CustomMultipartRequest(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                                  Map<String, File> filePartData) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mFilePartData = filePartData;
        this.mContext = context;

        try {
            // The builder is configured before any part is added, and build() is called last,
            // after which mHttpEntity is fixed for this request.
            mEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            mEntityBuilder.setBoundary(BOUNDARY);
            mEntityBuilder.setCharset(CharsetUtils.get("UTF-8"));
            buildMultipartTextEntity();

            /**
             * 업로드할 이미지 파라미터 처리 추가
             * */

            buildMultipartFileEntity();

            mHttpEntity = mEntityBuilder.build();

        } catch (Exception e) {
            // Any failure while building reports a VolleyError to the error listener at once, from
            // inside the constructor, and leaves mHttpEntity unset.
            VolleyError error = new VolleyError(e);
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        }

    }

    // 이미지 파일 업로드 처리
    private void buildMultipartFileEntity() {
        // Each map key becomes the form field name, and the file's own name is sent as the part's
        // filename. A null map fails here and is caught by the constructor.
        for (Map.Entry<String, File> entry : mFilePartData.entrySet()) {
            String key = entry.getKey();
            File filePart = entry.getValue();

            String mimeType = getMimeType(mContext, filePart.toString());

            LogUtils.logErrorIfDebug(TAG, "key : " + key + " : mimeType : " + mimeType);
            // A file whose type is unknown (no or an unknown extension) goes as plain binary data.
            mEntityBuilder.addBinaryBody(key, filePart, mimeType == null ? ContentType.DEFAULT_BINARY : ContentType.create(mimeType), filePart.getName());
        }
    }

    // 텍스트 파라미터 추가
    private void buildMultipartTextEntity() throws AuthFailureError {
        // When getParams() returns null, no text parts are added; entries with a null key or value
        // are skipped one by one.
        Map<String, String> params = getParams();
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (key != null && value != null) {
                mEntityBuilder.addTextBody(key, value, ContentType.create("Multipart/related", "UTF-8"));
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's default headers map is an immutable empty map, so an empty or null result is
        // swapped for a HashMap before put() is called; a non-empty map from a subclass is changed
        // in place.
        Map<String, String> headerParams = super.getHeaders();

        if (headerParams == null
                || headerParams.equals(Collections.emptyMap())) {
            headerParams = new HashMap<>();
        }

        headerParams.put("Content-Type", "multipart/form-data; charset=utf-8;boundary=" + BOUNDARY + ";");

        headerParams.put("Accept", "application/json");
        headerParams.put("X-Requested-With", "XMLHTTPRequest");

        return headerParams;
    }

    @Override
    public String getBodyContentType() {
        // Read from the built entity, so it carries the boundary set in the constructor.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        // On IOException the error is only logged, and whatever bytes were written so far are
        // sent.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mHttpEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response Content-Type, with Volley's ISO-8859-1 default
            // when none is given; an unknown charset name falls back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // When the success listener is null, the parsed body is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
