package com.peltanor.raztec;

/**
 * Module grid of an Aztec symbol, addressed from its centre module: x to the right, y down.
 */
public class a {
	// dark module of the bull's eye, the orientation marks and the reference grid
	public static final int a = 1;
	// dark module of the mode message and the data layers
	public static final int b = 2;

	private int[][] modules;
	private int halfWidth;
	private int halfHeight;
	private int baseSize;
	private int layers;

	public a(int width, int height, boolean compact) {
		halfWidth = width / 2;
		halfHeight = height / 2;
		modules = new int[(halfWidth << 1) + 1][(halfHeight << 1) + 1];
		// A full symbol gives one row and column to each reference grid line, every 16 modules from
		// the centre; the layers are counted without them.
		baseSize = compact ? width : width - 1 - 2 * (halfWidth / 16);
		layers = (baseSize - (compact ? 11 : 14)) / 4;
	}

	public int a() {
		return -halfWidth;
	}

	public int b() {
		return -halfHeight;
	}

	public int c() {
		return halfWidth;
	}

	public int d() {
		return halfHeight;
	}

	public int a(int x, int y) {
		return modules[x + halfWidth][y + halfHeight];
	}

	// bull's eye, orientation marks, reference grid, and the mode message in the ring around them
	public void a(b modeMessage, boolean compact) {
		int r = compact ? 5 : 7;
		for (int x = 1 - r; x < r; x++) {
			for (int y = 1 - r; y < r; y++) {
				if (Math.max(Math.abs(x), Math.abs(y)) % 2 == 0) {
					modules[x + halfWidth][y + halfHeight] = a;
				}
			}
		}
		modules[halfWidth - r][halfHeight - r] = a;
		modules[halfWidth - r + 1][halfHeight - r] = a;
		modules[halfWidth - r][halfHeight - r + 1] = a;
		modules[halfWidth + r][halfHeight - r] = a;
		modules[halfWidth + r][halfHeight - r + 1] = a;
		modules[halfWidth + r][halfHeight + r - 1] = a;
		if (!compact) {
			// grid lines are dark on every second module, counted from the centre
			for (int x = -halfWidth; x <= halfWidth; x++) {
				for (int y = -halfHeight; y <= halfHeight; y++) {
					if ((x % 16 == 0 && y % 2 == 0) || (y % 16 == 0 && x % 2 == 0)) {
						modules[x + halfWidth][y + halfHeight] = a;
					}
				}
			}
		}
		// clockwise from the top left: 7 bits a side (compact) or 10 with the grid line skipped
		int side = compact ? 7 : 10;
		int[] bits = new int[side << 2];
		for (int i = 0; i < bits.length; i++) {
			bits[i] = modeMessage.a(1);
		}
		for (int i = 0; i < side; i++) {
			int o = compact ? i - 3 : i - 5 + i / 5;
			if (bits[i] == 1) {
				modules[o + halfWidth][halfHeight - r] = b;
			}
			if (bits[i + side] == 1) {
				modules[halfWidth + r][o + halfHeight] = b;
			}
			if (bits[3 * side - 1 - i] == 1) {
				modules[o + halfWidth][halfHeight + r] = b;
			}
			if (bits[4 * side - 1 - i] == 1) {
				modules[halfWidth - r][o + halfHeight] = b;
			}
		}
	}

	// data layers from the outermost inwards, each side in dominoes of two modules
	public void b(b dataBits, boolean compact) {
		// position in the symbol without grid lines -> offset from the centre
		int[] pos = new int[baseSize];
		int centre = baseSize / 2;
		for (int p = 0; p < baseSize; p++) {
			if (compact) {
				pos[p] = p - centre;
			} else {
				int d = p < centre ? centre - p : p - centre + 1;
				pos[p] = (p < centre ? -1 : 1) * (d + (d - 1) / 15);
			}
		}
		// bits the codewords leave unused come first and stay light
		int skip = ((compact ? 88 : 112) + 16 * layers) * layers - dataBits.a();
		int n = 0;
		for (int i = 0; i < layers; i++) {
			int rowSize = (layers - i) * 4 + (compact ? 9 : 12);
			int in = 2 * i;
			int out = baseSize - 1 - 2 * i;
			for (int s = 0; s < 4; s++) {
				for (int j = 0; j < rowSize; j++) {
					for (int k = 0; k < 2; k++) {
						if (n++ < skip || dataBits.a(1) == 0) {
							continue;
						}
						int x = s == 0 ? pos[in + k] : s == 1 ? pos[in + j] : s == 2 ? pos[out - k] : pos[out - j];
						int y = s == 0 ? pos[in + j] : s == 1 ? pos[out - k] : s == 2 ? pos[out - j] : pos[in + k];
						modules[x + halfWidth][y + halfHeight] = b;
					}
				}
			}
		}
	}
}
