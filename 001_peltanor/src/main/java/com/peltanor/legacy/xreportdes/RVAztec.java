/*
 * Aztec barcode design object that keeps its settings as strings in rObjectField.bcProperties
 * under upper-cased keys such as "ECLEVEL". The constructor seeds defaults for encoding, level,
 * configuration, configuration type and margin, but not module size. Each int getter parses the
 * stored text and returns a fixed fallback if the key is missing or is not a number. Encoding is
 * stored by name and exchanged as its position in encodingList.
 */
package com.peltanor.legacy.xreportdes;

public class RVAztec extends RVBarcoding {
    private String[] encodingList={"NORMAL", "BINARY"};
 
    public RVAztec() {
        super();
        super.setBarcodeType("Aztec");
        // Only the base-64 flag is kept outside bcProperties, as a field of the object.
        this.rObjectField.bcProperties.setProperty("encoding".toUpperCase(), "NORMAL");
        this.rObjectField.bcProperties.setProperty("ecLevel".toUpperCase(), "23");
        this.rObjectField.bcProperties.setProperty("configuration".toUpperCase(), "-1");
        this.rObjectField.bcProperties.setProperty("configurationType".toUpperCase(), "0");
        this.rObjectField.bcProperties.setProperty("margin".toUpperCase(), "0");
    }
    
    public boolean getPropBinary_base64() {
        return binaryBase64;
    }

    public void setPropBinary_base64(boolean b) {
        binaryBase64 = b;
    }

    /**
     * Falls back to 3, because the constructor stores no module size.
     */
    public int getPropModule_size() {
        try {
            return Integer.parseInt(this.rObjectField.bcProperties.getProperty("moduleSize".toUpperCase(), "3"));
        }
        catch(Exception e) {
            return 3;      
        }
    }


    public void setPropModule_size(int v) {
        this.rObjectField.bcProperties.setProperty("moduleSize".toUpperCase(), "" + v);
    }    

    public void setPropMargin(int t) {
        this.rObjectField.bcProperties.setProperty("margin".toUpperCase(), "" + t);
    }

    public int getPropMargin() {
        try {
            return Integer.parseInt(this.rObjectField.bcProperties.getProperty("margin".toUpperCase(), "0"));
        }      catch(Exception e) {
            return 0;      
        }      
    }
    
    /**
     * Positions in this list are the int values that setPropEncoding takes and getPropEncoding
     * returns.
     */
    public String[] getListEncoding() {
        return encodingList;
    }

    public void setPropEncoding(int t) {
        // t must be 0 or 1; 1 stores "BINARY".
        this.rObjectField.bcProperties.setProperty("encoding".toUpperCase(), encodingList[t]);
    }

    public int getPropEncoding() {
        // A missing value reads as "NORMAL". The name is matched case-insensitively, so "binary"
        // gives 1, and an unknown name gives -1.
        String s = this.rObjectField.bcProperties.getProperty("encoding".toUpperCase(), encodingList[0]);
        for (int i = 0; i < encodingList.length; i++) {
            if (encodingList[i].equalsIgnoreCase(s))
                return i;
        }
        return -1;
    }
    
    public int getPropEC_level() {
        try {
        return Integer.parseInt(this.rObjectField.bcProperties.getProperty("ecLevel".toUpperCase(),"23"));
        }      catch(Exception e) {
            return 23;      
        }       
    }


    public void setPropEC_level(int v) {
        this.rObjectField.bcProperties.setProperty("ecLevel".toUpperCase(),""+v);
    }


    public int getPropConfiguration() { 
        try {
        // The fallback here is 0, while the constructor stores "-1".
        return Integer.parseInt(this.rObjectField.bcProperties.getProperty("configuration".toUpperCase(),"0"));
        }      catch(Exception e) {
        return 0;      
        } 
    }


    public void setPropConfiguration(int v) {
        this.rObjectField.bcProperties.setProperty("configuration".toUpperCase(),""+v);
    }


    public int getPropConfiguration_type() {
        try {
        return Integer.parseInt(this.rObjectField.bcProperties.getProperty("configurationType".toUpperCase(),"0"));
        }      catch(Exception e) {
        return 0;      
        } 
    }


    public void setPropConfiguration_type(int v) {
        this.rObjectField.bcProperties.setProperty("configurationType".toUpperCase(),""+v);
    }
    
}
