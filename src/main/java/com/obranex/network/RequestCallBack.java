/*
 * Typed callbacks turn a finished request into one result on the main thread. The request thread
 * calls onDealResponse, which reads and converts the body of a usable 2xx reply, then posts
 * onSuccess with the value or onFailure with the status code and a message.
 */
package com.obranex.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 请求结果回调：onDealResponse 在请求线程里读取结果，onSuccess / onFailure 回到主线程。
 */
public abstract class RequestCallBack {

    public abstract void onDealResponse(RequestResponse response);

    /**
     * 2xx 读取 inputStream 并转换；其他状态码或异常都算失败，带上响应的 code（读不到时为 10404）
     */
    abstract static class Typed<T> extends RequestCallBack {

        /**
         * Package-private, so conversions come only from this package; other callers subclass
         * CallBackString or CallBackBitmap and implement the two result methods.
         */
        abstract T convert(byte[] data) throws Exception;

        public abstract void onSuccess(T result);

        public abstract void onFailure(int code, String errorMessage);

        @Override
        public void onDealResponse(final RequestResponse response) {
            T converted = null;
            try {
                // Needs no transport exception, a status from 200 to 299 and a body stream;
                // otherwise converted stays null and the reply becomes a failure.
                if (response.exception == null && response.code >= 200 && response.code < 300 && response.inputStream != null) {
                    converted = convert(readAll(response.inputStream));
                }
            } catch (Exception e) {
                // Stored on the response so the failure message below carries the conversion
                // error's text.
                response.exception = e;
            }
            final T result = converted;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        onSuccess(result);
                    } else {
                        // A null result also fails: a 404 with no exception gives "code = 404",
                        // and a 200 whose bytes BitmapFactory cannot decode gives onFailure(200,
                        // "code = 200").
                        onFailure(response.code, response.exception != null
                                ? String.valueOf(response.exception.getMessage()) : "code = " + response.code);
                    }
                }
            });
        }

        private static byte[] readAll(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toByteArray();
        }
    }

    /**
     * 以字符串接收响应
     */
    public abstract static class CallBackString extends Typed<String> {
        @Override
        String convert(byte[] data) throws Exception {
            return new String(data, "UTF-8");
        }
    }

    /**
     * 以图片接收响应
     */
    public abstract static class CallBackBitmap extends Typed<Bitmap> {
        @Override
        Bitmap convert(byte[] data) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }
}
