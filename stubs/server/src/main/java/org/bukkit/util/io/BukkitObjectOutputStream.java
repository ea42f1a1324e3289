// Stand-in for the Bukkit API (shared/STANDIN.md): writes item stacks as Java objects.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class BukkitObjectOutputStream extends ObjectOutputStream {
	public BukkitObjectOutputStream(OutputStream out) throws IOException {
		super(out);
	}
}
