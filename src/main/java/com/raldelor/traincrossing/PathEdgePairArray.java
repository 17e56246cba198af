/*
 * Typed CommonArray of PathEdgePair, which PathLine searches by pair ID.
 */
package com.raldelor.traincrossing;

public class PathEdgePairArray extends CommonArray<PathEdgePair>{
	private static final long serialVersionUID = 1L;
}
