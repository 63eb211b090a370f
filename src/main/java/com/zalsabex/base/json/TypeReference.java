package com.zalsabex.base.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type at run time: subclass it anonymously, e.g.
 * new TypeReference<List<Bean>>() {}. _type is the full type (List<Bean>), rawType its class
 * (List); for a plain class both are that class.
 */
public abstract class TypeReference<T> {

    public final Type _type;

    public final Type rawType;

    protected TypeReference() {
        Type superClass = getClass().getGenericSuperclass();
        // The type argument is read from the direct superclass; a raw anonymous subclass has none
        // to read.
        if (!(superClass instanceof ParameterizedType)) {
            throw new IllegalArgumentException("TypeReference must be created with a type argument");
        }
        _type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        if (_type instanceof ParameterizedType) {
            // For List<Bean> the raw type is List; a plain class has no parameters, so it is its
            // own raw type.
            rawType = ((ParameterizedType) _type).getRawType();
        } else {
            rawType = _type;
        }
    }
}
