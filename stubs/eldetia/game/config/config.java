// Stand-in for the game engine's config (a host, not served): reads config.ini as key=value lines.
// CheckNetwork=1 turns the network check on (the default when the key or the file is missing).
package eldetia.game.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class config {
    private static final config instance = new config();
    private final Properties props = new Properties();
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        return instance;
    }

    public void init(InputStream in) {
        props.clear();
        if (in != null) {
            try {
                props.load(in);
                in.close();
            } catch (IOException e) {
                Log.e("config", "config.ini unreadable: " + e);
            }
        }
        m_bCheckNetwork = !"0".equals(getProperty("CheckNetwork", "1"));
    }

    public String getProperty(String key, String def) {
        return props.getProperty(key, def);
    }
}
