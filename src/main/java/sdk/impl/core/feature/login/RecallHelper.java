package sdk.impl.core.feature.login;

/**
 * Shared by the RecallTask runs that LoginManager.needRecall starts when a login reply asks to
 * show the recall page.
 */
public class RecallHelper {
    public static RecallHelper instance;
}
