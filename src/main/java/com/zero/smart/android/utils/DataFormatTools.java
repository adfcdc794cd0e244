/*
 * Checks phone numbers and email addresses by length and shape only, with Tools.isNotEmpty
 * rejecting empty input first.
 */
package com.zero.smart.android.utils;

import zero.com.lib.tools.Tools;

public class DataFormatTools {

    /**
     * 手机
     *
     * @param mobile 手机号
     * @return
     */
    public static boolean checkMobile(String mobile) {
        // Only the length is tested, so any 11-character string passes, whether or not it holds
        // digits.
        if (Tools.isNotEmpty(mobile) && mobile.length() == 11) {
            return true;
        } else {

            return false;
        }

    }

    /**
     * 邮箱
     *
     * @param address 邮箱地址
     * @return
     */
    public static boolean checkEmail(String address) {
        // There must be an "@" after at least one character: "a@" passes, but "@a" fails because
        // indexOf returns 0.
        if (Tools.isNotEmpty(address) && address.indexOf("@") > 0) {
            return true;
        } else {
            return false;
        }
    }
}
