/*
 * Reads Android system properties by reflection. The constructor resolves the properties class and
 * its one-argument get method once, and getProperty invokes that method statically. Lookup
 * failures turn into an empty string instead of an exception, so callers only need to test for
 * emptiness.
 */
package com.pribezo.screen;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    private static SystemPropertyReader instance;

    /**
     * This field is static, so it is reassigned whenever a constructor runs and shared by every
     * caller. It is null when the class or method could not be resolved.
     */
    private static Method getPropertyMethod;

    private SystemPropertyReader() {
        Class<?> propertiesClass = loadClassByName("android.os.SystemProperties");
        getPropertyMethod = findGetMethod(propertiesClass);
    }

    public static SystemPropertyReader getInstance() {
        if (instance == null) {
            synchronized (SystemPropertyReader.class) {
                instance = new SystemPropertyReader();
            }
        }

        return instance;
    }

    private Method findGetMethod(Class<?> clazz) {
        Method method = null;
        if (clazz != null)
            try {
                method = clazz.getMethod("get", String.class);
            } catch (Exception e) {
            }
        return method;
    }

    /**
     * Tries Class.forName first and then the system class loader; returns null if both fail.
     */
    private Class<?> loadClassByName(String className) {
        Class<?> result = null;
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException e) {
            try {
                result = ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return result;
    }

    public final String getProperty(String key) {
        String prop = "";
        if (key == null) {
            return prop;
        }

        try {
            // The receiver is null because get is called as a static method. A null result keeps
            // the "" default, and a non-null result is trimmed, so " 1 " becomes "1".
            String res = (String) (getPropertyMethod != null ? getPropertyMethod.invoke(null, key) : null);
            if (res != null) {
                prop = res;
            }
            return prop.trim();
        } catch (Exception e) {
            // A failed invoke returns "" untrimmed, matching the null-key case.
            return prop;
        }
    }
}
