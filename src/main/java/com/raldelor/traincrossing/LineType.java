/*
 * Distinguishes mono lines from double lines.
 */
package com.raldelor.traincrossing;

public enum LineType {
	LINE_MONO,
	LINE_DOUBLE,
}
