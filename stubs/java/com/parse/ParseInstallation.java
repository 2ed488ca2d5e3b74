/*
 * Stand-in for the push service's device registration (not rebuilt): it registers nowhere.
 */
package com.parse;

public class ParseInstallation {
    private static final ParseInstallation CURRENT = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public void saveInBackground() {
    }
}
