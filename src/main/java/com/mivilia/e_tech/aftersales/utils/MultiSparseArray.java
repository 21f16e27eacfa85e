package com.mivilia.e_tech.aftersales.utils;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A SparseArray that keeps several values under one int key. Values put under the same key are
 * popped back in the order they were put.
 */
public class MultiSparseArray<V> {
    private final SparseArray<List<V>> mArray;

    public MultiSparseArray(int initialCapacity) {
        mArray = new SparseArray<>(initialCapacity);
    }

    public void put(int key, V value) {
        List<V> values = mArray.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mArray.put(key, values);
        }
        values.add(value);
    }

    /**
     * Removes and returns one value kept under the key, or null when there is none. The key itself
     * goes once its last value is taken.
     */
    public V pop(int key) {
        List<V> values = mArray.get(key);
        if (values == null || values.isEmpty()) {
            return null;
        }
        V value = values.remove(0);
        if (values.isEmpty()) {
            mArray.remove(key);
        }
        return value;
    }

    /**
     * Number of keys that still hold values.
     */
    public int size() {
        return mArray.size();
    }

    /**
     * The values under the key at the given index (0 until size() - 1), in key order.
     */
    public Iterable<V> valuesAt(int index) {
        return mArray.valueAt(index);
    }
}
