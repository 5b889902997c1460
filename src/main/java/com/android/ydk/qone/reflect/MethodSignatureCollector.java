/*
 * Gathers JVM-style method signatures from classes by reflection into one shared list.
 * collectAnnotatedMethod scans a class for a method marked with TargetMethod and passes the first
 * one it finds to addMethodSignature. addMethodSignature converts the owner, parameter and return
 * types with toTypeDescriptor and appends a four-string entry tagged with the caller's group. The
 * public descriptors list only grows, since nothing in this class removes entries.
 */
package com.android.ydk.qone.reflect;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MethodSignatureCollector {
    public final ArrayList<String[]> descriptors = new ArrayList<>();

    public void collectAnnotatedMethod(String group, Class<?> clazz) {
        // A null or empty group records nothing, even if the class has a marked method.
        if (TextUtils.isEmpty(group)) {
            return;
        }
        try {
            // Only declared methods are scanned, so inherited ones are ignored, and any reflection
            // failure is swallowed silently.
            for (Method method : clazz.getDeclaredMethods()) {
                TargetMethod anno = method.getAnnotation(TargetMethod.class);
                if (anno != null) {
                    addMethodSignature(group, clazz, method);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    // Stores {owner, name, JVM method descriptor, group} for the method.
    public final void addMethodSignature(String group, Class<?> clazz, Method method) {
        String classCanonicalName = clazz.getCanonicalName();
        // Anonymous and local classes have no canonical name, so no entry is added for them.
        if (classCanonicalName == null) {
            return;
        }
        // Example: com.example.Foo becomes com/example/Foo.
        String owner = classCanonicalName.replace('.', '/');
        String name = method.getName();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            Class<?>[] parameterTypes = method.getParameterTypes();
            int parameterCount;
            // getParameterCount exists only from API 26; on older releases the array length gives
            // the same count.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parameterCount = method.getParameterCount();
            } else {
                parameterCount = parameterTypes.length;
            }
            stringBuilder.append("(");
            for (int i = 0; i < parameterCount; i++) {
                stringBuilder.append(toTypeDescriptor(parameterTypes[i].getName()));
            }
            stringBuilder.append(")");
            // Example: a method int sum(String, long) yields (Ljava/lang/String;J)I.
            stringBuilder.append(toTypeDescriptor(method.getReturnType().getName()));
        } catch (Exception e) {
        }
        String descriptor = stringBuilder.toString();
        descriptors.add(new String[]{owner, name, descriptor, group});
    }

    public final String toTypeDescriptor(String fqcn) {
        // Takes Class.getName() output and maps primitive names to their one-letter codes, and
        // other names to the L...; form, e.g. java.lang.String becomes Ljava/lang/String;.
        return switch (fqcn) {
            case "int" -> "I";
            case "long" -> "J";
            case "short" -> "S";
            case "char" -> "C";
            case "float" -> "F";
            case "double" -> "D";
            case "boolean" -> "Z";
            case "byte" -> "B";
            case "void" -> "V";
            // Array names such as "[I" are already descriptors apart from the separators.
            default -> fqcn.startsWith("[") ? fqcn.replace('.', '/') : "L" + fqcn.replace('.', '/') + ';';
        };
    }
}
