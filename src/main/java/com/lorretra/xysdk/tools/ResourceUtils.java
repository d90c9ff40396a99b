package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import java.lang.reflect.Field;

/**
 * Resolves resource ids by name at run time in the package of the given context. getIdentifier
 * returns 0 when nothing matches.
 */
public class ResourceUtils {
    public static int getAnimId(Context context, String animName) {
        // These helpers look up through the application context. The getColorId, getLayoutId,
        // getStringId and getStyleId variants use the given context directly.
        return getResourceId(context.getApplicationContext(), "anim", animName);
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getColorIdFromAppContext(Context context, String name) {
        return getResourceId(context.getApplicationContext(), "color", name);
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context.getApplicationContext(), "dimen", name);
    }

    public static int getDrawableId(Context context, String resName) {
        return getResourceId(context.getApplicationContext(), "drawable", resName);
    }

    public static int getLayoutIdFromAppContext(Context context, String layoutName) {
        return getResourceId(context.getApplicationContext(), "layout", layoutName);
    }

    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getStyleableId(Context context, String name) {
        // findRField returns null when the R class, the styleable class or the field is absent.
        // Unboxing that null here throws NullPointerException.
        return (Integer) findRField(context, name, "styleable");
    }

    public static int[] getStyleableArray(Context context, String name) {
        // Returns null when no matching array field exists.
        return (int[]) findRField(context, name, "styleable");
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context.getApplicationContext(), "id", name);
    }

    public static int getResourceId(Context context, String subPath, String resName) {
        return context.getResources().getIdentifier(resName, subPath, context.getPackageName());
    }

    // Other names the SDK's callers use for the look-ups above; each hands on to the written one.

    public static int getIdentifier(Context context, String subPath, String resName) {
        return getResourceId(context, subPath, resName);
    }

    public static int getId(Context context, String name) {
        return getViewId(context, name);
    }

    public static int getId(Context context, String subPath, String resName) {
        return getResourceId(context, subPath, resName);
    }

    public static int getResId(Context context, String name) {
        return getViewId(context, name);
    }

    /** An empty subPath is a view id, as the callers that pass "" use the result. */
    public static int getResId(Context context, String subPath, String resName) {
        return getResourceId(context, subPath.isEmpty() ? "id" : subPath, resName);
    }

    /** The colour value of the color resource of that name. */
    public static int getColorByName(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name));
    }

    /**
     * Pixels of a dimension as an XML attribute carries it: a resource reference ("@id"), a value
     * with a unit ("7dp", "12sp", "3px") or a plain number, taken as pixels.
     */
    public static float parseDimension(Context context, String value) {
        if (value.startsWith("@")) {
            return context.getResources().getDimension(Integer.parseInt(value.substring(1)));
        }
        // Compiled layouts give "7.0dip"; source values give "7dp".
        int unit = value.endsWith("dp") || value.endsWith("dip") ? TypedValue.COMPLEX_UNIT_DIP
                : value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX;
        String number = value.replaceAll("[a-z]+$", "");
        return TypedValue.applyDimension(unit, Float.parseFloat(number),
                context.getResources().getDisplayMetrics());
    }

    /** A colour as an XML attribute carries it: a resource reference ("@id") or "#rrggbb"/"#aarrggbb". */
    public static int parseColor(Context context, String value) {
        if (value.startsWith("@")) {
            return context.getResources().getColor(Integer.parseInt(value.substring(1)));
        }
        return Color.parseColor(value);
    }

    /**
     * Reflects over <package>.R, for example com.example.R$styleable for package "com.example" and
     * folder "styleable". The first field with the exact name wins, and any reflection failure
     * yields null.
     */
    private static Object findRField(Context context, String name, String folderName) {
        String classPrefix = context.getPackageName();
        String rClassName = classPrefix + ".R";

        try {
            Class rClass = Class.forName(rClassName);
            Class[] childClasses = rClass.getClasses();
            int classCount = childClasses.length;

            for (int classIndex = 0; classIndex < classCount; ++classIndex) {
                Class clazz = childClasses[classIndex];
                if (clazz.getSimpleName().equals(folderName)) {
                    Field[] fields = clazz.getFields();
                    int fieldCount = fields.length;

                    for (int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
                        Field field = fields[fieldIndex];
                        if (field.getName().equals(name)) {
                            // R fields are static, so no receiver is needed.
                            return field.get((Object) null);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return null;
    }
}
