/*
 * Stand-in for the VPN engines of types A and B, which need a VPN server and the device's tunnel,
 * neither of which can be had here. A bound service whose binder builds no tunnel: it keeps what
 * connect() was handed and then reports connected until disconnect().
 */
package ralletro.light.proxy.vpn.engine;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

public class EngineService extends Service {
    private final Engine engine = new Engine();

    @Override
    public IBinder onBind(Intent intent) {
        return engine;
    }

    public static class Engine extends Binder {
        public String type;
        public String host;
        public List<String> apps;

        public void connect(String type, String host, List<String> apps) {
            this.type = type;
            this.host = host;
            this.apps = apps;
        }

        public void disconnect() {
            type = null;
            host = null;
            apps = null;
        }

        public boolean isConnected() {
            return host != null;
        }
    }
}
