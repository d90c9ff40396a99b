/*
 * Empty generic interface with no methods, only the type parameter T that implementers fix.
 */
package com.lorretra.xysdk.callback;

public interface Marker<T> {
}
