/*
 * Reports usage events: each public method names an event class, which record builds by reflection
 * and sends; any failure only prints a stack trace.
 */
package com.zaltalia.sdk;

import java.lang.reflect.Constructor;

/**
 * sdk管理类
 */
public class SDKManage {

	public static void recordStart() {
		SDKManage.record(TStart.class);
	}

	public static void recordCut(int type) {
		SDKManage.record(TCut.class, type);
	}

	public static void recordShare(int shareID) {
		SDKManage.record(TShare.class, shareID);
	}

	private static void record(Class<? extends SDKBase> cls, Object... os) {
		try {
			SDKBase sdk = null;
			if (os.length != 0) {
				// 按参数的运行时类型查找构造方法
				Class<?>[] cs = new Class<?>[os.length];
				for (int i = 0; i < os.length; i++) {
					cs[i] = os[i].getClass();
				}
				// A boxed int gives Integer.class, matching the Integer constructors of TCut and
				// TShare.
				Constructor<?> con = cls.getConstructor(cs);
				sdk = (SDKBase) con.newInstance(os);
			} else {
				sdk = cls.newInstance();
			}
			sdk.record();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
