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

    static boolean isOk(RequestResponse response) {
        return response.exception == null && response.code >= 200 && response.code < 300
                && response.inputStream != null;
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String failureMessage(RequestResponse response) {
        return response.exception != null ? String.valueOf(response.exception.getMessage()) : "code = " + response.code;
    }

    /**
     * 以字符串接收响应
     */
    public abstract static class CallBackString extends RequestCallBack {

        @Override
        public void onDealResponse(final RequestResponse response) {
            String body = null;
            try {
                if (isOk(response)) {
                    body = new String(readAll(response.inputStream), "UTF-8");
                }
            } catch (Exception e) {
                response.exception = e;
            }
            final String result = body;
            post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        onSuccess(result);
                    } else {
                        onFailure(response.code, failureMessage(response));
                    }
                }
            });
        }

        public abstract void onSuccess(String result);

        public abstract void onFailure(int code, String errorMessage);
    }

    /**
     * 以图片接收响应
     */
    public abstract static class CallBackBitmap extends RequestCallBack {

        @Override
        public void onDealResponse(final RequestResponse response) {
            Bitmap bitmap = null;
            try {
                if (isOk(response)) {
                    byte[] data = readAll(response.inputStream);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            } catch (Exception e) {
                response.exception = e;
            }
            final Bitmap result = bitmap;
            post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        onSuccess(result);
                    } else {
                        onFailure(response.code, failureMessage(response));
                    }
                }
            });
        }

        public abstract void onSuccess(Bitmap bitmap);

        public abstract void onFailure(int code, String errorMessage);
    }
}
