/*
 * Runnable that re-enables the bind button of the BindDialog behind the CodeCallback that posts
 * it.
 */
package app.bind.dialog;

public class EnableButtonTask implements Runnable {

    public final CodeCallback owner;

    public EnableButtonTask(CodeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.bindButton.setEnabled(true);
    }

}
