/*
 * Holds one language list item: a display name and an icon resource id, both fixed at
 * construction.
 */
package com.zero.smart.android.bean;

/**
 * 语言列表项
 */
public class Language {
    private String name;//语言名字
    private int iconResId;//图标

    public Language(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }
}
