package com.welletec.fatapptrunk;

import java.lang.reflect.Method;

/**
 * Reaches the engine through the root class that UnityPluginBridge.start is given.
 */
public class UnityHelper {
    /**
     * Null until init runs.
     */
    private static Class<?> rootClass;

    /**
     * Must run before sendMessage, which otherwise dereferences a null rootClass.
     */
    public static void init(Class<?> rootClass) {
        UnityHelper.rootClass = rootClass;
    }

    /**
     * Calls the root class's static UnitySendMessage(gameObject, method, message).
     */
    public static void sendMessage(String gameObject, String method, String message) {
        try {
            Method send = rootClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            send.invoke(null, gameObject, method, message);
        } catch (ReflectiveOperationException e) {
            // A root class without a matching static UnitySendMessage fails the caller here as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
