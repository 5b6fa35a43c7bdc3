package com.raltanor.counting;

import java.util.HashMap;
import java.util.Iterator;

public class Counter<K> extends HashMap<K,Integer> {

	/**
	 * A key that was never incremented counts as zero rather than null, so callers can add counts
	 * without checking.
	 */
	public int count(K key){
		return get(key)== null ? 0 : get(key);
	}

	/**
	 * Increment how many times we've seen a key.  May have to initialize the value.
	 */
	public void increment(K key){
		if(this.get(key) == null){
			this.put(key, 1);
		}
		else{
			this.put(key, this.get(key)+1);
		}
	}

	public Iterator<K> keyIterator(){
		return this.keySet().iterator();
	}
}
