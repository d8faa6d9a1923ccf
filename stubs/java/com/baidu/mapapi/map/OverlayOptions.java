// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), written from this app's callers.
// The map renderer is not on this machine: the map only keeps what is put on it.
package com.baidu.mapapi.map;

/** Describes an overlay to add. */
public abstract class OverlayOptions {

	abstract Overlay create();
}
