/*
 * Carries one decoded token from OpcodeDecoder.decode to its caller. The operand means something
 * only while opcode is -1, which is also its starting value.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The last token OpcodeDecoder read from a CFF DICT: the operator (12 x as 3072 + x),
 * or -1 for an operand, and the operand's value.
 */
class OpcodeState {

	private int opcode = -1;
	private double operand;

	OpcodeState() {
	}

	int getOpcode() {
		return opcode;
	}

	void setOpcode(int opcode) {
		this.opcode = opcode;
	}

	double getOperand() {
		return operand;
	}

	void setOperand(double operand) {
		this.operand = operand;
	}
}
