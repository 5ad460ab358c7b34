package com.xy.kom;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Observable;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Before each test, as a new process would start: the requests an earlier test sent are let to end
 * and their late answers on the loopers are dropped, and the SDK's singletons and the file
 * provider's roots are made anew.
 * Registered for Robolectric in META-INF/services.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
	private static final String[] SINGLETONS = { "cn.m4399.operate.OperateCenter", "cn.m4399.operate.SdkContext",
			"cn.m4399.operate.recharge.RechargeManager", "cn.m4399.operate.recharge.model.RechargeConfig",
			"cn.m4399.operate.provider.AppProvider", "cn.m4399.operate.account.LoginController",
			"cn.m4399.operate.account.notice.NoticeManager" };

	@Override
	public void onSetupApplicationState() {
		long end = System.currentTimeMillis() + 30000;
		while (busy() && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		ShadowPausedLooper.resetLoopers();
		try {
			for (String name : SINGLETONS) {
				renew(Class.forName(name));
			}
			// FileProvider keeps the roots it read, and each test has other data folders
			Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
			roots.setAccessible(true);
			((Map<?, ?>) roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** True while another thread runs the program's code, or waits on the network for it. */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			boolean program = false, network = false;
			for (StackTraceElement frame : e.getValue()) {
				String c = frame.getClassName();
				if (c.startsWith("sun.net.httpserver.")) {
					// a stand-in server's thread
					program = false;
					break;
				}
				network |= c.startsWith("java.net.") || c.startsWith("sun.net.www.protocol.") || c.startsWith("sun.nio.ch.NioSocketImpl");
				program |= !c.matches("(java|javax|jdk|sun|com\\.sun|org\\.robolectric|org\\.junit|org\\.apache\\.maven)\\..*");
			}
			Thread.State state = e.getKey().getState();
			if (e.getKey() != Thread.currentThread() && program
					&& (network || state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives the singleton of the class the fields of a new instance, its inner objects bound to it;
	 * an observable one forgets its observers.
	 */
	private static void renew(Class<?> type) throws ReflectiveOperationException {
		Field instance = type.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		Object singleton = instance.get(null);
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object fresh = constructor.newInstance();
		if (singleton instanceof Observable) {
			((Observable) singleton).deleteObservers();
		}
		for (Field f : type.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			Object value = f.get(fresh);
			if (value != null) {
				for (Field outer : value.getClass().getDeclaredFields()) {
					if (outer.getName().startsWith("this$") && outer.getType() == type) {
						outer.setAccessible(true);
						outer.set(value, singleton);
					}
				}
			}
			f.set(singleton, value);
		}
	}
}
