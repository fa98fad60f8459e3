/*
 * Lazily created single holder, passed as the first argument to the task constructors. getInstance
 * is synchronized, so concurrent first calls share one instance.
 */
package deluser.guide;

public class InstanceHolder {
    public static InstanceHolder instance;
    public InstanceHolder() {
    }

    public static synchronized InstanceHolder getInstance() {
        if (instance == null) {
            instance = new InstanceHolder();
        }
        return instance;
    }
}
