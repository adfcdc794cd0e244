/*
 * Runs an Esptouch task for one result, or for a list of results given an expected count. It
 * supports interruption, a cancel check and a listener called for each result.
 */
package com.zero.smart.android.device.link;

import java.util.List;

public interface IEsptouchTask {
	public void interrupt();
	public boolean isCancelled();
	public IEsptouchResult executeForResult() throws RuntimeException;
	public List<IEsptouchResult> executeForResults(int expectTaskResultCount) throws RuntimeException;
	public void setEsptouchListener(IEsptouchListener listener);
}
