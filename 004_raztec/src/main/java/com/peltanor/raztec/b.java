package com.peltanor.raztec;

/**
 * Bits in first-in first-out order, most significant bit first.
 */
public class b {
	private int[] bits = new int[256];
	private int first = 0;
	private int last = 0;

	// appends the nBits low bits of value, the highest first
	public void a(int value, int nBits) {
		for (int i = nBits - 1; i >= 0; i--) {
			if (last == bits.length) {
				int[] more = new int[bits.length << 1];
				System.arraycopy(bits, 0, more, 0, last);
				bits = more;
			}
			bits[last++] = (value >> i) & 1;
		}
	}

	// removes the next n bits; bits past the end read as 1
	public int a(int n) {
		int value = 0;
		for (int i = 0; i < n; i++) {
			int bit = 1;
			if (first < last) {
				bit = bits[first++];
			}
			value = (value << 1) + bit;
		}
		return value;
	}

	// the number of bits still held
	public int a() {
		return last - first;
	}
}
