/*
 * Stand-in for the Cocos2d-x engine's script bridge: the game's script is not here, so the script
 * the app hands to it is printed, which is what would reach the game.
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        System.out.println("evalString: " + value);
        return 0;
    }
}
