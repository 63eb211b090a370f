package com.zalsabex.base.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Minimal ParameterizedType so invokeList can be given a list element class that has no declared
 * generic field, e.g. List of String.
 */
public class JsonParameterType implements ParameterizedType {
    // e.g. List as a class
    Class<?> raw;
    // e.g. String as a class
    Class<?> arguments;

    /**
     * @param type
     *            e.g. String.class
     * @param raw
     *            e.g. List.class
     */
    public JsonParameterType(Class<?> type, Class<?> raw) {
        this.raw = raw;
        this.arguments = type;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[] { arguments };
    }

    @Override
    public Type getOwnerType() {
        // Top-level type, so there is no enclosing owner.
        return null;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

}
