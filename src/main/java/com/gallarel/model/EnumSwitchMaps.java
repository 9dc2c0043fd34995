/*
 * Empty package-private final class with no members or behavior.
 */
package com.gallarel.model;

final class EnumSwitchMaps {

}
