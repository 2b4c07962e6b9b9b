package host;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator: the host starts MyMIDlet once, and the test class is
 * loaded through the MIDlet's own class loader, so it sees the classes and statics the MIDlet runs.
 */
public class HostRunner extends Runner {
	private static MIDletClassLoader loader;
	private final Runner runner;

	public HostRunner(Class<?> testClass) throws Exception {
		MIDletClassLoader l = hostLoader();
		l.addClassURL(testClass.getName());
		runner = new BlockJUnit4ClassRunner(l.loadClass(testClass.getName()));
	}

	static synchronized MIDletClassLoader hostLoader() throws Exception {
		if (loader == null) {
			Headless.main(new String[] {"--resizableDevice", "240", "320", "MyMIDlet"});
			loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
			// Every class in a package (JUnit, MicroEmulator) is left to the parent loader.
			Field names = MIDletClassLoader.class.getDeclaredField("noPreporcessingNames");
			names.setAccessible(true);
			names.set(loader, new HashSet((Set) names.get(loader)) {
				public boolean contains(Object name) {
					return ((String) name).indexOf('.') >= 0 || super.contains(name);
				}
			});
		}
		return loader;
	}

	public Description getDescription() {
		return runner.getDescription();
	}

	public void run(RunNotifier notifier) {
		runner.run(notifier);
	}
}
