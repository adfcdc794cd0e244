/*
 * Receives dispatched protocol messages with its own tag, plus forwarded log lines.
 */
package zero.com.lib.handler;

import zero.com.lib.protocel.Protocel;

public interface DealProtocelCallback {

    void dealProtocel(Protocel protocel, String tag);

    String getTag();

    void printLog(String log);
}
