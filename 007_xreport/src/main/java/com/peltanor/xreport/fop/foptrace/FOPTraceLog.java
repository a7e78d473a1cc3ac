/*
 * Holds one entry of a layout-event trace: an integer event code, a text message and a nesting
 * depth. toString renders the entry as an indented, newline-terminated line. The public code
 * constants double as indexes into the names array, so getTypeName turns a code into the label
 * printed in the trace. Entries hold no links to each other; the order and depth of a trace come
 * from whoever creates them.
 */
package com.peltanor.xreport.fop.foptrace;

import java.util.Arrays;

public class FOPTraceLog {

	/**
	 * Each code equals the position of its label in names, so a new code needs its label inserted
	 * at the same index, and every later code shifted with it.
	 */
	public static int startPageSequence=0;
	public static int endPageSequence=1;
	public static int startPageNumber=2;
	public static int endPageNumber=3;
	public static int startPageNumberCitation=4;
	public static int endPageNumberCitation=5;
	public static int startPageNumberCitationLast=6;
	public static int endPageNumberCitationLast=7;
	public static int startStatic=8;
	public static int endStatic=9;
	public static int startFlow=10;
	public static int endFlow=11;
	public static int startBlock=12;
	public static int endBlock=13;
	public static int startBlockContainer=14;
	public static int endBlockContainer=15;
	public static int startInline=16;
	public static int endInline=17;

	public static int startTable=18;
	public static int endTable=19;
	public static int startColumn=20;
	public static int endColumn=21;
	public static int startHeader=22;
	public static int endHeader=23;
	public static int startFooter=24;
	public static int endFooter=25;
	public static int startBody=26;
	public static int endBody=27;
	public static int startRow=28;
	public static int endRow=29;
	public static int startCell=30;
	public static int endCell=31;
	public static int startList=32;
	public static int endList=33;
	public static int startListItem=34;
	public static int endListItem=35;
	public static int startListLabel=36;
	public static int endListLabel=37;
	public static int startListBody=38;
	public static int endListBody=39;
	public static int startMarkup=40;
	public static int endMarkup=41;
	public static int startLink=42;
	public static int endLink=43;
	public static int image=44;
	public static int pageRef=45;
	public static int startInstreamForeignObject=46;
	public static int endInstreamForeignObject=47;
	public static int startFootnote=48;
	public static int endFootnote=49;
	public static int startFootnoteBody=50;
	public static int endFootnoteBody=51;
	public static int startLeader=52;
	public static int endLeader=53;
	public static int startWrapper=54;
	public static int endWrapper=55;
	public static int startRetrieveMarker=56;
	public static int endRetrieveMarker=57;
	/**
	 * Declared out of order, but the values 58, 59 and 60 still match the order of the labels,
	 * where restoreState follows endRetrieveTableMarker.
	 */
	public static int restoreState=60;
	public static int startRetrieveTableMarker=58;
	public static int endRetrieveTableMarker=59;
	public static int character=61;
	public static int characters=62;
	public static int startExternalDocument=63;
	public static int endExternalDocument=64;
	public static int startDocument=65;
	public static int endDocument=66;
	public static int startRoot=67;
	public static int endRoot=68;
	
	/**
	 * Sixty-nine labels, indexes 0 to 68, one for each code above; as an instance field, every
	 * entry builds its own copy.
	 */
	final String [] names={
			"startPageSequence",
			"endPageSequence",
			"startPageNumber",
			"endPageNumber",
			"startPageNumberCitation",
					"endPageNumberCitation",
					"startPageNumberCitationLast",
					"endPageNumberCitationLast",
					"startStatic",
					"endStatic",
					"startFlow",
					"endFlow",
					"startBlock",
					"endBlock",
					"startBlockContainer",
					"endBlockContainer",
					"startInline",
					"endInline",
					"startTable",
					"endTable",
					"startColumn",
					"endColumn",
					"startHeader",
					"endHeader",
					"startFooter",
					"endFooter",
					"startBody",
					"endBody",
					"startRow",
					"endRow",
					"startCell",
					"endCell",
					"startList",
					"endList",
					"startListItem",
					"endListItem",
					"startListLabel",
					"endListLabel",
					"startListBody",
					"endListBody",
					"startMarkup",
					"endMarkup",
					"startLink",
					"endLink",
					"image",
					"pageRef",
					"startInstreamForeignObject",
					"endInstreamForeignObject",
					"startFootnote",
					"endFootnote",
					"startFootnoteBody",
					"endFootnoteBody",
					"startLeader",
					"endLeader",
					"startWrapper",
					"endWrapper",
					"startRetrieveMarker",
					"endRetrieveMarker",
					"startRetrieveTableMarker",
					"endRetrieveTableMarker",
					"restoreState",
					"character",
					"characters",
					"startExternalDocument",
					"endExternalDocument",
					"startDocument",
					"endDocument",
					"startRoot",
					"endRoot"
	};
	
	
	/**
	 * One of the codes above; it is not checked here, so a bad value only fails later in
	 * getTypeName.
	 */
	int type=0;
	/**
	 * Number of leading spaces in the printed line.
	 */
	int indent=0;
	String log="";
	
	public FOPTraceLog(int type, String log, int indent) {
		super();
		this.log = log;
		this.type = type;
		this.indent=indent;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	/**
	 * A type outside 0 to 68 throws ArrayIndexOutOfBoundsException.
	 */
	public String getTypeName() {
		return names[type];
	}
	/**
	 * For example, type 12, indent 2 and log "x" print as two spaces, then "startBlock: x" and a
	 * newline.
	 */
	public String toString() {
		return createIndentString()+getTypeName()+": "+log+"\n";
	}
	public String createIndentString() {
        if (indent == 0)
            return "";
        else {
            // A negative indent throws NegativeArraySizeException here; zero is handled above
            // without allocating.
            char[]  charArray = new char[indent];
            Arrays.fill(charArray, ' ');
            return new String(charArray);
        }
    }
}
