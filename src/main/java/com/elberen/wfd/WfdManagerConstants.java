/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.elberen.wfd;

public class WfdManagerConstants {
}
