/*
 * Hand-built generic type such as List<User>, with one type argument and no owner, which lets
 * invokeList learn a list's element class; the constructor takes the element class first, then the
 * raw class.
 */
package util.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonParameterType implements ParameterizedType {
	
	/**原始类型 如List<User> 为List*/
	Class<?> raw;
	/**泛型参数类型 如List<User> 为User*/
	Class<?> arguments;
	
	public JsonParameterType (Class<?> argument, Class<?> rawType) {
		this.raw = rawType;
		this.arguments = argument;
	}

	@Override
	public Type[] getActualTypeArguments() {
		return new Type[] { arguments };
	}

	@Override
	public Type getOwnerType() {
		return null;
	}

	@Override
	public Type getRawType() {
		return raw;
	}

	
	
}
