/*
 * Holds a host, a secure flag, a path and a running flag. Of these, only the running flag can be
 * read back here.
 */
package unnamed;

public class ServerConfig {

    private String host;
    private boolean secure;
    private String path;
    private boolean running;

    public void setHost(String host) {
        this.host = host;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

}
