// Stand-in for the Facebook SDK's ShareContent (com.facebook.share.model.ShareContent): what ShareDialog
// shares, with its optional hashtag.
package com.facebook.share.model;

public abstract class ShareContent {
    public final ShareHashtag shareHashtag;

    protected ShareContent(Builder<?, ?> builder) {
        this.shareHashtag = builder.shareHashtag;
    }

    public abstract static class Builder<P extends ShareContent, E extends Builder<P, E>> {
        ShareHashtag shareHashtag;

        @SuppressWarnings("unchecked")
        public E setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return (E) this;
        }

        public abstract P build();
    }
}
