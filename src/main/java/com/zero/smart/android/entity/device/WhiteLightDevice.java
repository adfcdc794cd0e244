/*
 * Adds one cold-light brightness to the shared device entity; the warm-white and three-way light
 * entities extend it.
 */
package com.zero.smart.android.entity.device;

import com.zero.smart.android.entity.Device;

/**
 * 白灯的实体类对象
 */
public class WhiteLightDevice extends Device{
	
	//冷光源亮度
	private int whiteBrightness;
	
	public WhiteLightDevice(int whiteBrightness) {
		this.whiteBrightness = whiteBrightness;
	}
	
	/**
	 * Leaves the brightness at the int default of zero.
	 */
	public WhiteLightDevice(){
		
	}
	
	/**
	 * 冷光源亮度
	 * @return
	 */
	public int getWhiteBrightness() {
		return whiteBrightness;
	}
	/**
	 * 冷光源亮度
	 * @param whiteBrightness
	 */
	public void setWhiteBrightness(int whiteBrightness) {
		this.whiteBrightness = whiteBrightness;
	}
}
