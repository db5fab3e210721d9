package com.renrafen.lib.protocol.impl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the single implementation of an abstract type: the class named like the type with
 * "Impl" appended, in the same package (package-private, private no-arg constructor, @Keep).
 */
public class ImplUtil {
    private static final Map<Class<?>, Object> sInstances = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getInstance(Class<T> type) {
        Object instance = sInstances.get(type);
        if (instance == null) {
            try {
                Class<?> implClass = type.getClassLoader().loadClass(type.getName() + "Impl");
                Constructor<?> constructor = implClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no implementation of " + type.getName(), e);
            }
            sInstances.put(type, instance);
        }
        return (T) instance;
    }
}
