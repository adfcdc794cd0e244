/*
 * Describes one Esptouch outcome with success and cancel flags, a BSSID and a network address.
 */
package com.zero.smart.android.device.link;

import java.net.InetAddress;

public interface IEsptouchResult {
	public boolean isSuc();
	public boolean isCancelled();
	public String getBssid();
	public InetAddress getInetAddress();
}
