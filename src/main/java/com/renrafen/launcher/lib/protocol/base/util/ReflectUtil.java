/*
 * Calls methods by name through reflection, either on an object instance or as a static method of
 * a class loaded by name through a given class loader. Both runMethod variants first build a
 * parameter-type array that lines up with the argument array, filling unset slots from the
 * arguments' runtime classes, then look the method up with getMethod and invoke it. A failure
 * caught here returns null, so callers cannot tell it apart from a method that returned null.
 */
package com.renrafen.launcher.lib.protocol.base.util;

import android.text.TextUtils;

import com.renrafen.launcher.lib.protocol.base.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * 执行对象中的方法
     */
    public static Object runMethod(Object obj, String methodName , Class<?>[] methodTypes  , Object... values) {
        boolean RELEASE = true;
        Object result = null;
        if(obj == null){
            return result;
        }
        Exception exception = null;
        try{
            {
                // When only arguments are given, an all-null type array of the same length is made
                // so the fill loop below can derive each slot from its argument.
                if(methodTypes == null && values != null){
                    methodTypes = new Class[values.length];
                }
                // When only types are given, one null argument is supplied per type; types
                // {String.class} with no values invokes the method with a single null argument.
                if((values == null || values.length == 0) && methodTypes != null){
                    values = new Object[methodTypes.length];
                }
                if(methodTypes != null && values != null){
                    int valueLength = values.length;
                    int typeLength = methodTypes.length;
                    // The caller's array is kept for copying once a longer one replaces it; when
                    // it is already long enough, the loop writes derived types straight into the
                    // caller's array.
                    Class<?>[] cacheTypes = methodTypes;
                    if(typeLength < valueLength){
                        methodTypes = new Class[valueLength];
                    }
                    // Example: types {String.class} with values ("a", 5) give a two-slot array,
                    // with slot 0 copied as String.class and slot 1 set to Integer.class, the
                    // runtime class of the boxed 5; a null argument leaves its slot null.
                    for (int i = 0;i<valueLength;i++){
                        if(methodTypes[i]==null){
                            //填充默认值
                            if(i < cacheTypes.length && cacheTypes[i] != null){
                                methodTypes[i] = cacheTypes[i];
                            }else{
                                Object value = values[i];
                                if(value != null){
                                    methodTypes[i] = value.getClass();
                                }else{
                                    methodTypes[i] = null;// 默认填充无法判断是何类型
                                }
                            }
                        }
                    }
                }

            }
            Method method;
            if(methodTypes == null){
                // getMethod finds public methods only, inherited ones included, and throws
                // NoSuchMethodException when no method matches the name and types.
                method = obj.getClass().getMethod(methodName);
            }else{
                method = obj.getClass().getMethod(methodName ,methodTypes);
            }

            if (method == null){
                return result ;
            }
            // The target may be a non-public class, such as an anonymous result callback: Android
            // invokes its public methods as they are, a JVM host only once they are made accessible.
            method.setAccessible(true);

            // values is still null only when both types and values were passed as null, which
            // gives a no-argument call.
            if(values == null){
                result = method.invoke(obj);
            }else{
                result = method.invoke(obj ,values);
            }
            return result;
        }catch (NoSuchMethodException e) {
            exception = e;
        }catch (IllegalAccessException e){
            exception = e;
        }catch (InvocationTargetException e){
            exception = e;
        }catch (Exception e){
            exception = e;
        }catch (Throwable e){
            // Throwables that are not Exceptions, such as Errors, go back to the caller, and
            // clearing exception keeps the finally block from logging them.
            exception = null;
            throw e;
        }finally {
            // RELEASE is always true here, so each caught exception has its stack trace written to
            // an in-memory buffer and passed to Debug.showLog as one string along with the method
            // name.
            if(RELEASE && exception != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintStream print =  new PrintStream(baos);
                exception.printStackTrace(print);
                String message = baos.toString();
                try {
                    baos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                Debug.showLog("执行方法 "+"\""+methodName+"\""+" 失败!错误信息如下：",message);
            }
        }
        return null;
    }

    /**
     * 通过传递的类加载器获取类中的方法（默认为静态方法）
     */
    public  static Object runMethod(ClassLoader classLoader , String className ,  String methodName , Class<?>[] methodTypes , Object... values){
        // The class is loaded by name on every call and the method is invoked with a null
        // receiver, so it must be static; an instance method makes invoke throw
        // NullPointerException, which is printed and yields null.
        Object result = null;
        try{
            if(classLoader==null
                    ||TextUtils.isEmpty(className)){
                return result;
            }
            if(methodTypes == null && values != null){
                methodTypes = new Class[values.length];
            }
            if((values == null || values.length == 0) && methodTypes != null){
                values = new Object[methodTypes.length];
            }
            if(methodTypes != null && values != null){
                int valueLength = values.length;
                int typeLength = methodTypes.length;
                Class<?>[] cacheTypes = methodTypes;
                if(typeLength < valueLength){
                    methodTypes = new Class[valueLength];
                }
                for (int i = 0;i<valueLength;i++){
                    if(methodTypes[i]==null){
                        //填充默认值
                        if(i < cacheTypes.length && cacheTypes[i] != null){
                            methodTypes[i] = cacheTypes[i];
                        }else{
                            Object value = values[i];
                            if(value != null){
                                methodTypes[i] = value.getClass();
                            }else{
                                methodTypes[i] = null;// 默认填充无法判断是何类型
                            }
                        }
                    }
                }
            }
            Method method;
            if(methodTypes == null){
                // A missing class throws ClassNotFoundException from loadClass and lands in the
                // generic catch; failures in this variant go to printStackTrace, not to Debug.
                method = classLoader.loadClass(className).getMethod(methodName);
            }else{
                method = classLoader.loadClass(className).getMethod(methodName , methodTypes);
            }
            if (method != null){
                if(values == null){
                    result = method.invoke(null);
                }else{
                    result = method.invoke(null , values);
                }
            }
            return result;
        }catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }catch (InvocationTargetException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取同一个类加载器中的其他类
     * @param classLoader 类加载器
     */
    public static Class<?> getOtherClassInSame(ClassLoader classLoader , Class<?> cls){
        Class<?> result = null;
        try {
            if(classLoader!=null&&cls!=null){
                // Resolves the name of cls through the given loader, which may yield a different
                // Class object than cls if that loader defines its own copy; null arguments or a
                // failed load return null.
                result =classLoader.loadClass(cls.getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
