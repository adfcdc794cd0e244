/*
 * Extends the cold-light entity with a warm-light brightness, so an instance holds both levels;
 * the three-way light entity builds on it.
 */
package com.zero.smart.android.entity.device;

/**
 * 暖白灯的实体类对象
 */
public class YellowWhiteLightDevice extends WhiteLightDevice{
	//暖光源亮度
	private int yellowBrightness;
	
	/**
	 * The parent stores the cold level before the warm level is set here.
	 */
	public YellowWhiteLightDevice(int yellowBrightness, int whiteBrightness) {
		super(whiteBrightness);
		this.yellowBrightness = yellowBrightness;
	}
	
	public YellowWhiteLightDevice(){
		
	}
	
	
	/**
	 * 暖光源亮度
	 * @return
	 */
	public int getYellowBrightness() {
		return yellowBrightness;
	}
	
	/**
	 * 暖光源亮度
	 * @param yellowBrightness
	 */
	public void setYellowBrightness(int yellowBrightness) {
		this.yellowBrightness = yellowBrightness;
	}
}
