/*
 * Receives the position of the item chosen in a picker.
 */
package com.zero.base.widget.picker_view.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
