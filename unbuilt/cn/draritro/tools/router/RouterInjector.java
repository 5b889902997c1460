/*
 * Fills annotated fields of an Activity or support Fragment from routing input. Each inject method
 * wraps extras or arguments together with a data URI in a BundleUri. It then walks the instance's
 * own declared fields, so inherited fields are not reached. For each field marked with RouterField
 * it tries every listed key and reads the stored value as the field's type, passing the field's
 * current value as the fallback.
 */
package cn.draritro.tools.router;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.draritro.tools.router.annotation.RouterField;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 将参数注入到带有 RouterField 注解的字段
 */
public class RouterInjector {

    /**
     * Reads extras and the data URI from the Activity's current Intent, so it should run after
     * that Intent is set.
     */
    public static void inject(Activity instance)
    {
        Intent intent = instance.getIntent();
        BundleUri bundleMapper = new BundleUri(intent.getExtras(), intent.getData());

        ArrayList<Field> fields = new ArrayList<>(Arrays.asList(instance.getClass().getDeclaredFields()));
        for (Field f : fields)
        {
            RouterField mappedField = f.getAnnotation(RouterField.class);
            if(mappedField == null) continue;

            // Needed so private fields can be read and written by reflection.
            f.setAccessible(true);
            // Compared by identity against Class objects, so parameterized or other types fall
            // through to the final skip branch.
            Type type = f.getGenericType();
            try
            {
                // Current value becomes the default; primitive fields arrive boxed and never null,
                // so the zero defaults only apply to null wrapper fields.
                Object value = f.get(instance);
                // Every present key is written in order, so the last present key wins: with keys
                // {"id", "uid"} both present, the field ends with the value of "uid".
                for (String key : mappedField.value())
                {
                    Object injected;
                    // A missing key leaves the field untouched.
                    if(!bundleMapper.containsKey(key))
                    {
                        continue;
                    } else if(type == String.class) {
                        injected = bundleMapper.getString(key, value == null ? null : (String)value);
                    } else if(type == int.class || type == Integer.class) {
                        injected = bundleMapper.getInt(key, value == null ? 0 : (Integer)value);
                    } else if(type == boolean.class || type == Boolean.class) {
                        injected = bundleMapper.getBoolean(key, value == null ? false : (Boolean) value);
                    } else if(type == long.class || type == Long.class) {
                        injected = bundleMapper.getLong(key, value == null ? 0l : (Long)value);
                    } else if(type == float.class || type == Float.class) {
                        injected = bundleMapper.getFloat(key, value == null ? 0.0f : (Float)value);
                    } else if(type == double.class || type == Double.class) {
                        injected = bundleMapper.getDouble(key, value == null ? 0.0 : (Double)value);
                    } else {
                        continue;
                    }
                    // Assigns the value produced by the type branch above; a failure here or in a
                    // cast jumps to the catch and skips the field's remaining keys.
                    f.set(instance, injected);
                }

            } catch (Exception e) {
                // The exception is only printed, and the loop continues with the next field.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same injection as the Activity variant, but values come from the fragment's arguments.
     */
    public static void inject(android.support.v4.app.Fragment instance)
    {
        // The URI comes from the host Activity's Intent and is null while the fragment is
        // detached.
        BundleUri bundleMapper = new BundleUri(instance.getArguments(),
                instance.getActivity() != null ? instance.getActivity().getIntent().getData() : null);

        ArrayList<Field> fields = new ArrayList<>(Arrays.asList(instance.getClass().getDeclaredFields()));
        for (Field f : fields)
        {
            RouterField mappedField = f.getAnnotation(RouterField.class);
            if(mappedField == null) continue;

            f.setAccessible(true);
            Type type = f.getGenericType();
            try
            {
                Object value = f.get(instance);
                for (String key : mappedField.value())
                {
                    Object injected;
                    if(!bundleMapper.containsKey(key))
                    {
                        continue;
                    } else if(type == String.class) {
                        injected = bundleMapper.getString(key, value == null ? null : (String)value);
                    } else if(type == int.class || type == Integer.class) {
                        injected = bundleMapper.getInt(key, value == null ? 0 : (Integer)value);
                    } else if(type == boolean.class || type == Boolean.class) {
                        injected = bundleMapper.getBoolean(key, value == null ? false : (Boolean) value);
                    } else if(type == long.class || type == Long.class) {
                        injected = bundleMapper.getLong(key, value == null ? 0l : (Long)value);
                    } else if(type == float.class || type == Float.class) {
                        injected = bundleMapper.getFloat(key, value == null ? 0.0f : (Float)value);
                    } else if(type == double.class || type == Double.class) {
                        injected = bundleMapper.getDouble(key, value == null ? 0.0 : (Double)value);
                    } else {
                        // Unsupported field types are left unchanged.
                        continue;
                    }
                    f.set(instance, injected);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
