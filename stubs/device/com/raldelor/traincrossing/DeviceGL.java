package com.raldelor.traincrossing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the phone's GPU: a GL10 that draws nothing. glGenTextures fills its array with
 * new ids; every other call returns 0, false or null. A test that checks GL calls overrides
 * invoke to record them.
 */
public class DeviceGL implements InvocationHandler {
	private int lastTextureID = 0;

	public static GL10 create(DeviceGL handler) {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, handler);
	}

	public static GL10 create() {
		return create(new DeviceGL());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			int[] ids = (int[]) args[1];
			for (int i = 0; i < (int) args[0]; i++) {
				ids[(int) args[2] + i] = ++lastTextureID;
			}
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		return null;
	}
}
