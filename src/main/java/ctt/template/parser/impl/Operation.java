/*
 * Bundles the left operand, the right operand and the operator that joins them, for condition
 * tokens to take apart.
 */
package ctt.template.parser.impl;

public class Operation {

	private Operant lhand;
	private Operant rhand;
	private Operator op;

	public Operation(Operant lhand, Operant rhand, Operator op) {
		this.lhand = lhand;
		this.rhand = rhand;
		this.op = op;
	}

	public Operant getLhand() {
		return lhand;
	}

	public Operant getRhand() {
		return rhand;
	}

	public Operator getOp() {
		return op;
	}
}
