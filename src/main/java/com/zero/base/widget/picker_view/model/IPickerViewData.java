/*
 * Supplies the text that a picker shows for one data item.
 */
package com.zero.base.widget.picker_view.model;

public interface IPickerViewData {
    String getPickerViewText();
}
