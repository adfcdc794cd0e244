/*
 * Serializable pair of a DeviceFuncModel and its FuncValueModel for one timer function list item.
 * The fixed serialVersionUID keeps objects serialized earlier readable as long as the class stays
 * compatible. Serializing succeeds only if both held models can be serialized too.
 */
package com.zero.smart.android.entity;

import java.io.Serializable;

import zero.com.lib.handler.model.DeviceFuncModel;
import zero.com.lib.handler.model.FuncValueModel;

public class ItemTimerFunctionList implements Serializable
{
	private static final long serialVersionUID = -6357510743161781722L;
	private DeviceFuncModel timerFuncModel;
	private FuncValueModel funcValueModel; 
	
	public ItemTimerFunctionList() {
		
	}
	
	public ItemTimerFunctionList(DeviceFuncModel timerFuncModel,
			FuncValueModel funcValueModel) {
		super();
		this.timerFuncModel = timerFuncModel;
		this.funcValueModel = funcValueModel;
	}
	
	public DeviceFuncModel getTimerFuncModel() {
		return timerFuncModel;
	}
	public void setTimerFuncModel(DeviceFuncModel timerFuncModel) {
		this.timerFuncModel = timerFuncModel;
	}
	public FuncValueModel getFuncValueModel() {
		return funcValueModel;
	}
	public void setFuncValueModel(FuncValueModel funcValueModel) {
		this.funcValueModel = funcValueModel;
	}
	
	
}
