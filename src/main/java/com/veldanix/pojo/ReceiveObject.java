/*
 * An empty abstract base type that declares no members and cannot be instantiated directly.
 */
package com.veldanix.pojo;

public abstract class ReceiveObject {
}
