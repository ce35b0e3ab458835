// Stand-in for the Hyphenate (Easemob) chat SDK's client: there is no chat service here, so it only
// keeps the connection listeners; it never connects, and calls them only when the host hands it a
// disconnection (as the chat server's "signed in elsewhere" 206 or "account removed" 207 would).
package com.hyphenate.chat;

import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();

    public static EMClient getInstance() {
        return instance;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** The host's stand-in for the chat server dropping this account with the given error code. */
    public void disconnected(int errorCode) {
        for (EMConnectionListener listener : new ArrayList<>(connectionListeners)) {
            listener.onDisconnected(errorCode);
        }
    }
}
