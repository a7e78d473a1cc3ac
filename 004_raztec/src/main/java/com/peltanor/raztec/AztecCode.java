/*
 * Encodes text or bytes into an Aztec symbol and paints its modules on an AWT Canvas. paint
 * re-encodes only when redraw is set or the cached image no longer matches the component size.
 * encodeBitmap may first expand tildes through replaceTildes, then builds a bit stream with
 * encodeBytes or encodeBytesAsBinary (each may prepend the structured-append header), picks a
 * configurations row large enough, splits the stream into codewords, appends Reed-Solomon check
 * words and builds the mode message. replaceTildes and encodeBytes share controlChars, whose
 * entries line up with byte positions. Setters only store values, so a cached image reflects them
 * only after redraw is set to true.
 */
package com.peltanor.raztec;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

public class AztecCode extends Canvas {
	/**
	 * Used only when structuredAppend is true: fileId, index and counter go into the header that
	 * addStructuredAppend writes. Index and counter map to the letters A to Z, so only 1 to 26
	 * have a letter.
	 */
	protected boolean structuredAppend = false;
	protected String fileId = "";
	protected int structuredAppendCounter = 1;
	protected int structuredAppendIndex = 1;

	/**
	 * When true, getModeMessage adds 32 (compact) or 1024 (full) to the stored codeword count if
	 * the count is below that value.
	 */
	protected boolean readerInitialization = false;

	/**
	 * When true, encodeBitmap runs replaceTildes on the code string and encodes its bytes as
	 * ISO-8859-1.
	 */
	protected boolean processTilde = false;
	/**
	 * redraw and image form the paint cache: the image is rebuilt only when redraw is true or the
	 * component size has changed.
	 */
	protected boolean redraw = true;
	private Image image = null;
	private int currentX = 0;
	private int currentY = 0;

	
	private int moduleSize = 4;
	private Color barColor = Color.black;
	private Color backColor = Color.white;
	private int margin = 30;
	/**
	 * selectedConfiguration is set by each encodeBitmap call, starting from
	 * preferredConfiguration; configurationType limits the automatic search to compact rows, full
	 * rows or either.
	 */
	protected int selectedConfiguration=-1;
	protected int preferredConfiguration=CONFIGURATION_15X15_COMPACT;
	protected int configurationType=CONFIGURATION_ANY;

	/**
	 * Filled by replaceTildes, one entry per output character, and reset to null at the start of
	 * each encodeBitmap. A value other than NO_CONTROL_CHAR at index i makes encodeBytes write a
	 * control sequence in place of byte i.
	 */
	protected int[] controlChars;
	private static int NO_CONTROL_CHAR=-1;
	private static int unusedCounter=0;
	
	
	public  static int CONFIGURATION_ANY=0;
	public  static int CONFIGURATION_COMPACT=1;
	public  static int CONFIGURATION_FULL=2;

	/**
	 * Row indices into configurations. Only rows 0, 2, 4 and 6 count as compact, both in the
	 * search and when the bitmap is built.
	 */
	public  static int CONFIGURATION_15X15_COMPACT=0;
	public  static int CONFIGURATION_19X19=1;
	public  static int CONFIGURATION_19X19_COMPACT=2;
	public  static int CONFIGURATION_23X23=3;
	public  static int CONFIGURATION_23X23_COMPACT=4;
	public  static int CONFIGURATION_27X27=5;
	public  static int CONFIGURATION_27X27_COMPACT=6;
	public  static int CONFIGURATION_31X31=7;
	public  static int CONFIGURATION_37X37=8;
	public  static int CONFIGURATION_41X41=9;
	public  static int CONFIGURATION_45X45=10;
	public  static int CONFIGURATION_49X49=11;
	public  static int CONFIGURATION_53X53=12;
	public  static int CONFIGURATION_57X57=13;
	public  static int CONFIGURATION_61X61=14;
	public  static int CONFIGURATION_67X67=15;
	public  static int CONFIGURATION_71X71=16;
	public  static int CONFIGURATION_75X75=17;
	public  static int CONFIGURATION_79X79=18;
	public  static int CONFIGURATION_83X83=19;
	public  static int CONFIGURATION_87X87=20;
	public  static int CONFIGURATION_91X91=21;
	public  static int CONFIGURATION_95X95=22;
	public  static int CONFIGURATION_101X101=23;
	public  static int CONFIGURATION_105X105=24;
	public  static int CONFIGURATION_109X109=25;
	public  static int CONFIGURATION_113X113=26;
	public  static int CONFIGURATION_117X117=27;
	public  static int CONFIGURATION_121X121=28;
	public  static int CONFIGURATION_125X125=29;
	public  static int CONFIGURATION_131X131=30;
	public  static int CONFIGURATION_135X135=31;
	public  static int CONFIGURATION_139X139=32;
	public  static int CONFIGURATION_143X143=33;
	public  static int CONFIGURATION_147X147=34;
	public  static int CONFIGURATION_151X151=35;
	
	protected boolean autoConfigurate=true;
	private String code = "";
	/**
	 * ENC_BINARY sends every byte through encodeBytesAsBinary; any other value uses the
	 * mode-switching encoder in encodeBytes.
	 */
	protected int encoding = ENC_NORMAL;
	public static int ENC_NORMAL = 0;
	public static int ENC_BINARY = 1;
	protected a bitmap=null;

	/**
	 * Column indices into a configurations row. Columns 6 to 8 have no named index here.
	 */
	private static int LAYERS=0;
	private static int WIDTH=1;
	private static int HEIGHT=2;
	private static int CODEWORD_COUNT=3;
	private static int WORD_SIZE=4;
	private static int BIT_CAPACITY=5;
	
	/**
	 * In every row, BIT_CAPACITY equals CODEWORD_COUNT times WORD_SIZE; for example, row 0 has 17
	 * words of 6 bits, which gives 102.
	 */
	private static int[][] configurations={
			{1,15,15,17,6,102,13,12,6},
			{1,19,19,21,6,126,18,15,8},
			{2,19,19,40,6,240,40,33,19},
			{2,23,23,48,6,288,49,40,24},
			{3,23,23,51,8,408,70,57,33},
			{3,27,27,60,8,480,84,68,40},
			{4,27,27,76,8,608,110,89,53},
			{4,31,31,88,8,704,128,104,62},
			{5,37,37,120,8,960,178,144,87},
			{6,41,41,156,8,1248,232,187,114},
			{7,45,45,196,8,1568,294,236,145},
			{8,49,49,240,8,1920,362,291,179},
			{9,53,53,230,10,2300,433,348,214},
			{10,57,57,272,10,2720,516,414,256},
			{11,61,61,316,10,3160,601,482,298},
			{12,67,67,364,10,3640,691,554,343},
			{13,71,71,416,10,4160,793,636,394},
			{14,75,75,470,10,4700,896,718,446},
			{15,79,79,528,10,5280,1008,808,502},
			{16,83,83,588,10,5880,1123,900,559},
			{17,87,87,652,10,6520,1246,998,621},
			{18,91,91,720,10,7200,1378,1104,687},
			{19,95,95,790,10,7900,1511,1210,753},
			{20,101,101,864,10,8640,1653,1324,824},
			{21,105,105,940,10,9400,1801,1442,898},
			{22,109,109,1020,10,10200,1956,1566,976},
			{23,113,113,920,12,11040,2116,1694,1056},
			{24,117,117,992,12,11904,2281,1826,1138},
			{25,121,121,1066,12,12792,2452,1963,1224},
			{26,125,125,1144,12,13728,2632,2107,1314},
			{27,131,131,1224,12,14688,2818,2256,1407},
			{28,135,135,1306,12,15672,3007,2407,1501},
			{29,139,139,1392,12,16704,3205,2565,1600},
			{30,143,143,1480,12,17760,3409,2728,1702},
			{31,147,147,1570,12,18840,3616,2894,1806},
			{32,151,151,1664,12,19968,3832,3067,1914}
						
	};

	
	/**
	 * Column 0 holds the code value, which also equals the row index. Columns 1 to 5 hold the
	 * character code that the value stands for in the UPPER, LOWER, MIXED, PUNCT and DIGIT sets,
	 * and -1 where a set has none. For example, 'A' (65) is value 2 in UPPER and '0' (48) is value
	 * 2 in DIGIT.
	 */
	private static int[][] charSetTable={
		{0,-1,-1,-1,-1,-1},
		{1,32,32,32,13,32},
		{2,65,97,1,3338,48},
		{3,66,98,2,11808,49},
		{4,67,99,3,11296,50},
		{5,68,100,4,14880,51},
		{6,69,101,5,33,52},
		{7,70,102,6,34,53},
		{8,71,103,7,35,54},
		{9,72,104,8,36,55},
		{10,73,105,9,37,56},
		{11,74,106,10,38,57},
		{12,75,107,11,39,44},
		{13,76,108,12,40,46},
		{14,77,109,13,41,-1},
		{15,78,110,27,42,-1},
		{16,79,111,28,43,-1},
		{17,80,112,29,44,-1},
		{18,81,113,30,45,-1},
		{19,82,114,31,46,-1},
		{20,83,115,64,47,-1},
		{21,84,116,92,58,-1},
		{22,85,117,94,59,-1},
		{23,86,118,95,60,-1},
		{24,87,119,96,61,-1},
		{25,88,120,124,62,-1},
		{26,89,121,126,63,-1},
		{27,90,122,127,91,-1},
		{28,-1,-1,-1,93,-1},
		{29,-1,-1,-1,123,-1},
		{30,-1,-1,-1,125,-1},
		{31,-1,-1,-1,-1,-1}
		
	};

		/**
		 * UPPER to DIGIT are both mode ids and column indices into charSetTable. BINARY has no
		 * column, so findInSet must never be called with it.
		 */
		private static int UPPER=1;
		private static int LOWER=2;
		private static int MIXED=3;
		private static int PUNCT=4;
		private static int DIGIT=5;
		private static int BINARY = 6;

		/**
		 * These are code values written in the current mode, so equal numbers mean different
		 * things in different modes: 28 is a lower latch from UPPER but an upper shift from LOWER.
		 * The DIGIT-mode codes 14 and 15 are written in 4 bits.
		 */
		private static int UPPER_LATCH=29;
		private static int PUNCT_UPPER_LATCH=31;
		private static int DIGIT_UPPER_LATCH=14;
		private static int ZERO_CODE=0;
		private static int UPPER_SHIFT_FROM_LOWER=28;
		private static int UPPER_SHIFT_FROM_DIGIT=15;
		private static int LOWER_LATCH=28;
		private static int MIXED_LATCH=29;
		private static int PUNCT_LATCH=30;
		private static int BINARY_SHIFT=31;

		protected static final int ZERO=0;
		
		/**
		 * When non-null, encodeBitmap encodes these values instead of the code string.
		 */
		protected int[] codeBinary = null;
		/**
		 * Any value of 0 or more switches encodeBitmap to the rune path; -1 means that path is
		 * off.
		 */
		protected int rune = -1;
		/**
		 * A percentage; encodeBitmap divides by 100 minus this value, so it must stay below 100.
		 */
		protected int correctionLevel=23;
	
	// splits the bit stream into words of ws bits; a word whose first ws-1 bits
	// are all 0 or all 1 gets a stuffed bit instead of the next message bit
	protected int[] createCodewords(int ws, b messageBits){
		int i=0;
		int codeSize=messageBits.a()/ws;
		int[] codewords = new int[(codeSize + 1) << 1];
		int cw=0;
		int bit=0;		
		while(messageBits.a()>0){
			cw=messageBits.a(ws-1);
			// With ws=6: a cw of 0 becomes 1, a cw of 31 (all ones) becomes 62, and a cw of 22
			// followed by a 1 bit becomes 45. A forced low bit uses no message bit.
			if(cw==0){
			  cw=(cw << 1)+1;
			}else if(cw==Math.pow(2,ws-1)-1){
			  cw=(cw << 1);
			}else{
				bit=messageBits.a(1); 
			    cw=(cw << 1)+bit;
			}
			codewords[i++]=cw;
		}
		int[] codewordsOut = new int[i]; 
		for(int k=0;k<i;k++){
			codewordsOut[k]=codewords[k];
		}
		return codewordsOut;
	}

	/**
	 * Writes the structured-append header only when structuredAppend is true, and always leaves
	 * the encoder in UPPER so the caller can continue from that mode.
	 */
	protected void addStructuredAppend(b bits){
		if(structuredAppend){
			// Value 29 is passed twice: the first time as a latch to MIXED, the second time, from
			// MIXED, as a latch back to UPPER.
			bits.a(MIXED_LATCH,5);			
			bits.a(UPPER_LATCH,5);		
			// space before the file id
			bits.a(this.findInSet(32, UPPER),5);		
			// prepend is false here so the header is not nested inside itself. Each character is
			// encoded alone from UPPER and any latch it makes is undone, so the header stays in UPPER.
			int[] fileIdBytes=convertByteArray(fileId.getBytes());
			for(int j=0;j<fileIdBytes.length;j++){
				b fileIdBits=encodeBytes(new int[]{fileIdBytes[j]},UPPER, false,false);
				int length=fileIdBits.a();
				for(int i=0;i<length;i++){
					bits.a(fileIdBits.a(1), 1);
				}
				// The set is found again here to decide how to return to UPPER. DIGIT needs the
				// 4-bit latch, MIXED one latch, and LOWER needs MIXED and then UPPER. PUNCT and
				// binary characters are written as shifts, so no return is needed.
				int set=this.findInSet(fileIdBytes[j], UPPER)>=0 ? UPPER : this.findChartSet(fileIdBytes[j]);
				if(set==DIGIT){
					bits.a(DIGIT_UPPER_LATCH,4);
				}else if(set==MIXED){
					bits.a(UPPER_LATCH,5);
				}else if(set==LOWER){
					bits.a(MIXED_LATCH,5);
					bits.a(UPPER_LATCH,5);
				}
			}
			// space after the file id
			bits.a(this.findInSet(32, UPPER),5);		
			// Index 1 gives 'A', whose UPPER value is 2; index 3 gives 'C', value 4. The counter
			// is written the same way right after.
			bits.a(this.findInSet(65+structuredAppendIndex-1, UPPER),5);		
			bits.a(this.findInSet(65+structuredAppendCounter-1, UPPER),5);		
				
		}
		
	}

	protected b encodeBytesAsBinary(int[] bytes) {
		b bits = new b();
		addStructuredAppend(bits);
		bits.a(BINARY_SHIFT,5);
		// Lengths up to 31 fit in the 5-bit field. Longer runs write 0 and then the length minus
		// 31 in 11 bits; for example, 40 bytes write 0 and then 9.
		if(bytes.length>31){
			bits.a(0,5);
			bits.a(bytes.length-31,11);
		}else{
			bits.a(bytes.length,5);
		}

		for (int j = 0; j < bytes.length; j++) {
			bits.a(bytes[j],8);
		}
		return bits;
	}
	
	
	/**
	 * Encodes each byte in the cheapest set reachable from the current mode. It writes shift and
	 * latch codes as needed (4 bits wide while in DIGIT, 5 otherwise), then the character's value.
	 * mode carries the current set from one byte to the next.
	 */
	protected b encodeBytes(int[] bytes, int mode, boolean hasControl, boolean prepend) {
		int i, idx;
		b bits = new b();


		if(prepend){
			addStructuredAppend(bits);
		}
		
		for (i = 0; i < bytes.length; i++) {
			int chr = bytes[i];
			// A control entry leaves mode unchanged. It writes value 0 in the current width, then
			// 0 again in 5 bits, then a 3-bit digit count.
			if(controlChars!=null && hasControl && controlChars.length >i && controlChars[i]!=NO_CONTROL_CHAR){
				if(mode==DIGIT) {
					bits.a(ZERO_CODE,4);
				
				}else {
					bits.a(ZERO_CODE,5);
				}
				bits.a(ZERO_CODE,5);
				// A value of 0 comes from both ~f and ~e000000 and is written as a count of 0 with
				// no digits.
				if(controlChars[i]==0) {
					bits.a(0,3);
				}else {
					// For example, 123 writes a count of 3, then the DIGIT values 3, 4 and 5 in 4
					// bits each. replaceTildes reads at most six characters, so the count fits in
					// 3 bits.
					String s =""+controlChars[i];
					bits.a(s.length(),3);
					int[] digits=convertByteArray(s.getBytes());
					b temp=encodeBytes(digits,DIGIT, false,false);
					int length=temp.a();
					for(int k=0;k<length;k++) {
						bits.a(temp.a(1), 1);
					}				
				}
			}else {				
				idx = this.findInSet(chr, mode);	
				int charSet=-1;
				int shift = -1;
				int latch = -1;
				int nextMode=mode;
				// two digits in a row: switch to digit mode
				if(i<bytes.length-1 && mode!=DIGIT && this.findInSet(chr, DIGIT)>=0 && this.findInSet(bytes[i+1], DIGIT)>=0) {
					// From UPPER, "A12" writes 'A' as 2, then at '1' latch value 30 and digit
					// values 3 and 4, and stays in DIGIT. This also applies to characters found in
					// the current set.
					charSet=DIGIT;
					idx=-1;
				}
				// if it is not there, get table
				if (idx == -1) {
					if(charSet==-1) {
						charSet = this.findChartSet(chr);
					}
					// if not in any table, then use binary mode
					if (charSet == -1) {
						// Each byte outside every table costs its own shift, a 5-bit length of 1
						// and the byte in 8 bits. From DIGIT, the encoder first latches to UPPER,
						// and UPPER becomes the mode.
						charSet=BINARY;
						shift=BINARY_SHIFT;
						//if the last one was digits, insert latch to upper
						if(mode==DIGIT) {
							shift=DIGIT_UPPER_LATCH;
							latch=BINARY_SHIFT;
							nextMode=UPPER;
						}
					}
					// Value 0 shifts to PUNCT for a single character in every mode, so mode is
					// left as it is.
					if (charSet == PUNCT) {
							shift = 0;
					}	
					if (charSet == MIXED) {
						shift = MIXED_LATCH;
						if(mode==PUNCT) {
							shift = PUNCT_UPPER_LATCH;
							latch = MIXED_LATCH;
						}
						if(mode==DIGIT) {
							shift = DIGIT_UPPER_LATCH;
							latch = MIXED_LATCH;
						}
						nextMode=MIXED;
					}
					if (charSet == UPPER) {
						if(mode==PUNCT) {
							shift = PUNCT_UPPER_LATCH;
							nextMode=UPPER;
						}
						// An upper letter in DIGIT mode latches only when the next two bytes are
						// also UPPER letters; otherwise it shifts with value 15 and stays in
						// DIGIT.
						if(mode==DIGIT) {
							int upperShift=1;
							if (i<bytes.length-1 && i<bytes.length-2 && findInSet(bytes[i+1], charSet)>=0 && findInSet(bytes[i+2], charSet)>=0) {
								upperShift=0;
							}
							if(upperShift!=0) { // upper shift
								shift=UPPER_SHIFT_FROM_DIGIT;
							}else {
								shift=DIGIT_UPPER_LATCH;	
								nextMode=UPPER;
							}						
						}	
						if(mode==LOWER) {
							shift=UPPER_SHIFT_FROM_LOWER;
						}
						if(mode==MIXED) {
							shift = UPPER_LATCH;
							nextMode=UPPER;
						}
					}
					// LOWER is always latched, never shifted. From DIGIT, this takes a latch to
					// UPPER and then value 28.
					if (charSet == LOWER) {
						if(mode==PUNCT) {
							shift=PUNCT_UPPER_LATCH;
							latch=LOWER_LATCH;
						}
						if(mode==DIGIT) {
							shift=DIGIT_UPPER_LATCH;
							latch=LOWER_LATCH;
						}if(mode==UPPER) {
							shift=LOWER_LATCH;
						}
						if(mode==MIXED) {
							shift=LOWER_LATCH;
						}
						nextMode=LOWER;
					}
					// Value 30, named PUNCT_LATCH, is the code that reaches DIGIT from UPPER or
					// LOWER. MIXED has to go through UPPER first.
					if (charSet == DIGIT) {
						if(mode==UPPER) {
							shift=PUNCT_LATCH;
						}if(mode==LOWER) {
							shift=PUNCT_LATCH;
						}
						if(mode==MIXED) {
							shift=UPPER_LATCH;
							latch=PUNCT_LATCH;
						}
						nextMode=DIGIT;
					}
				}
				// Reached when idx was found in the current set, so no shift or latch is written.
				if(charSet==-1) {
					charSet = mode;
				}
				if(idx==-1) {
					if(charSet==BINARY) {
						idx=chr;
					}else {
						idx = this.findInSet(chr,  charSet);
					}
				}

				// The shift width uses the mode before this character: 4 bits in DIGIT, otherwise
				// 5. A latch always follows from UPPER or MIXED, so it is always 5 bits.
				if (shift != -1) {
					if(mode==DIGIT) {
						bits.a(shift,4);
					}else {
						bits.a(shift,5);
					}
				}
				if (latch != -1) {
					bits.a(latch,5);
				}
				if(charSet==BINARY) {
					bits.a(1,5);					
					bits.a(idx,8);					
				}else if(charSet==DIGIT) {
					bits.a(idx,4);					
				}else {
					bits.a(idx,5);					
				}
				// A shift leaves nextMode unchanged, so only latches change the mode for the
				// next character.
				mode=nextMode;				
			}
		}
		return bits;
	}

	/**
	 * Scans row by row and checks UPPER, LOWER, MIXED, PUNCT and DIGIT within each row, so the
	 * earliest row wins. '.' (46) is in DIGIT at row 13 and in PUNCT at row 19, so it maps to
	 * DIGIT. Never returns BINARY; -1 means the character is in no table.
	 */
	protected int findChartSet(int chr) {
		for (int k = 0; k < charSetTable.length; k++) {
			if (charSetTable[k][UPPER] == chr) {
				return UPPER;
			}
			if (charSetTable[k][LOWER] == chr) {
				return LOWER;
			}
			if (charSetTable[k][MIXED] == chr) {
				return MIXED;
			}
			if (charSetTable[k][PUNCT] == chr) {
				return PUNCT;
			}
			if (charSetTable[k][DIGIT] == chr) {
				return DIGIT;
			}
		}
		return -1;
	}

	/**
	 * Returns the column-0 value of the first row whose column set equals chr, or -1. Space gives
	 * 1 in UPPER.
	 */
	protected int findInSet(int chr, int set) {
		for (int k = 0; k < charSetTable.length; k++) {
			if (charSetTable[k][set] == chr) {
				return charSetTable[k][0];
			}
		}
		return -1;
	}

	/**
	 * Advances currentX by width whether or not a bar is filled, so gaps still move the pen.
	 */
	protected void addBarWithHeight(Graphics g, int width, boolean bar, int startY, int height) {
		if (bar) {
			g.setColor(barColor);
			g.fillRect(currentX, startY, width, height);
		}
		currentX += width;
	}

	/**
	 * Walks the two patterns together. 'b' in pattern marks a bar; a digit 1 to 8 in wpattern sets
	 * the run width in modules. Any other width character draws nothing and does not move
	 * currentX.
	 */
	protected void paintCharWithHeight(Graphics g, String pattern, String wpattern, int startY, int height) {
		for (int i = 0; i < pattern.length(); i++) {
			char b = pattern.charAt(i);
			char w = wpattern.charAt(i);
			if (w == '1') {
				addBarWithHeight(g, moduleSize, b == 'b', startY, height);
			}

			if (w == '2') {
				addBarWithHeight(g, 2 * moduleSize, b == 'b', startY, height);
			}
			if (w == '3') {
				addBarWithHeight(g, 3 * moduleSize, b == 'b', startY, height);
			}
			if (w == '4') {
				addBarWithHeight(g, 4 * moduleSize, b == 'b', startY, height);
			}
			if (w == '5') {
				addBarWithHeight(g, 5 * moduleSize, b == 'b', startY, height);
			}
			if (w == '6') {
				addBarWithHeight(g, 6 * moduleSize, b == 'b', startY, height);
			}
			if (w == '7') {
				addBarWithHeight(g, 7 * moduleSize, b == 'b', startY, height);
			}
			if (w == '8') {
				addBarWithHeight(g, 8 * moduleSize, b == 'b', startY, height);
			}
		}
	}



	public int getPreferredConfiguration() {
		return preferredConfiguration;
	}

	public void setPreferredConfiguration(int preferredConfiguration) {
		this.preferredConfiguration=preferredConfiguration;
	}

	
	
	
	public String getCode() {
		return code;
	}

	/**
	 * Does not clear codeBinary, which encodeBitmap still uses in place of this string while it is
	 * non-null.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public int[] getCodeBinary() {
		return codeBinary;
	}

	public void setCode(int[] code) {
		this.codeBinary = code;
	}

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public int getEncoding() {
		return encoding;
	}

	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	public Color getbackColor() {
		return backColor;
	}

	public void setbackColor(Color backColor) {
		this.backColor = backColor;
	}

	public Color getbarColor() {
		return barColor;
	}

	public void setbarColor(Color barColor) {
		this.barColor = barColor;
	}

	public String getName() {
		return "RAztecCode";
	}

	/**
	 * The module size is stored as an int; it is only widened to double here.
	 */
	public double getModuleSize() {
		return moduleSize;
	}

	public void setModuleSize(int moduleSize) {
		this.moduleSize = moduleSize;
	}

	public int getErrorCorrectionLevel() {
		return correctionLevel;
	}
	public void setErrorCorrectionLevel(int correctionLevel) {
		this.correctionLevel=correctionLevel;
	}
	public boolean getProcessTilde() {
		return processTilde;
	}

	public void setProcessTilde(boolean processTilde) {
		this.processTilde = processTilde;
	}
	
	public boolean getRedraw() {
		return redraw;
	}

	/**
	 * paint re-encodes when this is true and then clears it.
	 */
	public void setRedraw(boolean redraw) {
		this.redraw = redraw;
	}
	public boolean getAutoConfigurate() {
		return autoConfigurate;
	}

	public void setAutoConfigurate(boolean autoConfigurate) {
		this.autoConfigurate = autoConfigurate;
	}
	
	
	public int getConfigurationType() {
		return configurationType;
	}

	public void setConfigurationType(int configurationType) {
		this.configurationType = configurationType;
	}
	
	public void setStructuredAppend(boolean val) {
		this.structuredAppend=val;
	}
	public boolean getStructuredAppend() {
		return this.structuredAppend;
	}
	
	public void setFileId(String val) {
		this.fileId = val;
	}
	public String getFileId() {
		return this.fileId;
	}
	
	
	public void setStructuredAppendCounter(int val) {
		this.structuredAppendCounter=val;
	}
	public int getStructuredAppendCounter() {
		return this.structuredAppendCounter;
	}
	
	public void setStructuredAppendIndex(int val) {
		this.structuredAppendIndex=val;
	}
	public int getStructuredAppendIndex() {
		return this.structuredAppendIndex;
	}
	
	public void setReaderInitilization(boolean readerInitialization) {
		this.readerInitialization=readerInitialization;
	}
	public boolean getReaderInitilization() {
		return this.readerInitialization;
	}
/**
 * Multiplies in the field through the log tables, with exponents taken mod n-1. Zero has no
 * logarithm, so it is handled first; for n=16, exponents wrap at 15.
 */
private static int gfMultiply(int a, int b, int[] log, int[] alog,int n){
	if(a==0 || b==0){
	  return 0;
	}
	return alog[(log[a]+log[b]) % (n-1)];
}

/**
 * Writes ew check words after the nw data words in cw, which needs nw+ew+1 slots. n is the field
 * size and poly reduces doubling results that reach n.
 */
protected void ReedSolomon(int[] cw, int nw, int ew, int n, int poly){
	int i,j,k;
	int[] log = new int[n];
	int[] alog= new int[n];
	// log[0] is never read: gfMultiply returns before a zero operand can reach the table.
	log[0]=1-n;
	alog[0]=1;
	for(i=1;i<n;i++){
		alog[i]=alog[i-1] << 1;
	        if(alog[i]>=n){
	          alog[i]=alog[i]^poly;
		}
	        log[alog[i]]=i;
	}
	int[] gx=new int[ew+1];
	for(i=1;i<=ew;i++){
		gx[i]=0;
	}
	gx[0]=1;

	// Builds the generator polynomial as the product of factors that use alog[1] to alog[ew], one
	// factor per pass.
	for(i=1;i<=ew;i++){
		gx[i]=gx[i-1];
		for(j=i-1;j>=1;j--){
			gx[j]=gx[j-1]^gfMultiply(gx[j],alog[i],log,alog,n);
		}
	    gx[0]=gfMultiply(gx[0],alog[i],log,alog,n);
	}
	// The extra slot cw[nw+ew] stays 0. It feeds the last register in every shift step below.
	for(i=nw;i<=nw+ew;i++){
		cw[i]=0;
	}
	// Division of the kind done by a shift register: each data word combines with the leading
	// register to form the feedback f, and the registers move down one place. The remainder is
	// left in cw[nw..nw+ew-1].
	for(i=0;i<nw;i++){
		int f=cw[nw]^cw[i];
		for(j=0;j<ew;j++){
	    	cw[nw+j]=cw[nw+j+1]^gfMultiply(f,gx[ew-j-1],log,alog,n);
		}
	}
  }

	/**
	 * Java bytes are signed, so values above 127 come out negative here.
	 */
	protected int[] convertByteArray(byte[] arr) {
		int[] bytes = new int[arr.length];
		for (int i = 0; i < arr.length; i++) {
			bytes[i] = arr[i];
		}
		return bytes;
	}
	
	/**
	 * Rebuilds bitmap from the current settings. It encodes, sizes, adds Reed-Solomon check words
	 * and places the mode message and data.
	 */
	protected void encodeBitmap() {
		// A rune ignores the code, tildes and configuration entirely; only a mode message made
		// from the rune is built.
		if(rune>-1) {
			bitmap = new a(14,14,true);
			b  modeMessageCompact = getModeMessage(0,0,true,rune);
			bitmap.a(modeMessageCompact, true);
			return;
		}
		String s = code;
		controlChars=null;
		if(processTilde) {
			s = replaceTildes(s);
		}		
		b bitStream;
		if(encoding ==ENC_BINARY) {
			if(this.codeBinary==null) {
				bitStream=encodeBytesAsBinary(convertByteArray(s.getBytes()));
			}else {
				bitStream = encodeBytesAsBinary( codeBinary);
			}
		}else {
			if(this.codeBinary==null) {
				// ISO-8859-1 gives one byte per character, so byte i lines up with controlChars[i]
				// from replaceTildes.
				bitStream=encodeBytes(convertByteArray(processTilde ? s.getBytes(StandardCharsets.ISO_8859_1) : s.getBytes()), UPPER,true,true);
			}else {
				bitStream = encodeBytes( codeBinary, UPPER,false,true);
			}
		}
		// Both sizes are counted in bits. For 100 bits at level 23: ceil(10000/77) is 130, and
		// ceil(300/77) is 4 words, which makes 24 bits at word size 6. The 154 bits needed exceed
		// row 0's capacity of 102.
		int codewordCount=(int)Math.ceil( (bitStream.a()*100.0)/(100-correctionLevel));
		double errorWords=(300);
		int errorWordsCount=(int)Math.ceil(errorWords/(100-correctionLevel));
		
		selectedConfiguration=preferredConfiguration;
		if(selectedConfiguration<0) {
			selectedConfiguration=0;
		}
		// The search runs upward from the preferred row and takes the first row of the allowed
		// type that fits; in the example above this is row 2, with 240 bits. If no row fits, or
		// autoConfigurate is false, the preferred row is kept.
		if(this.autoConfigurate &&  configurations[selectedConfiguration][BIT_CAPACITY]< codewordCount+errorWordsCount*configurations[selectedConfiguration][WORD_SIZE] ) {
			for(int j=preferredConfiguration;j<configurations.length;j++) {
				boolean compact=false;
				if(j==CONFIGURATION_15X15_COMPACT || j==CONFIGURATION_19X19_COMPACT || j==CONFIGURATION_23X23_COMPACT || j==CONFIGURATION_27X27_COMPACT) {
					compact=true;
				}
				if(	configurationType==CONFIGURATION_ANY ||
				(configurationType ==CONFIGURATION_COMPACT && compact) ||
				(configurationType ==CONFIGURATION_FULL && !compact)	
				){
					// The error allowance is sized with the word size of the preferred row for
					// every candidate row.
					if(configurations[j][BIT_CAPACITY]>=codewordCount+errorWordsCount*configurations[selectedConfiguration][WORD_SIZE] ){
						selectedConfiguration=j;
						break;
					}
				}
			}
		}
		int messageWordsize=configurations[selectedConfiguration][WORD_SIZE];
		int[] codewords=createCodewords(messageWordsize, bitStream);
		
		// Every word of the row not taken by data becomes a check word; for example, 18 data words
		// in row 2 leave 22. When the data overflows the row, no check words are added.
		int moreWords=configurations[selectedConfiguration][CODEWORD_COUNT]-codewords.length;
		if(moreWords<0) {
			moreWords=0;
		}
		// The extra final slot is the zero register that ReedSolomon needs; it is left out when
		// dataBits is built.
		int[] allWords=new int[codewords.length+moreWords+1];
		for(int m=0;m<codewords.length;m++) {
			allWords[m]=codewords[m];
		}
		// The reduction polynomial follows the word size, so the field has 2 to the power of the
		// word size elements. Word size 6 keeps 0x43.
		int poly=0x43;
		if(messageWordsize==8) {
		 poly = 0x12D;
		}
		if(messageWordsize==10) {
		 poly = 0x409;
		}
		if(messageWordsize==12) {
		 poly = 0x1069;
		}
		if(moreWords>0) {
			ReedSolomon(allWords,codewords.length, moreWords, (int)Math.pow(2,messageWordsize) , poly);
		}
	
		b dataBits=new b();
		for(int m=0;m<allWords.length-1;m++) {
			dataBits.a(allWords[m], messageWordsize);
		}
		boolean compact=false;
		if(selectedConfiguration==CONFIGURATION_15X15_COMPACT || selectedConfiguration==CONFIGURATION_19X19_COMPACT || selectedConfiguration==CONFIGURATION_23X23_COMPACT || selectedConfiguration==CONFIGURATION_27X27_COMPACT) {
			compact=true;
		}
		bitmap = new a(configurations[selectedConfiguration][WIDTH],configurations[selectedConfiguration][HEIGHT],compact);
		
		// The mode message carries the number of data words, not the total that includes check
		// words.
		b  modeMessage = getModeMessage(configurations[selectedConfiguration][LAYERS],codewords.length, compact,rune);
		bitmap.a(modeMessage, compact);
		bitmap.b(dataBits,compact);
	}
	
	/**
	 * Builds the mode message from 4-bit words protected by Reed-Solomon in the 16-element field.
	 * The compact form has 2 data and 5 check nibbles (28 bits); the full form has 4 data and 6
	 * check nibbles (40 bits). Each nibbles array has one extra zero slot.
	 */
	protected b getModeMessage(int layers,int codewords, boolean compact,int rune) {
		b modeMessageBits = new b();
		if(rune>-1) {
			
			// A rune sends its 8 bits through the same 2-plus-5 nibble code, and each of the 7
			// nibbles is XORed with 0xa.
			modeMessageBits.a(rune, 8);
			int[] nibbles=new int[8];
			nibbles[0]=modeMessageBits.a(4);
			nibbles[1]=modeMessageBits.a(4);
			ReedSolomon(nibbles, 2,5, 16, 0x13);  
			for(int k=0;k<7;k++) {
				modeMessageBits.a(nibbles[k]^0xa,4);								
			}
		}else {
			if(compact) {
				// Both fields store their value minus 1; for example, 2 layers and 17 words are
				// written as 1 and 16.
				modeMessageBits.a(layers - 1,2); // 2 bits for the layer
				int truncatedCodewords = codewords - 1;
				// Adding 32 sets the top bit of the 6-bit field; for example, 16 becomes 48. The
				// full form does the same with 1024 in 11 bits.
				if (readerInitialization && truncatedCodewords < 32) {
					truncatedCodewords += 32;
				}
				modeMessageBits.a(truncatedCodewords, 6);
				int[] nibbles = new int[8];
				nibbles[0] = modeMessageBits.a(4);
				nibbles[1] = modeMessageBits.a(4);
				ReedSolomon(nibbles, 2, 5, 16, 0x13);

				for (int k = 0; k < 7; k++) {
					modeMessageBits.a(nibbles[k], 4);
				}
			}else {				
				modeMessageBits.a(layers - 1,5); // 5 bits for the layer
				int truncatedCodewords = codewords - 1;
				if (readerInitialization && truncatedCodewords < 1024) {
					truncatedCodewords += 1024;
				}
				modeMessageBits.a(truncatedCodewords, 11);
				int[] nibbles = new int[11];
				nibbles[0] = modeMessageBits.a(4);
				nibbles[1] = modeMessageBits.a(4);
				nibbles[2] = modeMessageBits.a(4);
				nibbles[3] = modeMessageBits.a(4);
				ReedSolomon(nibbles, 4, 6, 16, 0x13);

				for (int k = 0; k < 10; k++) {
					modeMessageBits.a(nibbles[k], 4);
				}
			}
		}
		return modeMessageBits;
	}
	
	

	/**
	 * Encodes and draws into an off-screen image when one can be created and then copies it to g.
	 * Otherwise it draws straight onto g, and nothing is copied.
	 */
	public void paint(Graphics g) {		
		if(image!=null) {
			// A resize drops the cached image, which forces a new encode and draw.
			if(image.getWidth(null)!=getSize().width || image.getHeight(null)!= getSize().height) {
				image=null;
			}
		}
		if(image==null) {
			redraw=true;
		}
		if (redraw) {
			encodeBitmap();
			redraw = false;
			// createImage returns null while the component is not displayable; in that case
			// drawing falls back to g.
			try {
				image = this.createImage(this.getSize().width, this.getSize().height);
			}catch(Exception e){
				image = null;
			}
			Graphics gCanvas = g;
			if(image!=null) {
				gCanvas = image.getGraphics();	
			}
			gCanvas.setColor(backColor);
			gCanvas.fillRect(0, 0, this.getSize().width, this.getSize().height);			
			gCanvas.setColor(barColor);
			
			
			gCanvas.drawString("register at http://www.barcode-vendor.example",20,15);

			
			// Each cell position is shifted by bitmap.c() and bitmap.d(), scaled by moduleSize and
			// moved in by margin, then filled as one moduleSize square.
			for (int j = bitmap.a(); j <= bitmap.c(); j++) {
				for (int i = bitmap.b(); i <= bitmap.d(); i++) {	
				    int x=j+bitmap.c();
				    int y=i+bitmap.d();
					x*=moduleSize;
					y*=moduleSize;
					if((bitmap.a(j,i)==a.a)  || (bitmap.a(j,i)==a.b) ) {
						gCanvas.setColor(barColor);
						gCanvas.fillRect(margin+x, margin+y, moduleSize,moduleSize);
					}
				}
			}
			// For example, with bitmap.c() of 7, module size 4 and margin 30, both values are 86,
			// and the label below is centred at 58.
			currentX=margin+(bitmap.c()<<1)*moduleSize;
			currentY=margin+(bitmap.c()<<1)*moduleSize;

			// The label is drawn only when the current millisecond is below 400, so whether it
			// appears varies from one redraw to the next.
			Calendar now = Calendar.getInstance();
			int s = now.get(Calendar.MILLISECOND); 	


			if(s<400) {			


				gCanvas.setColor(backColor);
				gCanvas.setFont(new Font("Arial", Font.BOLD, 12));			
				

				gCanvas.setColor(Color.red);
				gCanvas.drawString("DEMO",margin+(currentX-margin)/2,margin+(currentY-margin)/2);			
			}

		}
		if(image!=null) {
			g.drawImage(image, 0, 0,null);
		}
	}
	
	public void setRune(int rune) {
		this.rune =rune;
		
	}

	public int getRune() {
		return this.rune;
	}
	public int getCurrentX() {
		return currentX;
	}

	public int getCurrentY() {
		return currentY;
	}

	/**
	 * Builds the expanded string and fills controlChars at the same positions. controlChars is
	 * sized to the input length, which is never shorter than the output.
	 */
	private String replaceTildes(String s){
		controlChars = new int[s.length()];
		for(int i=0;i<controlChars.length;i++) {
			controlChars[i]=NO_CONTROL_CHAR;
		}
		int len = s.length();
		String snew = "";
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == '~') {
				if (i < len - 1) {
					char c2 = s.charAt(i + 1);
					if (c2 == '~') {
						snew += '~';
						i++;
					} else if ((c2 == 'e' || c2 == 'E') && i<len-7) {
						String aux = s.substring(i + 2, i + 8);
						int value = 0;
						try {
							value = new Integer(aux).intValue();
						} catch (Exception e) {
							value = 0;
						}
						i += 7;
						snew += "0";
						controlChars[snew.length()-1]=value;
					}else if(i<len-1 && (c2=='f' || c2=='F')) {
						snew += "0";
						controlChars[snew.length()-1]=0;
						i++;

					}else if((c2=='d' || c2=='D') && i<len-4) {
						String aux = s.substring(i + 2, i + 5);
						int value = 0;
						try {
							value = new Integer(aux).intValue();
						} catch (Exception e) {
							value = 0;
						}
						if(value>255)
							value=255;
						snew += (char)value;
						i+=4;
						}
					
	
				}
			}else {
				// A '~' followed by any other character, or a '~' at the end, adds nothing; the
				// next character is then copied as usual, so "~x" becomes "x".
				snew += c;
			}

		}
		return snew;
	}

}
