/*
 * Lists function values for selection, reusing the parent adapter and supplying only each row's
 * label, taken from the value's name.
 */
package com.zero.smart.android.adapter;

import java.util.List;

import zero.com.lib.handler.model.FuncValueModel;

/**
 * Description : 设备功能选值适配器
 */
public class DeviceFuncValueSelAdapter extends DeviceFuncSelAdapter {

  public DeviceFuncValueSelAdapter(List<FuncValueModel> datas) {
    super(datas);
  }

  @Override
  protected String getName(int position) {
    return ((FuncValueModel) datas.get(position)).getName();
  }
}
