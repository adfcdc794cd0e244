// Stands in for the socket client library's com.vilyever.socketclient.SocketClient: a text client
// over one TCP connection. Messages go out and come in as UTF-8 lines; the delegates hear of the
// connection and of each line on the main thread.
package com.vilyever.socketclient;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketClient {

    private static final String TAG = "SocketClient";

    private final String address;
    private final int port;
    private final List<SocketDelegate> delegates = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Writes one message after another, off the main thread. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Socket socket = new Socket();
    private int connectionTimeout;

    public SocketClient(String address, int port) {
        this.address = address;
        this.port = port;
    }

    /**
     * @param connectionTimeout in milliseconds; 0 waits as long as the system does
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void registerSocketDelegate(SocketDelegate delegate) {
        delegates.add(delegate);
    }

    /**
     * Connects and then reads on a thread of its own. The delegates hear of it through the main
     * thread, so one registered right after this call still hears onConnected.
     */
    public void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.connect(new InetSocketAddress(address, port), connectionTimeout);
                    post(null, true);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        post(new SocketResponsePacket(line), true);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "connection to " + address + ":" + port + " ended", e);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e(TAG, "close", e);
                }
                sender.shutdown();
                post(null, false);
            }
        }).start();
    }

    public void send(final String message) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    Log.e(TAG, "send", e);
                }
            }
        });
    }

    /**
     * Tells the delegates, on the main thread, of a response, or else of connecting or of
     * disconnecting.
     */
    private void post(final SocketResponsePacket response, final boolean connected) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketDelegate delegate : delegates) {
                    if (response != null) {
                        delegate.onResponse(SocketClient.this, response);
                    } else if (connected) {
                        delegate.onConnected(SocketClient.this);
                    } else {
                        delegate.onDisconnected(SocketClient.this);
                    }
                }
            }
        });
    }

    public interface SocketDelegate {

        void onConnected(SocketClient client);

        void onDisconnected(SocketClient client);

        void onResponse(SocketClient client, SocketResponsePacket responsePacket);
    }
}
