/*
 * Logs any value at error level with an empty tag, printing null as "null".
 */
package com.zaltalia.system;

/**
 * 日志
 */
public class Log {
	
	public static void printE(Object value) {
		android.util.Log.e("", value + "");
	}
}
