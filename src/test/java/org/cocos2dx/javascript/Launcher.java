package org.cocos2dx.javascript;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android does, with the game server stand-in, and plays the
 * game's script: each call of -Dcalls (separated by ;) is made on AppActivity's public static
 * method of that name, as the engine's reflection bridge does, e.g.
 * mvn -q test -Dtest=Launcher -Dcalls="callNativeReadAppVersion; MD5('abc'); timeStampValue(0)"
 * Each call's result and every script the app hands to the engine are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        new Game();
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            int open = call.indexOf('(');
            String name = open < 0 ? call : call.substring(0, open).trim();
            List<String> args = open < 0 ? new ArrayList<String>() : arguments(call.substring(open + 1, call.lastIndexOf(')')));
            Object result = null;
            boolean found = false;
            for (Method method : AppActivity.class.getMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == args.size()) {
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = value(method.getParameterTypes()[i], args.get(i));
                    }
                    result = method.invoke(null, values);
                    found = true;
                    break;
                }
            }
            Game.waitFor(() -> false, 2000);
            System.out.println(found ? name + " -> " + result : "no static method " + name + " with " + args.size() + " arguments");
        }
    }

    /** Splits the arguments on the commas outside 'quotes', dropping the quotes. */
    private static List<String> arguments(String text) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        boolean quoted = false;
        for (char c : text.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                args.add(arg.toString().trim());
                arg.setLength(0);
            } else if (quoted || c != ' ') {
                arg.append(c);
            }
        }
        if (!text.trim().isEmpty()) {
            args.add(arg.toString().trim());
        }
        return args;
    }

    private static Object value(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return text;
    }
}
