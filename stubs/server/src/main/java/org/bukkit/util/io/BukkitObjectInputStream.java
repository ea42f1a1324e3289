// Stand-in for the Bukkit API (shared/STANDIN.md): reads item stacks written by BukkitObjectOutputStream.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class BukkitObjectInputStream extends ObjectInputStream {
	public BukkitObjectInputStream(InputStream in) throws IOException {
		super(in);
	}
}
