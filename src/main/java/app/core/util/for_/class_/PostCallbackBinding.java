package app.core.util.for_.class_;

import gameinfo.case_.try_.InitTask;

/**
 * What HttpUploader.doPost needs to handle the init reply: the task that sent it, the secret and
 * iv the data was encrypted with, and the encrypted data and key sent, for the failure log.
 */
public class PostCallbackBinding implements Marker {
    public final InitTask owner;
    public final String secret;
    public final String iv;
    public final String detail;
    public final String extra;

    public PostCallbackBinding(InitTask owner, String secret, String iv, String detail, String extra) {
        this.owner = owner;
        this.secret = secret;
        this.iv = iv;
        this.detail = detail;
        this.extra = extra;
    }
}
