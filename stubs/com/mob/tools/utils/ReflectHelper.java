// Stand-in for com.mob.tools.utils.ReflectHelper, part of the MobTools library: reflection helpers.
package com.mob.tools.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectHelper {

    public static Class<?> importClass(String className) throws Throwable {
        return Class.forName(className);
    }

    public static Object invokeStaticMethod(Class<?> clazz, String methodName) throws Throwable {
        Method method = clazz.getMethod(methodName);
        return method.invoke(null);
    }

    public static Object invokeInstanceMethod(Object receiver, String methodName) throws Throwable {
        return invokeInstanceMethod(receiver, methodName, new Object[0], new Class[0]);
    }

    public static Object invokeInstanceMethod(Object receiver, String methodName, Object[] args, Class<?>[] types) throws Throwable {
        Method method = findMethod(receiver.getClass(), methodName, types);
        method.setAccessible(true);
        return method.invoke(receiver, args);
    }

    public static Object getInstanceField(Object receiver, String fieldName) throws Throwable {
        for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(receiver);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return clazz.getMethod(name, types);
    }
}
