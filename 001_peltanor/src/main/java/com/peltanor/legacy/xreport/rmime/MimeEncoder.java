/*
 * Encodes and decodes Base64 and quoted-printable text, and builds or reads header words of the
 * form =?charset?B?text?= or =?charset?Q?text?=. decodeB64 passes four-character groups to
 * decodeGroup, and encodeB64 passes three-byte groups to encodeGroup, adding CRLF line breaks as
 * it goes. decodeQ collects escaped bytes and turns them into text through flushQ in the named
 * charset. decodeHeader cuts a header at spaces and newlines and hands each piece to decodeWord,
 * which picks the Base64 or Q path. All methods are static and share only the alphabet string,
 * which the shown code only reads.
 */
package com.peltanor.legacy.xreport.rmime;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class MimeEncoder {
	public static final int NO_ENCODE=0;
	public static final int BASE64=1;
	public static final int QUOTED=2;

	
	/**
	 * The position of a character in this string is its 6-bit Base64 value, so 'A' is 0 and '/' is
	 * 63.
	 */
	private static String B64CharSet="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Base64 Decoder
     */
    public static byte[] decodeB64(String DataIn){
    	
    	byte[] GroupStr;
    	byte[] result;
    	int resultCounter=0;
    	int i=0;
    	// The decoded output is never longer than the input, because four characters yield at most
    	// three bytes, so a buffer the length of the input is enough.
    	byte[] tmpResult=new byte[DataIn.length()];
    	byte[] group=null;
    	int j;

    	GroupStr=new byte[4];
    	i=0;

    	// The loop goes on only while at least four raw characters remain, and a trailing group
    	// with fewer than four characters that are not spaces or line breaks is dropped by the
    	// break below.
    	while (i+3 < DataIn.length()) {
    		GroupStr[0]='=';
    		GroupStr[1]='=';
    		GroupStr[2]='=';
    		GroupStr[3]='=';

    		// collect 4 characters, skipping spaces and line breaks
    		for(j=0;((j<4)&&(i<DataIn.length()));i++) {

    			GroupStr[j]=(byte)DataIn.charAt(i);

    			// Spaces (32), CR (13) and LF (10) are read but do not advance j, so a
    			// line-wrapped input decodes the same as one unbroken string.
    			if ((GroupStr[j]!=32)&&(GroupStr[j]!=13)&&(GroupStr[j]!=10)){
    				j++;
    			}
    		}
    		if (j<4)
    			break;

    		group=decodeGroup(GroupStr);

    		for(j=0;j<group.length;j++){
    			tmpResult[j+resultCounter]=group[j];
    		}
    		resultCounter+=group.length;		
    	}

    	// The buffer is trimmed to the bytes actually produced, since padding groups give one or
    	// two bytes and not three.
    	result=new byte[resultCounter];

    	for(i=0;i<resultCounter;i++){
    		result[i]=tmpResult[i];
    	}
    	return result;
    }

    private static byte[] decodeGroup(byte[] g){
    	byte[] result1=new byte[1];
    	byte[] result2=new byte[2];
    	byte[] result3=new byte[3];
    	char c1,c2,c3,c4;
    	byte b1,b2,b3,bi1,bi2,bi3,bi4;
    	int p;

    	c1=(char)(g[0]);
    	c2=(char)(g[1]);
    	c3=(char)(g[2]);
    	c4=(char)(g[3]);
    	bi1=0;
    	bi2=0;
    	bi3=0;
    	bi4=0;

    	// A character that is not in the alphabet, '=' included, gives -1, which fails the test
    	// and leaves the value at 0.
    	p=B64CharSet.indexOf(""+c1);

    	if(p>0) {
    		bi1=(byte)p;
    	}
    	p=B64CharSet.indexOf(""+c2);

    	if(p>0) {
    		bi2=(byte)p;
    	}
    	p=B64CharSet.indexOf(""+c3);

    	if(p>0) {
    		bi3=(byte)p;
    	}
    	p=B64CharSet.indexOf(""+c4);

    	if(p>0) {
    		bi4=(byte)p;
    	}

    	// The four 6-bit values are packed into three bytes, so 24 bits become bytes of 8 bits
    	// each, with the masks removing sign bits from the promoted byte values.
    	b1=(byte)((bi1<<2 & 0xff) | (bi2>>>4 & 3));
    	b2=(byte)((bi2<<4 & 0xff) | (bi3>>>2 & 0xf));
    	b3=(byte)((bi3<<6 & 0xff) | (bi4     & 0x3f));

    	result1[0]=b1;
    	result2[0]=b1;
    	result3[0]=b1;
    	result2[1]=b2;
    	result3[1]=b2;
    	result3[2]=b3;

    	// Padding decides the length: '=' in the third place gives one byte, and '=' only in the
    	// fourth gives two.
    	if (c3=='='){
    		return result1;
    	}
    	if (c4=='='){
    		return result2;
    	}
    	return result3;
    }

/**
 * Base64 Encoder
 */
  
    public static String encodeB64(byte[] DataIn){
       
    	byte[] groupb1 = new byte[1];
    	byte[] groupb2 = new byte[2];
    	byte[] groupb3 = new byte[3];
    	String encodedGroup;
    	String DataOut="";
    	int len=0;
    	char cr=13;
    	char lf=10;
    	int i;
    	
    	int groupL;    	
    	// The buffer holds 4/3 of the input plus 4, plus two bytes per 70 for CRLF; 30 input bytes
    	// give 44 + 1.26, so 45 bytes for 40 output characters.
    	double bufferSize=((double)DataIn.length*(double)4/(double)3)+4;
    	
    	bufferSize+=bufferSize/(double)70*(double)2;
    	
    	byte[] DataOutb=new byte[(int)bufferSize];
    	int DataOutCount=0;
    	
    	// The step of i=i+2 plus i++ moves three bytes per pass, one Base64 group.
    	for(i=0;i<DataIn.length;i=i+2,i++) {
    		groupL=3;
    		// Only the last group can be shorter; with 7 input bytes the passes get 3, 3 and then
    		// 1 byte.
    		if(i+groupL>DataIn.length) {
    			groupL=DataIn.length-i;
    		}

    		groupb1[0]=DataIn[i];
    		groupb2[0]=DataIn[i];
    		groupb3[0]=DataIn[i];
    		encodedGroup="";
    		if (groupL==1) {
    			encodedGroup=encodeGroup(groupb1);
    		}
    		if (groupL==2) {
    			groupb2[1]=DataIn[i+1];

    			encodedGroup=encodeGroup(groupb2);
    		}
    		if (groupL>2) {
    			groupb3[2]=DataIn[i+2];
    			groupb3[1]=DataIn[i+1];
    			encodedGroup=encodeGroup(groupb3);
    		}

    		len+=4;
    		DataOutb[DataOutCount]=(byte) encodedGroup.charAt(0);
    		DataOutb[DataOutCount+1]=(byte) encodedGroup.charAt(1);
    		DataOutb[DataOutCount+2]=(byte) encodedGroup.charAt(2);
    		DataOutb[DataOutCount+3]=(byte) encodedGroup.charAt(3);
    		DataOutCount+=4;
    		// A break comes after the group that takes len past 72, which is the 19th group, so
    		// full lines hold 76 characters followed by CRLF.
    		if(len>72) {
    			DataOutb[DataOutCount]=(byte)cr;
    			DataOutb[DataOutCount+1]=(byte)lf;
    			DataOutCount+=2;
    			len=0;
    		}
    	}

    	DataOut=new String(DataOutb,0,DataOutCount);
    	return DataOut;

    }

    // group size must be 1,2 or 3
    private static String encodeGroup(byte[] g){

    	byte b1,b2,b3;
    	boolean haveb2, haveb3;
    	byte bo1,bo2,bo3,bo4;
    	char c1,c2,c3,c4;
    	haveb2=true;
    	haveb3=true;

    	b1=g[0];

    	if(g.length>1) {
    		b2=g[1];
    	} 
    	else {
    		b2=0;
    		haveb2=false;
    	}

    	if(g.length>2) {
    		b3=g[2];
    	} 
    	else {
    		b3=0;
    		haveb3=false;
    	}

    	// The input bytes "Man" (0x4D 0x61 0x6E) give the values 19, 22, 5 and 46, so the result
    	// is "TWFu".
    	bo1=(byte)((b1 >>> 2)&0x3f);
    	bo2=(byte)(((b1<<4)&0x3f)|((b2 >>> 4)&0x0f));
    	bo3=(byte)(((b2<<2)&0x3f)|((b3 >>> 6)&0x03));
    	bo4=(byte)(b3&0x3f);

    	c1=B64CharSet.charAt(bo1);
    	c2=B64CharSet.charAt(bo2);
    	c3=B64CharSet.charAt(bo3);
    	c4=B64CharSet.charAt(bo4);

    	// A missing second byte pads two characters and a missing third pads one, so one input
    	// byte gives xx== and two give xxx=.
    	if(!haveb2){

    		c3='=';
    		c4='=';
    	}
    	if(!haveb3){
    		c4='=';
    	}
    	return "" + c1+c2+c3+c4;
    }
    /**
     * QUOTED-PRINTABLE DECODE
     */
  
   public static String decodeQuoted(String DataIn){
    	 String DataOut="";
    	 char c;
    	 char cr='\r';
    	 char lf='\n';
    	 char co;
    	 boolean cok;
    	 
    	 for(int i=0;i<DataIn.length();i++){
    		 cok=false;
    		 c=DataIn.charAt(i);
    		 // An '=' with fewer than two characters after it is kept as is, because cok stays
    		 // false.
    		 if(c=='='){
    			 if((i+2)<DataIn.length()){
    				 cok=true;
    				 		
    				 // An '=' before CRLF is a soft line break, and all three characters are
    				 // dropped.
    				 if((DataIn.charAt(i+1)==cr)&&(DataIn.charAt(i+2)==lf)){
    					 i+=2;
    					 
    				 }else {
    					 co=' ';
    					 try{
    						 // If the two characters are not hex, co keeps its space, so "=ZZ"
    						 // becomes one space.
    						 co=(char)Integer.parseInt(""+DataIn.charAt(i+1)+DataIn.charAt(i+2),16);
    					 }catch(Exception e){
    					 
    					 }
    					  
    					 DataOut+=co;
    					 i+=2;
    				 }
    				 
    			 }
    		 } 
    		 if (!cok){
    			 DataOut+=c;
    		 }
    		 
    	 }
    	
    	 return DataOut;
     }
     
   /**
    * Decodes the text of a Q-encoded word: '_' stands for a space, and escaped bytes are gathered
    * so that multi-byte sequences such as "=c3=a9" turn into one character in charSet.
    */
   private static String decodeQ(String DataIn, String charSet) {
  	 String DataOut="";
  	 char c;
  	 char cr='\r';
  	 char lf='\n';
  	 int co;
  	 byte[] b;
  	 ByteArrayOutputStream pending=new ByteArrayOutputStream();
  	 
  	 for(int i=0;i<DataIn.length();i++) {
  		 c=DataIn.charAt(i);
  		 boolean cok=false;
  		 if(c=='_') {
			 c=' ';
  		 }
  		 if(c=='=') {
  			 if((i+2)<DataIn.length()) {
  				 if((DataIn.charAt(i+1)==cr)&&(DataIn.charAt(i+2)==lf)) {
  					 i+=2;
  					 cok=true;
  				 }
  				 else {
  					 co=0;
  					 try {
  					   co=Integer.parseInt(""+DataIn.charAt(i+1)+DataIn.charAt(i+2),16);
  					 }catch(Exception e) {
  						 
  					 }
  					 
  					  // An escape that is not valid hex writes the byte 0.
  					  pending.write(co);
  					 
  					 i+=2;
  					 cok=true;
  				 }
  				 
  			 }
  		 }
  		 
  		 // A literal character first flushes the pending bytes, so decoded bytes and plain
  		 // characters stay in their input order.
  		 if(!cok) {
  		   DataOut+=flushQ(pending,charSet);
  		   DataOut+=c;
  		 }
  		 
  	 }
  	 DataOut+=flushQ(pending,charSet);

  	 return DataOut;
   }

   private static String flushQ(ByteArrayOutputStream pending, String charSet) {
  	 try {
  		 // The finally block empties the buffer even when the charset is unknown, and that failure
  		 // reaches the caller as IllegalArgumentException.
  		 return new String(pending.toByteArray(),charSet);
  	 }catch(UnsupportedEncodingException e) {
  		 throw new IllegalArgumentException(e);
  	 }finally {
  		 pending.reset();
  	 }
   }
    
 
    /**
     * QUOTED-PRINTABLE ENCODE
     */
    
    public static String encodeQuoted(String DataIn){
    	// values 21..3C and 3E..7E are kept as is
    	// all other values are escaped as '=' followed by two hex digits
    	// lines are separated by '=' 13 10
    	String DataOut="";
    	char c;
    	char cr='\r';
    	char lf='\n';
    	String hex;
    	boolean cok=false;
    	int len=0;
    	
    	for(int i=0;i<DataIn.length();i++) {
    		c=DataIn.charAt(i);
    		
    		cok=false;
    		// A soft break "=\r\n" goes in before the next character once a line passes 72, so the
    		// limit is checked before writing and not after.
    		if (len>72) {
    			DataOut+="="+cr+lf;
    			len=0;
    		}
    		if (((c>=33)&&(c<=60))||((c>=62)&&(c<=126))) {
    			DataOut+=c;
    			len+=1;
    			cok=true;
    		}
    		// A tab or space is kept only while the whole output is under 72 characters; after
    		// that it is escaped, so a space becomes "=20".
    		if (((c==9)||(c==32))&&(DataOut.length()<72)) {
    			len++;
    			DataOut+=c;
    			cok=true;
    		}
    		
    		if (!cok){
    			// A char above 255 is written as the UTF-8 bytes of its code point, in lower case.
    			// For example 0x263A gives "=e2=98=ba" and 0x0A gives "=0a".
    			String ch=DataIn.substring(i,i+Character.charCount(DataIn.codePointAt(i)));
    			i+=ch.length()-1;
    			for(byte b : c>255 ? ch.getBytes(StandardCharsets.UTF_8) : new byte[]{(byte)c}){
    				hex=Integer.toHexString(b&0xff);
    				if(hex.length()==1){
    					hex="0"+hex;
    				}
    				DataOut+="="+hex;
    				len+=3;
    			}
    		}
    	}
    	
    	return DataOut;
    	
     
    }     
    
    /**
     * Q-encodes text for a header word, where '_' (5F) and '?' (3F) must be escaped because they
     * have meaning inside =?...?Q?...?=.
     */
    public static String encodeQ(String DataIn){
    	// spaces become '_'
    	// values 21..3C and 3E..7E, except 5F and 3F, are kept as is
    	// all other values are escaped as '=' followed by two hex digits
    	// lines are separated by '=' 13 10
    	String DataOut="";
    	char c;
    	char cr='\r';
    	char lf='\n';
    	String hex;
    	boolean cok=false;
    	int len=0;
    	
    	for(int i=0;i<DataIn.length();i++) {
    		c=DataIn.charAt(i);
    		
    		cok=false;
    		// A space becomes '_' and does not add to len.
    		if (c==32){
    			DataOut+="_";
    			cok=true;
    		}
    		
    		if (len>72) {
    			DataOut+="="+cr+lf;
    			len=0;
    		}
    		if ((((c>=33)&&(c<=60))||((c>=62)&&(c<=126)))&&(c!=95)&&(c!=63)) {
    			DataOut+=c;
    			len+=1;
    			cok=true;
    		}
    		if ((c==9)&&(DataOut.length()<72)) {
    			len++;
    			DataOut+=c;
    			cok=true;
    		}
    		
    		if (!cok){
    			// Only the low two hex digits are kept, so each character must be in the range
    			// 0..255.
    			hex=Integer.toHexString(c);
    			if(hex.length()>2){
    				hex=hex.substring((hex.length()-2),hex.length());
    			}
    			if(hex.length()==1){
    				hex="0"+hex;
    			}
    			DataOut+="="+hex;
    			len+=3;
    		}
    	}
    	
    	return DataOut;
    	
     
    }     
    
    public static String encodeHeader(String s, String encoding, String charSet) {    	
    	if(encoding.compareTo("B")==0) {
    		// The bytes come from charSet. Any other
    		// encoding name returns s unchanged.
    		return "=?"+charSet+"?B?"+encodeB64(s.getBytes(Charset.forName(charSet)))+"?=";
    		
    	}
    	
    	if(encoding.compareTo("Q")==0) {
    		// The bytes in charSet are read back as ISO-8859-1, giving one character per byte that
    		// encodeQ can escape; in UTF-8, "é" becomes "=?UTF-8?Q?=c3=a9?=".
    		return "=?"+charSet+"?Q?"+encodeQ(new String(s.getBytes(Charset.forName(charSet)),Charset.forName("ISO-8859-1")))+"?=";    		
    	}
    	
    	return s;
    }
    
    /**
     * Splits at each space and newline and decodes each piece alone, keeping the separators, so
     * "=?UTF-8?Q?a?= b" becomes "a b"; empty pieces add only their separator.
     */
    public static String decodeHeader(String s) { 
    	String out="";
    	String word="";
    	
    	int p1=s.indexOf("\n");
    	int p2=s.indexOf(" ");
    	
    	int offset=0;
    	
    	// Each pass handles whichever of the next newline or space comes first, and moves offset
    	// past it.
    	while((p1>-1)||(p2>-1)) {
    	if(p1>-1) {
    		if((p1<p2)||(p2==-1)) {
    			word=s.substring(offset,p1);
    			offset=p1+1;
    			if(word.trim().length()>0) {
    		  
    			  out+=decodeWord(word);
    			}
    			out+="\n";
    		}
    	}
    	if(p2>-1) {
    		if((p2<=p1)||(p1==-1)) {
    			word=s.substring(offset,p2);
    			offset=p2+1;
    			if(word.trim().length()>0) {
    				
    			  out+=decodeWord(word);
    			}
    			out+=" ";
    		}
    	}
    	p1=s.indexOf("\n",offset);
		p2=s.indexOf(" ",offset);    	
    	}
    	// The text after the last separator is decoded as the final word.
    	word=s.substring(offset,s.length());
    	if(word.trim().length()>0) {
    			
    	  out+=decodeWord(word);
    	}
    	return out;
    }
    
    
    private static String decodeWord(String word) {
    	String eWord="";
        String encoding="";
        String charSet="";        
        int p;
        // Only a word that starts with "=?", ends with "?=" and holds two further '?' is decoded;
        // anything else, and any unknown encoding letter, returns the word unchanged.
        if(word.startsWith("=?")&&(word.endsWith("?="))) {
        	eWord=word.substring(2,word.length()-2);
        	p=eWord.indexOf("?");
        	if(p>-1) {
        		charSet=eWord.substring(0,p);
        		eWord=eWord.substring(p+1,eWord.length());
        		
        		p=eWord.indexOf("?");
        		if(p>-1) {
        			encoding=eWord.substring(0,p);
        			eWord=eWord.substring(p+1,eWord.length());
        			if(encoding.compareTo("B")==0) {
        				try {
                          // If the charset name is unknown, the stack trace is printed and the
                          // word stays encoded.
                          word=new String(decodeB64(eWord),charSet);
        				}catch(Exception e) {
        					e.printStackTrace();
        				}
        			}
        			if(encoding.compareTo("Q")==0) {
        				try {
        				  word=decodeQ(eWord,charSet);
        				}catch(IllegalArgumentException e) {
        					e.printStackTrace();
        				}
        			}        			
        		}        		
        	}        	
        }
        
        return word;
    }
}
