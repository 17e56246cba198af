/*
 * Typed CommonArray of PathEdgePoint, which PathLine searches by point ID.
 */
package com.raldelor.traincrossing;

public class PathEdgePointArray extends CommonArray<PathEdgePoint>{
	private static final long serialVersionUID = 1L;
}
