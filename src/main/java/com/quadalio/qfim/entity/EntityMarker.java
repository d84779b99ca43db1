/*
 * Declares an empty final class with no fields or methods.
 */
package com.quadalio.qfim.entity;

public final class EntityMarker {
}
