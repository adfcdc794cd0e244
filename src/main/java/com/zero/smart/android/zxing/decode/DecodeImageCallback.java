/*
 * Receives a decoded barcode Result, or a failure type and reason.
 */
package com.zero.smart.android.zxing.decode;

import com.google.zxing.Result;

public interface DecodeImageCallback {

    void decodeSucceed(Result result);

    void decodeFail(int type, String reason);
}
