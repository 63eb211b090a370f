/*
 * Maps JSON to plain Java objects by reflection and back. The parserJson overloads hand a
 * JSONObject to invokeObject, which walks the class's declared fields, picks each field's key and
 * fills it by type. It recurses into nested objects and calls invokeList for lists, which in turn
 * calls invokeObject for object elements. toJson and toArrayJSON read field values back into JSON.
 * Errors are caught and printed, so callers get null or a partly filled object instead of an
 * exception.
 */
package util.json;

import com.zalsabex.askdr.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalsabex.base.json.anotation.DateFormat;
import com.zalsabex.base.json.anotation.IgnoreValue;
import com.zalsabex.base.json.anotation.JsonAlias;
import com.zalsabex.base.json.anotation.Set;

public class JsonUtil {

	/**获取指定类型对象值*/
	private <T> T invokeObject(Class c, JSONObject jsonObject) {
		//创建一个要返回的类型
		Object t = null;
		
		// Needs a no-argument constructor on c; only fields declared on c itself are filled, and
		// JSON keys with no matching field are ignored.
		try {
			//实例化要返回的类型对象
			t = c.newInstance();
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				//将所有变量设置为可访问的
				fields[i].setAccessible(true);
				//json转换别名注解
				JsonAlias alias = fields[i].getAnnotation(JsonAlias.class); 
				String name = fields[i].getName();
				String jsonname = null;
				// Aliases are tried in order and the first key present wins; otherwise the field
				// name is the key.
				if (alias != null) {
					for (String string : alias.name()) {
						System.out.println(string);//测试输出别名
						if (jsonObject.has(string)) {
							jsonname = string ;
							System.out.println(jsonname);
							break;
						}
					}
				}
				if (jsonname == null) {
					jsonname = name;
				}
				
				IgnoreValue ignore = fields[i].getAnnotation(IgnoreValue.class);
				// Any IgnoreValue, whatever its value, or an absent key leaves the field at its
				// default.
				if (ignore != null || !jsonObject.has(jsonname)) {
					continue;
				}
				/**是否使用set方法设置值*/
				boolean setterUse = false;
				Set set = fields[i].getAnnotation(Set.class);
				// With Set present, values go through the public setter found by getMethod instead
				// of being written to the field.
				if (set != null) {
					setterUse = true;
				}
				//时间格式
				boolean isData = java.util.Date.class.isAssignableFrom(fields[i].getType());
				DateFormat formateTime = fields[i].getAnnotation(DateFormat.class);
				//基本类型
				boolean isPrimary = isPrimary(fields[i].getType());
				//字符串
				boolean isString = String.class.isAssignableFrom(fields[i].getType());
				//集合
				boolean isList = List.class.isAssignableFrom(fields[i].getType());
				//枚举
				boolean isEnum = fields[i].getType().isEnum();
				
				//生成set调用名称
				String setName = fields[i].getName().substring(0, 1).toUpperCase() + fields[i].getName().substring(1);
				// For example, field userName gives setUserName.
				setName = "set" + setName.substring(0, 1).toUpperCase() + setName.substring(1);

				//若是boolean类型方法规则有变动
				if (boolean.class.isAssignableFrom(fields[i].getType())) {
					String boolName = fields[i].getName();

					// Shorter names keep the plain form, so a boolean named ok gives setOk.
					if (boolName.length() >= 3) {
						char c2 = boolName.charAt(2);
						// A boolean field named like isOpen (third char A to Z) maps to setOpen;
						// any other boolean name such as open maps to setIsOpen.
						if (boolName.substring(0, 2).equals("is") && (c2 >= 'A' && c2 <= 'Z')) {
							setName = "set" + boolName.substring(2);
						} else {
							setName = "setIs" + setName.substring(3);
						}
					}
				}
				//生成set方法
				Method method = setterUse ? c.getMethod(setName, fields[i].getType()) : null;
				if (method != null) method.setAccessible(true);
				
				//判断空值，将成员变量值赋值
				if (!jsonObject.isNull(jsonname)) {
					if (isData) {
						java.util.Date date = null;
						// With DateFormat and time() false, the string is parsed with the
						// annotation's pattern; otherwise the value is read as epoch milliseconds,
						// so 0 is the start of 1970 UTC.
						if (formateTime != null) {
							if (formateTime.time() == false) {
								SimpleDateFormat sdf = new SimpleDateFormat(formateTime.value());
								date = sdf.parse(jsonObject.getString(jsonname));
							} else {
								date = new java.util.Date(jsonObject.getLong(jsonname));
							}
						} else {
							date = new java.util.Date(jsonObject.getLong(jsonname));
						}
						if (java.sql.Date.class.isAssignableFrom(fields[i].getType())) date = new java.sql.Date(date.getTime());
						if (setterUse) {
							method.invoke(t, date);
						} else {
							fields[i].set(t, date);
						}
					} else if (isList) {
						// The generic type lets invokeList read the element class, for example
						// User for List<User>.
						List list = invokeList(fields[i].getGenericType(), jsonObject.getJSONArray(jsonname));
						if (setterUse) {
							method.invoke(t, list);
						} else {
							fields[i].set(t, list);
						}
					} else if (isEnum) {
						// Looked up by exact constant name; an unknown name throws
						// IllegalArgumentException, which is caught below.
						fields[i].set(t, Enum.valueOf((Class) fields[i].getType(), jsonObject.getString(jsonname)));
					} else if(!isPrimary && !isString) {
						// Any type other than String, Date, List, an enum or the isPrimary types
						// is parsed as a nested JSON object.
						Object obj = invokeObject(fields[i].getType(), jsonObject.getJSONObject(jsonname));
						if (setterUse) {
							method.invoke(t, obj);
						} else {
							fields[i].set(t, obj);
						}
					} else if (isString && formateTime != null){
						SimpleDateFormat sdf = new SimpleDateFormat(formateTime.value());
						String format = sdf.format(new java.util.Date(jsonObject.getLong(jsonname)));
						if (setterUse) {
							method.invoke(t, format);
						} else {
							fields[i].set(t, format);
						}
					} else {
						// Read as text, then parsed into the field's type, which is chosen by its
						// simple name.
						Object value = jsonObject.getString(jsonname);
						String nameType = fields[i].getType().getSimpleName();
						if ("String".equals(nameType)) {
							fields[i].set(t, value.toString());
						} else if ("int".equals(nameType) || "Integer".equals(nameType)) {
							// An empty string sets 0, and continue skips to the next field.
							if (value.toString().equals("") || value.toString() == null) {
								if (setterUse) {
									method.invoke(t, 0);
								} else {	
									fields[i].set(t, 0);
								}
								continue;
							}
							if (setterUse) {
								method.invoke(t, Integer.parseInt(value.toString()));
							} else {
								fields[i].set(t, Integer.parseInt(value.toString()));
							}
						} else if ("float".equals(nameType) || "Float".equals(nameType)) {
							if (setterUse) {
								method.invoke(t, Float.parseFloat(value.toString()));
							} else {
								fields[i].set(t, Float.parseFloat(value.toString()));
							}
						} else if ("double".equals(nameType) || "Double".equals(nameType)) {
							if (setterUse) {
								method.invoke(t, Double.parseDouble(value.toString()));
							} else {
								fields[i].set(t, Double.parseDouble(value.toString()));
							}
						} else if ("boolean".equals(nameType) || "Boolean".equals(nameType)) {
							if (setterUse) {
								method.invoke(t, Boolean.parseBoolean(value.toString()));
							} else {
								fields[i].set(t, Boolean.parseBoolean(value.toString()));
							}

						} else if ("long".equals(nameType) || "Long".equals(nameType)) {
							if (setterUse) {
								method.invoke(t, Long.parseLong(value.toString()));
							} else {
								fields[i].set(t, Long.parseLong(value.toString()));
							}

						}
					}
				}
			}
		} catch (IllegalArgumentException e) {
			// Any caught exception ends the walk and leaves the remaining fields unset; the
			// returned object is null only when newInstance failed.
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
		return (T) t;
	}
	
	/**
	 * Matches by simple name: String plus primitive or boxed int, float, double, boolean and long;
	 * anything else, such as short, returns false.
	 */
	private boolean isPrimary(Class<?> Tpe) {
		String nameType = Tpe.getSimpleName();
		if ("String".equals(nameType)) {
			return true;
		} else if ("int".equals(nameType) || "Integer".equals(nameType)) {
			return true;
		} else if ("float".equals(nameType) || "Float".equals(nameType)) {
			return true;
		} else if ("double".equals(nameType) || "Double".equals(nameType)) {
			return true;
		} else if ("boolean".equals(nameType)  ||  "Boolean".equals(nameType)) {
			return true;
		} else if ("long".equals(nameType) || "Long".equals(nameType)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the raw bytes, read in 1024-byte chunks until read gives -1, and closes the caller's
	 * stream.
	 */
	public byte[] inputStreamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = inputStream.read(buf)) != -1) {
			outputStream.write(buf, 0, len);
		}

		byte[] data = outputStream.toByteArray();
		inputStream.close();
		outputStream.close();
		return data;
	}
	
	
	/**获取指定类型List列表值
	 * @throws JSONException */
	public <T> List<?> invokeList(Type type, JSONArray jsonArray) throws JSONException {
		List<T> list = new ArrayList<T>();

		// A raw List has no element class, so the result stays empty whatever the array holds.
		if (!(type instanceof ParameterizedType)) {// list集合没有带参数
			return list;
		}

		Type[] types = ((ParameterizedType) type).getActualTypeArguments();// 获取泛型
		Class class1 = (Class<?>) types[0];
		// Elements whose class is String or a supertype such as Object, a primitive, or an
		// isPrimary type keep org.json's raw values; any other element must be a JSON object.
		for (int j = 0; j < jsonArray.length(); j++) {
			//判断是否为String或基本类型
			if (class1.isAssignableFrom(String.class) || class1.isPrimitive() || isPrimary(class1)) {
				list.add((T)jsonArray.get(j));
			} else {
				//将json对象解析为指定类型对象
				list.add((T)invokeObject(class1, jsonArray.getJSONObject(j)));
			}
		}

		return list;
	}
	
	/**
	 * @param iStream json数据输入流
	 * @param classs 对象类的class
	 * */
	public <T> T parserJson(InputStream iStream, Class<T> classs) {
		
		T t = null;
		
		try {
			// Bytes are decoded with the platform default charset; any exception gives null.
			String data = new String(inputStreamToString(iStream));
			t =  parserJson(data, classs);

		} catch (Exception e) {
			e.printStackTrace();
		}
				
		return t;
	}
	
	/** 将json数据解析为指定对象 */
	@SuppressWarnings("unchecked")
	public <T> T parserJson(String data, Class<T> classs) {
		JSONObject jsonObject;
		T param = null;
		try {
			// Input rejected by Utils.isEmpty, or text that is not a JSON object, gives null.
			if (!Utils.isEmpty(data)) {
				jsonObject = new JSONObject(data);
				param = (T)invokeObject(classs, jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}
	
	/** 将json对象数据解析为指定对象 */
	public <T> T parserJson(JSONObject jsonObject, Class<T> classs) {
		return (T)invokeObject(classs, jsonObject);
	}
	
	
	/**获取json数据数组并填充javabean属性
	 * @param param json数据字符串
	 * @param jsonParam 数组对应的bean属性名
	 * @param classs bean对象的class
	 * */
	@SuppressWarnings("unchecked")
	public <T> T parserJsonArrayFromTemplete(String param, String jsonParam, Class<?> classs, Class<?> Tpe) {
		// Parses the whole object, then replaces the field jsonParam with a list whose elements
		// are parsed as Tpe, so callers can supply the element class themselves.
		try {
			//获取bean变量
			Field field = classs.getDeclaredField(jsonParam);
			field.setAccessible(true);
			JsonAlias alias = field.getAnnotation(JsonAlias.class);
			String aliasStr = "";
			JSONObject jsonObject = new JSONObject(param);
			// The first alias present names the array; without JsonAlias, jsonParam itself is the
			// key.
			if (alias != null) {
				for (String string : alias.name()) {
					System.out.println(string);//测试输出别名
					if (jsonObject.has(string)) {
						aliasStr = string ;
						break;
					}
				}
			}
			List list = invokeList(new JsonParameterType(Tpe, List.class), 
					new JSONObject(param).getJSONArray(alias != null ? aliasStr : jsonParam));
			Object receiver = null;
			receiver = invokeObject(classs, jsonObject);
			// Done after invokeObject so this list replaces whatever that pass stored, bypassing
			// any setter.
			field.set(receiver, list);
			
			return (T)receiver;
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
	 * 将list转换成jsonArray
	 */
	public JSONArray toArrayJSON(List<Object> list) {
		JSONArray jsonArray = new JSONArray();
		for (Object object : list) {
			// Null elements are dropped; every other element is converted by toJson.
			if (object != null) jsonArray.put(toJson(object));
		}
		return jsonArray;
	}
	
	public JSONObject toJson(Object object) {
		 
		 // Keys are the Java field names of the class's own declared fields; JsonAlias is not
		 // applied.
		 Field[] declaredFields = object.getClass().getDeclaredFields();
		 JSONObject jsonObject = new JSONObject();
		 for (Field field : declaredFields) {
			 try {
				field.setAccessible(true);
				IgnoreValue ignore = field.getAnnotation(IgnoreValue.class);
				// A field is skipped only when IgnoreValue is present with value() true or the
				// field is static; null values are skipped below.
				if ((ignore == null || !ignore.value()) && !Modifier.isStatic(field.getModifiers())) {
					String name = field.getName();
					Object obj = field.get(object);
					if (obj == null) continue;
					
					// isPrimary values are stored as they are; anything else that is not a List
					// becomes a nested object.
					if (isPrimary(field.getType())) {
						jsonObject.put(name, obj);
					} else if (List.class.isAssignableFrom(field.getType())) {
						List<Object> list = (List<Object>)obj;
						JSONArray jsonArray = new JSONArray();
						
						for (Object element : list) {
							if (element == null) continue;
							// Plain values such as strings and numbers are kept as they are; other
							// elements are converted as objects via toJson.
							jsonArray.put(isPrimary(element.getClass()) ? element : toJson(element));
						}

						jsonObject.put(name, jsonArray);
					} else {
						jsonObject.put(name, toJson(obj));
					}
				}
			} catch (IllegalAccessException e) {
				// A failure on one field is printed and the loop moves on.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		 return jsonObject;
	 }
}
