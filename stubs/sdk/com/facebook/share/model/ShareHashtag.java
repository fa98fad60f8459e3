// Stand-in for the Facebook SDK's ShareHashtag (com.facebook.share.model.ShareHashtag).
package com.facebook.share.model;

public final class ShareHashtag {
    /**
     * A public field here; the SDK uses getHashtag() instead.
     */
    public final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }
}
