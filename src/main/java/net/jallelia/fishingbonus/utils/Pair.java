/*
 * Holds a key and a value set by the constructor, with getters only.
 */
package net.jallelia.fishingbonus.utils;

public class Pair<K, V> {

	private K key;
	private V value;

	public Pair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
