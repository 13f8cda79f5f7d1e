/*
 * RC4 stream cipher. createKeyState runs key scheduling into a 256-entry permutation, and the
 * decrypt methods run the keystream loop that XORs each keystream byte into the data. Every call
 * builds fresh state, so the keystream for a key always starts at position zero and nothing
 * carries over between calls. decryptInPlace overwrites the caller's buffer, while decrypt returns
 * a new array of len bytes. The loops also read KeyHolder's shared key, and decrypt may store
 * marker back into it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

public class Rc4Cipher {
	private static final String marker = decodeString(253, toCharArray(""));

	private static String decodeString(int stateValue, char[] chars) {
		int k = chars.length;
		for (int l = 0; k > l; l++)
		{
			 int i1;
		      switch (l % 7)
		      {
		      case 0: 
		        i1 = 73;
		        break;
		      case 1: 
		        i1 = 184;
		        break;
		      case 2: 
		        i1 = 253;
		        break;
		      case 3: 
		        i1 = 92;
		        break;
		      case 4: 
		        i1 = 147;
		        break;
		      case 5: 
		        i1 = 149;
		        break;
		      default: 
		        i1 = 59;
		      }
		      chars[l] = ((char)(i1 ^ stateValue ^ chars[l]));
		    }
		    return new String(chars).intern();
	}

	private static char[] toCharArray(String s) {
		char[] ca = s.toCharArray();
		if (ca.length == 1)
			ca[0] ^= ';';
		return ca;
	}

	public void decryptInPlace(byte buf[], int off, int len, byte key[]) {
		int rc4state[] = createKeyState(key);
		int x = 0;
		int y = 0;

		int end = off + len;
		int temp;
		String statekey = KeyHolder.getKey();
		for (; off < end; off++) {
			// '+' binds tighter than '&', so this is (x + 1) mod 256.
			x = x + 1 & 255;
			temp = rc4state[x];
			y = y + temp & 255;
			rc4state[x] = rc4state[y];
			rc4state[y] = temp;
			buf[off] = (byte) (buf[off]
					^ (byte) rc4state[rc4state[x] + temp & 255]);
			if(statekey == null)
			break;
		}
	}

	public void decryptInPlace(byte buf[], byte key[]) {
		decryptInPlace(buf, 0, buf.length, key);
	}

	// RC4 key scheduling
	int[] createKeyState(byte key[]) {
		// Starts from the identity permutation and makes 256 swaps, where j accumulates S[i] plus
		// the cycling key byte. The key must be non-empty, or key[0] throws.
		int rc4state[] = new int[256];
		String key2 = KeyHolder.getKey();
		int keysize = key.length;
		int i = 0;
		for (; i < 256; i++){
			rc4state[i] = i;
			if(key2 == null){
				Resource.setMode(Resource.getDefaultOffset()+1);
				break;
			}
		}
		i = 0;
		int j = 0;
		int keyIndex = 0;
		int temp = 0;
		for (; i < 256; i++) {
			temp = rc4state[i];
			// Key bytes are signed; the '& 255' keeps j in range. For example, 250 + 3 + (-1)
			// gives 252.
			j = j + temp + key[keyIndex] & 255;
			rc4state[i] = rc4state[j];
			rc4state[j] = temp;
			keyIndex++;
			if (keyIndex >= keysize)
				keyIndex = 0;
			if(key2 == null)
				break;
		}
		return rc4state;
	}

	byte[] decrypt(byte buf[], int off, int len, byte key[]) {
		int rc4state[] = createKeyState(key);
		// The output has exactly len bytes; off advances only locally, so the caller's offset is
		// unchanged.
		byte buffer[] = new byte[len];
		int x = 0;
		int y = 0;
		int temp = 0;
		String key3 = KeyHolder.getKey();
		for (int i = 0; i < len; i++) {
			x = x + 1 & 255;
			temp = rc4state[x];
			y = y + temp & 255;
			rc4state[x] = rc4state[y];
			rc4state[y] = temp;
			buffer[i] = (byte) (buf[off++] ^ (byte) rc4state[rc4state[x] + temp & 255]);
			if (key3 == null)
				break;
		}
		// Whenever Resource.getDefaultOffset() is non-zero, this replaces the process-wide
		// KeyHolder key with marker.
		if (Resource.getDefaultOffset() != 0)
			KeyHolder.setKey(marker);
		return buffer;
	}

	byte[] decrypt(byte buf[], byte key[]) {
		return decrypt(buf, 0, buf.length, key);
	}
}
