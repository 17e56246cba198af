package com.raldelor.traincrossing;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The GL10 stand-in, recording each call as its name followed by its arguments.
 */
public class RecordingGL extends DeviceGL {
	public final List<String> calls = new ArrayList<>();

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		calls.add(method.getName() + (args == null ? "[]" : Arrays.deepToString(args)));
		return super.invoke(proxy, method, args);
	}

	public long count(String name) {
		return calls.stream().filter(call -> call.startsWith(name + "[")).count();
	}
}
