/*
 * Decodes one CFF DICT token at a time. decode reads the byte at the caller's position, stores an
 * operator or an operand in the OpcodeState and advances the shared IntHolder, so the caller loops
 * until the data ends.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

/**
 * Reads the tokens of a CFF DICT (operators and integer or real operands).
 */
class OpcodeDecoder {

	private OpcodeDecoder() {
	}

	/**
	 * Gets the first byte of a CFF header: the major version.
	 */
	static byte getHeaderByte() {
		return 1;
	}

	/**
	 * Reads the token at position.value into state and moves position.value past it.
	 */
	static void decode(IntHolder position, byte[] data, OpcodeState state) throws Exception {
		int b0 = data[position.value++] & 0xff;
		if (b0 <= 21) {
			// Byte 12 escapes a two-byte operator, which is stored as 3072 (12 × 256) plus the
			// second byte.
			if (b0 == 12) {
				state.setOpcode(3072 + (data[position.value++] & 0xff));
			} else {
				state.setOpcode(b0);
			}
			return;
		}
		state.setOpcode(-1);
		if (b0 == 28) {
			// The short cast makes the 16-bit operand signed.
			state.setOperand((short) ((data[position.value] & 0xff) << 8 | (data[position.value + 1] & 0xff)));
			position.value += 2;
		} else if (b0 == 29) {
			state.setOperand((data[position.value] & 0xff) << 24 | (data[position.value + 1] & 0xff) << 16
					| (data[position.value + 2] & 0xff) << 8 | (data[position.value + 3] & 0xff));
			position.value += 4;
		} else if (b0 == 30) {
			state.setOperand(readReal(position, data));
		} else if (b0 >= 32 && b0 <= 246) {
			// One-byte operands are offset by 139, so byte 139 decodes to 0. Byte pairs extend the
			// range past ±108: 247 0 gives 108 and 251 0 gives -108. Bytes 22–27, 31 and 255
			// throw.
			state.setOperand(b0 - 139);
		} else if (b0 >= 247 && b0 <= 250) {
			state.setOperand((b0 - 247) * 256 + (data[position.value++] & 0xff) + 108);
		} else if (b0 >= 251 && b0 <= 254) {
			state.setOperand(-(b0 - 251) * 256 - (data[position.value++] & 0xff) - 108);
		} else {
			throw new GeneratorException("Invalid CFF DICT data.");
		}
	}

	// A real operand: nibbles 0-9 digits, a '.', b 'E', c 'E-', e '-', f end.
	private static double readReal(IntHolder position, byte[] data) {
		StringBuffer text = new StringBuffer();
		// Reads the high nibble and then the low one of each byte until nibble f. The bytes 0x1A
		// 0x5F give "1.5". Nibble d adds nothing, and empty text yields 0.
		while (true) {
			int b = data[position.value++] & 0xff;
			for (int shift = 4; shift >= 0; shift -= 4) {
				int nibble = (b >> shift) & 0x0f;
				if (nibble <= 9) {
					text.append((char) ('0' + nibble));
				} else if (nibble == 0x0a) {
					text.append('.');
				} else if (nibble == 0x0b) {
					text.append('E');
				} else if (nibble == 0x0c) {
					text.append("E-");
				} else if (nibble == 0x0e) {
					text.append('-');
				} else if (nibble == 0x0f) {
					return text.length() == 0 ? 0 : Double.parseDouble(text.toString());
				}
			}
		}
	}
}
