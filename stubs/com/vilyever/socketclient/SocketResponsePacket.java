// Stands in for the socket client library's com.vilyever.socketclient.SocketResponsePacket: one
// message received by a SocketClient.
package com.vilyever.socketclient;

public class SocketResponsePacket {

    private final String message;

    SocketResponsePacket(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
