/*
 * Holds the application name as a fixed string.
 */
package com.calranex.music.util;

final public class AppConfig {

    public final String name;

    public AppConfig() {
        name = "SystemMusic";
    }
}
