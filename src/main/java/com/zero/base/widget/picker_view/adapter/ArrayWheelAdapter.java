package com.zero.base.widget.picker_view.adapter;

import com.zero.base.widget.picker_view.model.IPickerViewData;

import java.util.List;

/**
 * The items of a {@link com.zero.base.widget.picker_view.lib.WheelView}. A row shows the item's
 * {@link IPickerViewData#getPickerViewText()} when it has one, otherwise its toString().
 */
public class ArrayWheelAdapter<T> {
    private final List<T> items;
    private final int length;

    /**
     * @param length how many of the items the wheel offers, counted from the first
     */
    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        // length must not exceed items.size(). getItemText reads the list directly, and rows past
        // its end would throw.
        this.length = length;
    }

    public int getItemsCount() {
        return length;
    }

    public String getItemText(int index) {
        T item = items.get(index);
        // An item that is not IPickerViewData shows String.valueOf, so a null item reads "null".
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }
}
