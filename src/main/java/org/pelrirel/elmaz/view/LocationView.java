/*
 * A view type that declares no members and inherits all of its behavior from MyProfileView.
 */
package org.pelrirel.elmaz.view;

public class LocationView extends MyProfileView {
}
