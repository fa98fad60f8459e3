/*
 * Holds a single static, initially null, ShieldHolder reference.
 */
package app.shield.download;

public class ShieldHolder{

    public static ShieldHolder instance = null;

}
