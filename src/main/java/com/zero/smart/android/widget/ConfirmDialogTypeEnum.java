/*
 * Dialog button layouts, each with an int value that ConfirmDialog compares to choose which
 * buttons to show.
 */
package com.zero.smart.android.widget;

/**
 * dialog 类型
 */
public enum ConfirmDialogTypeEnum {

    DIALOG_TYPE_SURE_CANCEL(1),
    DIALOG_TYPE_OK(2);

    private final int value;

    ConfirmDialogTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
