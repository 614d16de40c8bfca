/*
 * Lists three transition styles: none, horizontal and vertical.
 */
package org.pelrirel.elmaz.custom;

public enum TransitionAnimation {
	NONE, HORIZONTAL, VERTICAL
}
