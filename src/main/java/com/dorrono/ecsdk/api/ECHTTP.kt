/*
 * Sends JSON bodies or multipart file uploads with OkHttp and logs download progress for each
 * response. post and upload each build a request, reset firstUpdate and replace client with a new
 * client whose network interceptor wraps the response body in ECProgressResponseBody with
 * progressCallback. Each then enqueues the call on callback and returns it. callback is lateinit,
 * so it must be assigned before either method runs. firstUpdate is shared by every call on one
 * instance, so overlapping requests share one first-update flag.
 */
package com.dorrono.ecsdk.api

import com.dorrono.ecsdk.api.model.event.ECMediaData
import com.google.gson.JsonObject

import java.io.File

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import timber.log.Timber

class ECHTTP {
    private var client = OkHttpClient()

    /**
     * Set to true before each request so the content length is logged only on that request's first
     * progress update.
     */
    private var firstUpdate = true
    lateinit var callback:Callback

    /**
     * A contentLength of -1 means unknown and skips the percentage; otherwise the percentage uses
     * Long integer math, so 512 of 2048 bytes logs 25% done.
     */
    var progressCallback = object : ProgressCallback {
        override fun onChange(bytesRead: Long, contentLength: Long, done: Boolean) {
            if (done) {
                Timber.d("completed")
            } else {
                if (firstUpdate) {
                    firstUpdate = false
                    if (contentLength == -1L) {
                        Timber.d("content-length: unknown");
                    } else {
                        Timber.d("content-length: %d\n", contentLength);
                    }
                }

                Timber.d("Bytes Read: %d\n", bytesRead);
                if (contentLength != -1L) {
                    Timber.d("%d%% done\n", (100 * bytesRead) / contentLength);
                }
            }
        }
    }

    fun post(url: String, jsonObject: JsonObject) : Call {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val body: RequestBody = jsonObject.toString().toRequestBody(JSON)
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()

        firstUpdate = true
        // Each request gets a new client that carries the progress interceptor; as a network
        // interceptor it wraps the body returned over the wire.
        client = OkHttpClient.Builder()
            .addNetworkInterceptor { chain ->
                val originalResponse = chain.proceed(chain.request())
                originalResponse.newBuilder()
                    .body(ECProgressResponseBody(originalResponse.body, progressCallback))
                    .build()
            }
            .build();

        val responseCall = client.newCall(request)
        responseCall.enqueue(callback)

        return responseCall
    }

    /**
     * Field name, file name and media type default to a JPEG photo; "audio" and "video" switch all
     * three, and any other type stays a photo.
     */
    fun upload(url:String, jsonObject: JsonObject, mediaData: ECMediaData) : Call {
        var fieldName = "photo"
        var fileName = "ImageFile.jpg"
        var mediaType = "image/jpeg".toMediaType()


        if (mediaData.type == "audio") {
            fieldName = "audio"
            mediaType = "audio/*".toMediaType()
            fileName = "AudioFile.mp3"
        }
        else if (mediaData.type == "video") {
            fieldName = "videofile"
            mediaType = "video/mp4".toMediaType()
            fileName = "VideoFile.mp4"
        }

        val mFile = File(mediaData.localUrl)

        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(fieldName, fileName, mFile.asRequestBody(mediaType))

        // Each JSON value becomes a plain text form field; asString throws for values that are not
        // primitives, such as nested objects.
        for (key in jsonObject.keySet()) {
            val value = jsonObject.get(key).asString
            builder.addFormDataPart(key, value)
        }

        val requestBody = builder.build()

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        firstUpdate = true
        client = OkHttpClient.Builder()
            .addNetworkInterceptor { chain ->
                val originalResponse = chain.proceed(chain.request())
                originalResponse.newBuilder()
                    .body(ECProgressResponseBody(originalResponse.body, progressCallback))
                    .build()
            }
            .build()

        val responseCall = client.newCall(request)
        responseCall.enqueue(callback)

        return responseCall
    }
}
