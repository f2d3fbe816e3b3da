/*
 * Preference key constants, each string equal to its own constant name.
 */
package com.fenvazo.quiztriviabollywood.utils;

public class SPKeys {
    public static final String KEY_LIVES_LEFT = "KEY_LIVES_LEFT";
    public static final String KEY_CURRENT_LEVEL = "KEY_CURRENT_LEVEL";
}
