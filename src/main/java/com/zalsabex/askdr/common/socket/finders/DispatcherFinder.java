/*
 * Registers message handlers. For each class file it is handed under a package, it loads the class
 * by name; if the class carries @Dispatcher and implements Do, it makes an instance and passes it
 * to Client.addDispatcher.
 */
package com.zalsabex.askdr.common.socket.finders;

import com.zalsabex.askdr.common.socket.base.Client;
import com.zalsabex.askdr.common.socket.base.Dispatcher;
import com.zalsabex.askdr.common.socket.interfaces.Do;
import com.zalsabex.askdr.common.socket.utils.ResourceUtils;

public class DispatcherFinder implements ResourceUtils.FileFinder {
	private String packageName;

	public DispatcherFinder(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String suffix() {
		return ".class";
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public void call(String packageName, String file, String fullName) {
		// The class name is packageName and file joined as given, with nothing inserted between
		// them.
		String className = packageName + file;
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			Class<?> clz = loader.loadClass(className);
			Dispatcher dispatcher = clz.getAnnotation(Dispatcher.class);
			if (dispatcher != null) {
				if (Do.class.isAssignableFrom(clz)) {
					Do messageDo = (Do) clz.newInstance();
					// A handler whose type() is null is rejected; the exception lands in the catch
					// below, which prints the failure line.
					if (messageDo == null || messageDo.type() == null) {
						throw new RuntimeException();
					}
					Client.addDispatcher(messageDo);
				}
			}
		} catch (Exception e) {
			System.out.println(className + " init failure!");
		}
	}

	public static void main(String[] args) {
		ResourceUtils.find(new DispatcherFinder("com.zalsabex.askdr.common.socket.dispatchers"));
	}
}
