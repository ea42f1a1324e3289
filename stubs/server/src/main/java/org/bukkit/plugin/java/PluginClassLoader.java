// Stand-in for the Bukkit API (shared/STANDIN.md): loads one plug-in jar, its own classes first, then the other plug-ins', then the server's.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.bukkit.plugin.PluginDescriptionFile;

public class PluginClassLoader extends URLClassLoader {
	private final List<PluginClassLoader> loaders;
	private final PluginDescriptionFile description;
	final byte[] defaultConfig;

	/** loaders: every plug-in loader of the server, asked for the classes of their own jars. */
	public PluginClassLoader(File jar, ClassLoader parent, List<PluginClassLoader> loaders) throws IOException {
		super(new URL[] { jar.toURI().toURL() }, parent);
		this.loaders = loaders;
		try (JarFile file = new JarFile(jar)) {
			JarEntry pluginYml = file.getJarEntry("plugin.yml");
			if (pluginYml == null) {
				throw new FileNotFoundException("no plugin.yml in " + jar);
			}
			try (InputStream in = file.getInputStream(pluginYml)) {
				description = new PluginDescriptionFile(in);
			}
			JarEntry configYml = file.getJarEntry("config.yml");
			defaultConfig = configYml == null ? null : file.getInputStream(configYml).readAllBytes();
		}
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	/**
	 * Looks in this jar first, then in each other plug-in loader's jar, and only then asks the
	 * parent, the reverse of URLClassLoader's parent-first order.
	 */
	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class<?> c = ownClass(name);
		for (int i = 0; c == null && i < loaders.size(); i++) {
			c = loaders.get(i) == this ? null : loaders.get(i).ownClass(name);
		}
		return c != null ? c : super.loadClass(name, resolve);
	}

	private Class<?> ownClass(String name) {
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null && findResource(name.replace('.', '/') + ".class") != null) {
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
					return null;
				}
			}
			return c;
		}
	}

	@Override
	public URL getResource(String name) {
		URL url = findResource(name);
		return url != null ? url : super.getResource(name);
	}
}
