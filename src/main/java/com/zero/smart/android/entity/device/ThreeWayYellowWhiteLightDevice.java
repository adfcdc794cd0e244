/*
 * Carries a third light channel's brightness next to the warm and cold levels it inherits, so one
 * object holds all three channel values.
 */
package com.zero.smart.android.entity.device;

/**
 * 三路暖白灯的实体类对象
 */
public class ThreeWayYellowWhiteLightDevice extends YellowWhiteLightDevice{
	
	//第三路光源亮度
	private int deputyLightSource;
	
	public ThreeWayYellowWhiteLightDevice(){
		
	}
	
	/**
	 * Warm and cold levels are passed up the parent chain; this class stores only the third.
	 */
	public ThreeWayYellowWhiteLightDevice(int yellowBrightness, int whiteBrightness, int deputyLightSource){
		super(yellowBrightness , whiteBrightness);
		this.deputyLightSource = deputyLightSource;
	}
	
	/**
	 * 第三路光源亮度
	 * @return
	 */
	public int getDeputyLightSource() {
		return deputyLightSource;
	}
	/**
	 * 第三路光源亮度
	 * @param deputyLightSource
	 */
	public void setDeputyLightSource(int deputyLightSource) {
		this.deputyLightSource = deputyLightSource;
	}
}
