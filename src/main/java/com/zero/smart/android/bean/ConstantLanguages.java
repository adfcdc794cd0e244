/*
 * Holds the two language code strings, "zh" and "en", used as configuration values.
 */
package com.zero.smart.android.bean;

public class ConstantLanguages {

//    中文配置
    public static final String SIMPLIFIED_CHINESE = "zh";

//    英文配置
    public static final String ENGLISH = "en";

}
