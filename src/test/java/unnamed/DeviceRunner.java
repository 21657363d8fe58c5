/*
 * Wraps JUnit 4's block runner so that each test class, and the game it drives, is defined by one
 * shared MIDletClassLoader, while JUnit itself comes from the normal class path. The constructor
 * hands JUnit the class as that loader defines it. computeTestMethods reads the @Test marks from
 * the runner's own copy of the class and looks up methods of the same names on the loaded copy.
 * The loader is built on first use and kept in a static field, so every test class in the JVM
 * shares one set of game statics.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

// Runs a test class on MicroEmulator's headless device: the game and the test are loaded by
// MicroEmulator's MIDletClassLoader, the way MicroEmulator loads a MIDlet.
public class DeviceRunner extends BlockJUnit4ClassRunner {
	/**
	 * Shared by every test class; it is set only inside the synchronized load.
	 */
	private static MIDletClassLoader loader;

	public DeviceRunner(Class<?> testClass) throws Exception {
		super(load(testClass));
	}

	protected List<FrameworkMethod> computeTestMethods() {
		List<FrameworkMethod> methods = new ArrayList<FrameworkMethod>();
		try {
			// The annotations are read from the copy that the runner's own loader sees. Each name
			// is then resolved with getMethod(name), with no parameter types, so a test must be
			// public, take no arguments and have a unique name.
			Class<?> compiled = DeviceRunner.class.getClassLoader().loadClass(getTestClass().getName());
			for (Method method : compiled.getMethods()) {
				if (method.isAnnotationPresent(Test.class)) {
					methods.add(new FrameworkMethod(getTestClass().getJavaClass().getMethod(method.getName())));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return methods;
	}

	private static synchronized Class<?> load(Class<?> testClass) throws Exception {
		if (loader == null) {
			// Set before the emulator is created so that it starts without a display.
			System.setProperty("java.awt.headless", "true");
			// Headless keeps its Common instance in a private field, read here by reflection.
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			Common emulator = (Common) field.get(new Headless());
			// Record stores are kept in memory. The resizable device is 320x240, the same size as
			// the image Play paints into.
			emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "320", "240")),
					new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
			loader = new MIDletClassLoader(DeviceRunner.class.getClassLoader()) {
				// only the game's and the tests' own classes are loaded and rewritten here
				protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					if (name.startsWith("unnamed.") || name.startsWith("zh.")) {
						return super.loadClass(name, resolve);
					}
					// Everything else, such as JUnit, Assert and the emulator, comes from the
					// parent, so the runner and the tests share one copy of those classes.
					return getParent().loadClass(name);
				}
			};
			// These paths are relative to the working directory, so the tests must run from the
			// project root after both trees are compiled.
			loader.addURL(new File("target/classes").toURI().toURL());
			loader.addURL(new File("target/test-classes").toURI().toURL());
			// Lets the emulator look up the game's resources through the same loader.
			MIDletResourceLoader.classLoader = loader;
		}
		return loader.loadClass(testClass.getName());
	}
}
