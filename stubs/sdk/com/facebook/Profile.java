// Stand-in for the Facebook SDK's Profile (com.facebook.Profile): the signed-in account's public profile;
// setting a different current profile tells every ProfileTracker.
package com.facebook;

/**
 * Trackers are told only when the id changes, so a same-id profile with a new first name tells
 * none.
 */
public final class Profile {
    private static Profile current;
    private final String id;
    private final String firstName;

    public Profile(String id, String firstName) {
        this.id = id;
        this.firstName = firstName;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        String oldId = old == null ? null : old.id;
        String newId = profile == null ? null : profile.id;
        if (oldId == null ? newId != null : !oldId.equals(newId)) {
            ProfileTracker.changed(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    @Override
    public String toString() {
        return "{Profile id:" + id + " firstName:" + firstName + "}";
    }
}
