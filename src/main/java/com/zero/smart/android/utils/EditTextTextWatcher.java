/*
 * Implements TextWatcher with all three callbacks empty, so a subclass overrides only
 * afterTextChanged, or whichever callback it needs.
 */
package com.zero.smart.android.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框监听：只需关心输入完成后的内容时，覆写 afterTextChanged
 */
public class EditTextTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
