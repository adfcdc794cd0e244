/*
 * Callback that receives each Esptouch result as soon as it is added.
 */
package com.zero.smart.android.device.link;

public interface IEsptouchListener {
	public void onEsptouchResultAdded(final IEsptouchResult result);
}
