/*
 * JsonUtil maps between org.json objects and plain Java objects by reflection over the fields a
 * class declares itself. The three parserJson forms all end in invokeObject. invokeObject builds
 * the instance and fills each field from the JSON key it matches. List fields go through
 * invokeList, which reads the element class from a ParameterizedType; JsonParameterType builds
 * that type when no field supplies one. toJson and toArrayJSON go the other way, recursing into
 * nested objects. Most caught exceptions are printed and not rethrown, so callers can get null or
 * a partly filled object.
 */
package com.zalsabex.base.json;

import android.annotation.SuppressLint;

import com.zalsabex.base.json.anotation.DateFormat;
import com.zalsabex.base.json.anotation.IgnoreValue;
import com.zalsabex.base.json.anotation.JsonAlias;
import com.zalsabex.base.json.anotation.Set;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转换json对象
 *
 */
public class JsonUtil {

	/**
	 * Returns null when the text is not a JSON object; errors inside invokeObject instead give a
	 * partly filled object.
	 */
	public <T> T parserJson(String json, Class<T> clz) {
		T t = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			t = invokeObject(clz, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}

	public <T> T parserJson(JSONObject json, Class<T> clz) {
		return invokeObject(clz, json);
	}

	/**
	 * Any failure while reading the stream or parsing it is printed and gives null.
	 */
	public <T> T parserJson(InputStream json, Class<T> clz) {
		T t = null;
		try {

			// The bytes are decoded with the platform default charset.
			t = parserJson(new String(inputStreamToString(json)), clz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	/**
	 * Only fields declared on the object's own class are written, not inherited ones; each becomes
	 * a key under its field name, with no alias applied.
	 */
	public JSONObject toJson(Object object){
		Object _v =null;
		Class<?> clz = object.getClass();
		Field [] fields = clz.getDeclaredFields();
		JSONObject  jsonObject = new JSONObject();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Static fields are skipped, so constants never reach the JSON.
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				// Here a field is skipped only when IgnoreValue's value() is true, whereas
				// invokeObject skips any field that carries the annotation.
				IgnoreValue igonre = field.getAnnotation(IgnoreValue.class);
				if(igonre!=null&&igonre.value()){
					continue;
				}
				String name = field.getName();
				_v = field.get(object);
				// Null fields are left out, so the key is absent rather than JSON null.
				if(_v == null){
					continue;
				}
				if(isPrimary(field.getType())){
					jsonObject.put(name, _v);
					continue;
				}
				// List elements are written in order; null elements are dropped, so the array can
				// be shorter than the list.
				if(List.class.isAssignableFrom(field.getType())){
					List<?> list = (List<?>) _v;
					JSONArray jarr = new JSONArray();
					for(Object _vobj:list){
						if(_vobj == null)continue;
						// Strings and numbers are written as values; other elements go through toJson.
						jarr.put(isPrimary(_vobj.getClass()) ? _vobj : toJson(_vobj));
					}
					jsonObject.put(name, jarr);
					continue;
				}
				// Any other type, enums and dates included, is written as a nested object of its
				// own declared fields.
				jsonObject.put(name, toJson(_v));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}		
					
		}
		return jsonObject;
	}
	/**
	 * Unlike list fields in toJson, every non-null element here is passed to toJson, even a String
	 * or number.
	 */
	public JSONArray toArrayJSON(List<Object> list){
		JSONArray jarr = new JSONArray();
		for(Object _vobj:list){
			if(_vobj == null)continue;
			jarr.put(toJson(_vobj));
		}
		return jarr;
	}
	/**
	 * Matching is by simple name. Integer.class gives "Integer" and passes, while short, byte,
	 * char and their wrappers do not.
	 */
	private boolean isPrimary(Class<?> type){
		String typeName = type.getSimpleName();
		return "String".equals(typeName)||
				"int".equals(typeName)||
				"Integer".equals(typeName)||
				"float".equals(typeName)||
				"Float".equals(typeName) ||
				"double".equals(typeName)||
				"Double".equals(typeName)||
				"boolean".equals(typeName)||
				"Boolean".equals(typeName)||
				"long".equals(typeName)||
				"Long".equals(typeName) ;
	}
	/**
	 * 将JSON字符转换成JSON对象
	 * 
	 * @param json
	 *            转换前的JSON字符
	 * @param tag
	 *            原json中的代表JSONArray的key
	 * @param templete
	 *            转化模板
	 * @param arguments
	 *            List中元素的Class类型
	 * @return
	 */
	public <T> T parserJsonArrayFromTemplete(String json, String tag, Class<?> templete, Class<?> arguments) {
		try {
			// tag must name a field declared on templete itself; otherwise NoSuchFieldException is
			// printed and null is returned.
			Field field = templete.getDeclaredField(tag);
			field.setAccessible(true);
			JsonAlias jsonAlias = field.getAnnotation(JsonAlias.class);
			// When aliases exist, the first one present in the JSON is used as the array key.
			JSONObject jo = new JSONObject(json);
			// If the field has aliases but none is present in the JSON, the field name is used.
			String s = tag;
			if (jsonAlias != null) {
				for (String str : jsonAlias.name()) {
					System.out.println(str);
					if (jo.has(str)) {
						s = str;
						break;
					}
				}
			}
			// The array is read with element class arguments, e.g. tag "items", arguments
			// Item.class turns [{...},{...}] into a List of two Item objects; a missing key throws
			// JSONException and gives null.
			List<?> list = invokeList(new JsonParameterType(arguments, List.class), new JSONObject(json)
					.getJSONArray(jsonAlias == null ? tag : s));
			// The template is filled normally first, then its tag field is overwritten with the
			// list built above.
			Object o = invokeObject(templete, jo);
			field.set(o, list);
			return (T) o;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns an empty list when generic is not a ParameterizedType, e.g. a raw List field; only
	 * the first type argument is used.
	 */
	public <T> List<?> invokeList(Type generic, JSONArray jsonArray) throws JSONException {
		final List<Object> list = new ArrayList<Object>();
		new ArrayList<String>();
		Class<?> genericClazz = null;
		if (generic instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) generic;
			// A type argument that is not a Class, such as a nested List<List<String>>, makes this
			// cast throw ClassCastException.
			genericClazz = (Class<?>) pt.getActualTypeArguments()[0];
			for (int i = 0; i < jsonArray.length(); i++) {
				// Strings, Object, primitives and their wrappers are copied as JSON values (Long and
				// Double are converted); any other element must be a JSON object.
				if (genericClazz.isAssignableFrom(String.class) || genericClazz.isPrimitive() || isPrimary(genericClazz)) {
					// Long and Double elements are converted via getLong and getDouble; other
					// simple types are added as the stored JSON value, not converted.
					if (Long.class == genericClazz) {
						list.add(jsonArray.getLong(i));
					} else if (Double.class == genericClazz) {
						list.add(jsonArray.getDouble(i));
					} else {
						list.add(jsonArray.get(i));
					}
					continue;
				}
				// Any other element class needs a JSON object here; anything else throws
				// JSONException to the caller.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Object obj = invokeObject(genericClazz, jsonObject);
				list.add(obj);

			}
		}
		return list;
	}

	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	private <T> T invokeObject(Class clz, JSONObject jsonObject) {
		Object obj = null;
		try {
			obj = clz.newInstance();
			Field[] fields = clz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				field.setAccessible(true);
				JsonAlias jsonAlias = field.getAnnotation(JsonAlias.class);
				String name = field.getName();
				if (jsonAlias != null) {
					for (String str : jsonAlias.name()) {
						System.out.println(str);
						if (jsonObject.has(str)) {
							name = str;
							System.out.println(name);
							break;
						}
					}
				}
				IgnoreValue ignoreValue = field.getAnnotation(IgnoreValue.class);
				if (ignoreValue == null && jsonObject.has(name)) {
					Set set = field.getAnnotation(Set.class);
					boolean isSet = false;
					if (set != null) {
						isSet = true;
					}
					boolean isDate = java.sql.Date.class.isAssignableFrom(field.getType());
					DateFormat dateFormat = field.getAnnotation(DateFormat.class);
					Class type = field.getType();
					boolean isPrimitive = isPrimary(type);
					boolean isString = String.class.isAssignableFrom(type);
					boolean isList = List.class.isAssignableFrom(type);
					boolean isEnum = type.isEnum();
					// The field name is capitalised, e.g. "count" becomes "Count", giving
					// "setCount".
					String fieldName = field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1);
					// Built even when Set is absent; getMethod below is only called when Set is
					// present, and throws if no public setter of exactly this type exists.
					String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
					// boolean fields named "isXxx" use "setXxx", other boolean fields use "setIsXxx"
					if (boolean.class.isAssignableFrom(field.getType())) {
						// Applies only to primitive boolean. A field "isOpen" (third char 'O')
						// gives "setOpen"; a field "visible" gives "setIsVisible"; names shorter
						// than three chars keep the default name.
						String typename = field.getName();
						if (typename.length() >= 3) {
							// Codes 65 to 90 are 'A' to 'Z'.
							int three = typename.charAt(2);
							if (typename.substring(0, 2).equals("is") && three >= 65 && three <= 90) {
								methodName = "set" + fieldName.substring(2);
							} else {
								methodName = "setIs" + fieldName;
							}
						}
					}
					// The setter is looked up only with Set present, as a public method taking
					// exactly the field type. If it is missing, NoSuchMethodException ends the
					// loop, and later fields stay unset.
					Method setMethod = isSet ? clz.getMethod(methodName, type) : null;
					if (setMethod != null) {
						setMethod.setAccessible(true);
					}
					if (!jsonObject.isNull(name)) {
						// A java.sql.Date field is parsed with the DateFormat pattern unless
						// time() is true; otherwise, or with no DateFormat, the value is read as
						// epoch milliseconds.
						if (isDate) {
							SimpleDateFormat sdf = null;
							java.util.Date date = null;
							if (dateFormat != null) {
								if (!dateFormat.time()) {
									sdf = new SimpleDateFormat(dateFormat.value());
									date = sdf.parse(jsonObject.getString(name));
								}else {
									date = new java.util.Date(jsonObject.getLong(name));
								}
							}else  {
								date = new java.util.Date(jsonObject.getLong(name));
							}
							if(isSet){
								setMethod.invoke(obj, new Date(date.getTime()));
							}else{
								// The parsed value is converted to java.sql.Date, the field type.
								field.set(obj, new Date(date.getTime()));
							}
						} else if (isList) {
							List<?> list = invokeList(field.getGenericType(), jsonObject.getJSONArray(name));
							if(isSet){
								setMethod.invoke(obj, list);
							}else{
								field.set(obj, list);
							}
						}else if (isEnum) {
							// Enum fields always bypass the setter; the string must match a
							// constant name exactly, or IllegalArgumentException ends the loop.
							field.set(obj, Enum.valueOf(type, jsonObject.getString(name)));
						} else if (!isPrimitive && !isString) {
							// Any other non-simple type needs a nested JSON object and is filled
							// recursively.
							Object o = invokeObject(type, jsonObject.getJSONObject(name));
							if(isSet){ 
								setMethod.invoke(obj, o );
							}else{
								field.set(obj, o);
							}
						}  else {
							// A String field with DateFormat expects epoch milliseconds and stores
							// them formatted with the pattern in the default time zone.
							if (isString && dateFormat != null) {
								SimpleDateFormat sdf = new SimpleDateFormat(dateFormat.value());
								String date = sdf.format(new java.util.Date(jsonObject.getLong(name)));
								if(isSet){
									setMethod.invoke(obj, date);
								}else{
									field.set(obj, date);
								}
								continue;
							}
							// Every simple value is read as its string form, e.g. JSON 5 becomes
							// "5", then parsed for the field type.
							Object _v = jsonObject.getString(name);
							String typeName = type.getSimpleName();
							if ("String".equals(typeName)) {
								// String fields are set directly even when Set is present.
								field.set(obj, _v.toString());
							} else if ("int".equals(typeName) || "Integer".equals(typeName)) {
								// Only int and Integer map an empty string to 0; for the other
								// numeric types "" throws NumberFormatException, caught as
								// IllegalArgumentException, which ends the loop.
								if (_v.toString().equals("") || _v.toString() == null) {
									if (isSet) {
										setMethod.invoke(obj, 0);
									} else {
										field.set(obj, 0);
									}
								} else {
									if (isSet) {
										setMethod.invoke(obj, Integer.parseInt(_v.toString()));
									} else {
										field.set(obj, Integer.parseInt(_v.toString()));
									}
								}
							} else if ("float".equals(typeName) || "Float".equals(typeName)) {
								if (isSet) {
									setMethod.invoke(obj, Float.parseFloat(_v.toString()));
								} else {
									field.set(obj, Float.parseFloat(_v.toString()));
								}
							} else if ("double".equals(typeName) || "Double".equals(typeName)) {
								if (isSet) {
									setMethod.invoke(obj, Double.parseDouble(_v.toString()));
								} else {
									field.set(obj, Double.parseDouble(_v.toString()));
								}
							} else if ("boolean".equals(typeName) || "Boolean".equals(typeName)) {
								// Any text other than "true" in any case gives false.
								if (isSet) {
									setMethod.invoke(obj, Boolean.parseBoolean(_v.toString()));
								} else {
									field.set(obj, Boolean.parseBoolean(_v.toString()));
								}
							} else if ("long".equals(typeName) || "Long".equals(typeName)) {
								if (isSet) {
									setMethod.invoke(obj, Long.parseLong(_v.toString()));
								} else {
									field.set(obj, Long.parseLong(_v.toString()));
								}
							}
						} 
						
					}
				}
			}
		} catch (IllegalArgumentException e) {
			// Each caught exception ends the loop: later fields stay unset, and the object is
			// returned, or null if instantiation failed.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return (T) obj;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes the stream after a
	 * full read.
	 */
	public byte[] inputStreamToString(InputStream inputStream) throws Exception {
		ByteArrayOutputStream arrayBuffer = new ByteArrayOutputStream();
		int len;
		byte[] b = new byte[1024];
		while ((len = inputStream.read(b)) != -1) {
			arrayBuffer.write(b, 0, len);
		}
		byte[] bytes = arrayBuffer.toByteArray();
		inputStream.close();
		arrayBuffer.close();
		return bytes;
	}

}
