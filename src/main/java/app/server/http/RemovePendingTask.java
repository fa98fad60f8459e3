/*
 * Drops the entry stored under key from the owner's shared serverCache when run.
 */
package app.server.http;

public class RemovePendingTask implements Runnable {
    public final String key;
    public final ServersManager owner;

    public RemovePendingTask(ServersManager owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        owner.serverCache.remove(this.key);
    }
}
