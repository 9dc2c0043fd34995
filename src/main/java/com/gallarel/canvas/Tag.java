/*
 * Declares a public interface with no methods, so implementing it requires nothing.
 */
package com.gallarel.canvas;

public interface Tag {

}
