/*
 * Converts values between classes for storage and transport: convert routes null or empty input to
 * nullConvert, passes assignable objects through, and otherwise parses the stringConvert form into
 * the target wrapper or Date. The other helpers map classes to SQLite or primitive types and apply
 * double URL encoding.
 */
package com.zaltalia.system;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;

/**
 * 转化类
 */
@SuppressLint("UseValueOf")
public class ConvertUtil {
	/**
	 * 获得当前表中字段类型，SQLiteDatabase中使用
	 * 
	 * @param field
	 *            表中字段
	 * @return 当前字段的SQLite中类型
	 */
	public static String sqliteConvert(Class<?> field) {
		// Any class but Integer maps to varchar, so the String check restates the default.
		String type = "varchar";
		if (field == Integer.class) {
			type = "integer";
		}
		if (field == String.class) {
			type = "varchar";
		}
		return type;
	}

	/**
	 * 获得当前对象字段类型
	 * 
	 * @param field
	 *            表中字段
	 * @return 当前字段的简单类型
	 */
	public static Class<?> simpleConvert(Class<?> field) {
		// Wrappers map to their primitives and every other class comes back unchanged, e.g.
		// Double.class gives double.class while Short.class stays Short.class.
		Class<?> type = field;
		if (field == Integer.class) {
			type = int.class;
		}
		if (field == Float.class) {
			type = float.class;
		}
		if (field == Long.class) {
			type = long.class;
		}
		if (field == Double.class) {
			type = double.class;
		}
		if (field == Boolean.class) {
			type = boolean.class;
		}
		return type;
	}

	/**
	 * 将这个对象转为当前类型，主要有date的处理使用
	 * 
	 * @param obj
	 *            对象
	 * @param cls
	 *            当前对象类型
	 * @return 生成类型的对象
	 */
	@SuppressWarnings("unchecked")
	public static <E> E convert(Object obj, Class<E> cls) {
		Object ret = null;
		// null and the empty string both take nullConvert defaults, e.g. convert("",
		// Integer.class) gives 0 but convert(null, Date.class) gives null.
		if (obj == null || obj.equals("")) {
			ret = nullConvert(cls);
		} else if (obj.getClass() == cls || cls.isAssignableFrom(obj.getClass())) {
			ret = obj;
		} else {
			// Other values go through their string form, so convert(5L, Integer.class) parses "5"
			// to 5; a non-numeric string makes valueOf throw NumberFormatException.
			String _obj = stringConvert(obj);
			ret = _obj;
			if (cls == Integer.class || cls == Number.class) {
				ret = Integer.valueOf(_obj);
			} else if (cls == Long.class) {
				ret = Long.valueOf(_obj);
			} else if (cls == Float.class) {
				ret = Float.valueOf(_obj);
			} else if (cls == Double.class) {
				ret = Double.valueOf(_obj);
			} else if (cls == Date.class) {
				// The pattern is picked by separators: a colon means a time part, a dash or slash
				// the date style; with neither, ret stays the string.
				if (_obj.indexOf(":") != -1 && _obj.indexOf("-") != -1)
					return (E) (Object) DateUtil.toDate(_obj,
							"yyyy-MM-dd HH:mm:ss");
				if (_obj.indexOf(":") != -1 && _obj.indexOf("/") != -1)
					return (E) (Object) DateUtil.toDate(_obj,
							"yyyy/MM/dd HH:mm:ss");
				if (_obj.indexOf(":") == -1 && _obj.indexOf("-") != -1)
					return (E) (Object) DateUtil.toDate(_obj, "yyyy-MM-dd");
				if (_obj.indexOf(":") == -1 && _obj.indexOf("/") != -1)
					return (E) (Object) DateUtil.toDate(_obj, "yyyy/MM/dd");
			} else if (cls == Boolean.class) {
				ret = Boolean.valueOf(_obj);
			}
		}
		return (E) ret;
	}

	/**
	 * 对象为空时初始化 String.class转换为“” Integer.class转换为0
	 * 
	 * @param cls
	 */
	@SuppressWarnings("unchecked")
	private static <E> E nullConvert(Class<E> cls) {
		// Double, Boolean, Date and any other class get null.
		if (cls == String.class) {
			return (E) "";
		} else if (cls == Integer.class) {
			return (E) new Integer(0);
		} else if (cls == Long.class) {
			return (E) new Long(0);
		} else if (cls == Number.class) {
			return (E) new Integer(0);
		} else if (cls == Float.class) {
			return (E) new Float(0);
		}
		return null;
	}

	/**
	 * 将对象转为String
	 * 
	 * @param obj
	 *            对象
	 * @return String
	 */
	private static String stringConvert(Object obj) {
		String _obj = null;
		if (obj instanceof String) {
			_obj = (String) obj;
		} else if (obj instanceof Date) {
			_obj = DateUtil.toString((Date) obj, "yyyy-MM-dd HH:mm:ss");
		} else if (obj instanceof BigDecimal) {
			_obj = ((BigDecimal) obj).toString();
		} else {
			_obj = String.valueOf(obj);
		}
		return _obj;
	}

	/**
	 * 对参数做两次URL编码
	 * 
	 * @param param
	 */
	public static String encode(String param) {
		// Two passes turn a space into + and then %2B, and % into %25 and then %2525.
		String result = "0";
		try {
			String buf = URLEncoder.encode(param, "utf-8");
			result = URLEncoder.encode(buf, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 对参数做两次URL解码
	 * 
	 * @param param
	 */
	public static String decode(String param) {
		// Undoes encode; a malformed escape such as a lone % makes URLDecoder throw
		// IllegalArgumentException, which is not caught.
		String result = "0";
		try {
			String buf = URLDecoder.decode(param, "utf-8");
			result = URLDecoder.decode(buf, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Re-decodes the ISO-8859-1 bytes of s as UTF-8; on an encoding error s is returned as given.
	 */
	public static String convertISO2UTF8(String s) {
		String temp = s;
		
		try {
			temp = new String(temp.getBytes("iso-8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return temp;
	}
}
