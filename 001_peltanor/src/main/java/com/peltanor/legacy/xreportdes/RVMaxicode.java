/*
 * Maxicode designer element that preloads sample data and mode 3, and exposes the mode and the
 * base64 flag as properties.
 */
package com.peltanor.legacy.xreportdes;

	public class RVMaxicode extends RVBarcoding{
		
	    public RVMaxicode(){
		    super.setBarcodeType("Maxicode");
		    // GS and RS are ASCII control characters 29 and 30, used as separators within the
		    // sample data.
		    char GS= (char)29;
		    char RS= (char)30;
		    String data_="[)>"+RS+"01"+GS+"01336260000"+GS+"840"+GS+"002"+
	    		GS+"1Z14547400"+GS+"UPSN"+GS+"230E1W"+GS+"199"+GS+GS+"1/1"+GS+
	    		GS+"F"+GS+"Road123"+GS+"TAMPA"+GS+"FL"+RS;

		    super.setBCProperty("code",data_);
		    rObjectField.bcProperties.setProperty("mode".toUpperCase(),"3");
	    }
	    
	    
		public boolean getPropBinary_base64() {
			return binaryBase64;
		}
		
		public void setPropBinary_base64(boolean val) {
			binaryBase64=val;
		}
		
		public int getPropMode (){
			try {
			// The mode is kept under the key MODE; a missing or non-numeric value reads as 2.
			return Integer.parseInt(rObjectField.bcProperties.getProperty("mode".toUpperCase(),"2"));
		} catch (Exception e){return 2;}
		}
		public void setPropMode (int val){
			rObjectField.bcProperties.setProperty("mode".toUpperCase(), val+"" );
		}

	    
}
