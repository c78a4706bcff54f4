/*
 * Stand-in for the Agora voice SDK's constants: the two client roles.
 */
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
}
