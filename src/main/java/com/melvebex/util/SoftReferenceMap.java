/*
 * A map whose values the garbage collector may reclaim under memory pressure. get and size drop
 * reclaimed entries as they are found. entrySet returns a copy of the values that are still alive.
 */
package com.melvebex.util;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 值为软引用的Map，内存不足时值可被回收，被回收的条目视为不存在
 */
public class SoftReferenceMap<K, V> extends AbstractMap<K, V> {
	private final HashMap<K, SoftReference<V>> map = new HashMap<K, SoftReference<V>>();

	@Override
	public V get(Object key) {
		SoftReference<V> ref = map.get(key);
		if (ref == null) {
			return null;
		}
		V value = ref.get();
		if (value == null) {
			// Removes the cleared entry, so later lookups treat the key as absent.
			map.remove(key);
		}
		return value;
	}

	@Override
	public boolean containsKey(Object key) {
		// Goes through get, so a reclaimed value, or a value stored as null, counts as absent.
		return get(key) != null;
	}

	@Override
	public V put(K key, V value) {
		SoftReference<V> old = map.put(key, new SoftReference<V>(value));
		// Returns null when there was no old value and also when it had already been reclaimed.
		return old == null ? null : old.get();
	}

	@Override
	public V remove(Object key) {
		SoftReference<V> old = map.remove(key);
		return old == null ? null : old.get();
	}

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public int size() {
		// Purges first, so the count covers only values that are still reachable.
		purge();
		return map.size();
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		// The returned set is a copy. Changes to it or to its entries do not reach the underlying
		// map.
		HashMap<K, V> live = new HashMap<K, V>();
		for (Map.Entry<K, SoftReference<V>> entry : map.entrySet()) {
			V value = entry.getValue().get();
			if (value != null) {
				live.put(entry.getKey(), value);
			}
		}
		return live.entrySet();
	}

	private void purge() {
		Iterator<SoftReference<V>> it = map.values().iterator();
		while (it.hasNext()) {
			if (it.next().get() == null) {
				it.remove();
			}
		}
	}
}
