/*
 * Renders a chart into an off-screen image and draws that image into the report at a given
 * position. print works out the target size from chartWidth and chartHeight, falling back to the
 * object's own pixel size. It rebuilds the chart through a fresh ChartLoader fed from
 * staticParameters when no chart or image is cached, when the cached image has the wrong size, or
 * when the object is neither constant nor in design mode. importLine and importDataFromFile fill
 * the parameter map and the size and scaling settings that print reads.
 */
package com.peltanor.legacy.xreport;

import com.peltanor.rchart.Chart;
import com.peltanor.rchart.ChartLoader;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Graph object to print charts inside reports
 * 
 */
    public class RGraph extends RObject {
        
        public boolean designTime = false;

        public String dataFile = "";
        public boolean scale = false;
        public int chartWidth = 0;
        public int chartHeight = 0;

        /**
         * Ten pairs filled by the PARAMn and VALUEn import keys; the constructor sets every entry
         * to an empty string.
         */
        public String[][]paramsXPaths = new String[10][2];
        
        //Chart static parameters
	private Hashtable staticParameters = new Hashtable();

	 /**
	 * @return the staticParameters
	 */
	public Hashtable getStaticParameters() {
	   return staticParameters;
	}

	/**
	 * @param staticParameters the staticParameters to set
	 */
	public void setStaticParameters(Hashtable staticParameters) {
	   this.staticParameters = staticParameters;
	}
        /**
         * print replaces this with a new loader on every rebuild, so parameters from an earlier
         * build are not carried over.
         */
        public ChartLoader loader = new com.peltanor.rchart.ChartLoader(null);
        public Chart chart;
        private Image chartImage = null;

        public RGraph() {
              for (int i = 0; i < paramsXPaths.length; i++) {
                   paramsXPaths[i][0] = "";
                   paramsXPaths[i][1] = "";
              }

    }



        @Override
        protected Image getImage() {
                return chartImage;
            }


    @Override
    public void print(Graphics g, double px, double py, Object Value) {

            int requiredWidth = chartWidth;
            int requiredHeight = chartHeight;
            // A zero or negative chart size means the chart takes the object's widthpixel or
            // heightpixel instead.
            if (requiredWidth <= 0) {requiredWidth = widthpixel;}
            if (requiredHeight <= 0) {requiredHeight = heightpixel;}

             // Check if cache still has the required size
            if (chartImage != null) { 
                // Example: a cached 300x100 image is dropped when 200x100 is required, which
                // forces the rebuild branch below.
                if ((chartImage.getWidth(null) != requiredWidth) || (chartImage.getHeight(null) != requiredHeight)) {
                    chartImage = null;
                }

            }
            boolean paint = false;
            // Constant or design-time objects reuse the cached image, while any other object
            // rebuilds and repaints the chart on each print.
            if ((chart == null || chartImage == null) || (!constant && !designTime)) {
                // Reset and make dirty to force repaint

                loader = new ChartLoader(null);
                chartImage = new BufferedImage(requiredWidth, requiredHeight, BufferedImage.TYPE_INT_RGB);
                paint = true;

                // Add static parameters

                Object[] params =  staticParameters.keySet().toArray();
                for (int i = 0; i < params.length; i++) {
                       // Keys and values are cast to String, so a map entry that is not a string
                       // throws ClassCastException here.
                       loader.setParameter((String)params[i], (String)staticParameters.get(params[i]));
                }


                chart = loader.build(false, false);
                paint = true;
            }



             if (paint) {
               // The chart paints into the cached image through the GraphicsProvider wrapper of
               // that image's Graphics, not straight into the report's Graphics.
               chart.setSize(requiredWidth, requiredHeight);
               Graphics g2 = chartImage.getGraphics();
               chart.paint(com.peltanor.rchart.gc.GraphicsProvider.getGraphics(g2));
             }
               
               
            // Without scaling the image is drawn at its own size. With scaling it is stretched to
            // widthpixel by heightpixel, which differ from the image size only when CHART_W or
            // CHART_H is set above zero.
            if (!scale) {
                g.drawImage(chartImage, (int)px, (int)py, null);
            }else {
                g.drawImage(chartImage, (int)px, (int)py, widthpixel, heightpixel, null);
            }

    }
    @Override
    public void importLine(String key, String val, RObject obj) {
        super.importLine(key, val, obj);
        if (key.compareTo("DATAFILE") == 0) {((RGraph)obj).dataFile =  val;
        }
        if (key.compareTo("SCALE") == 0) {  ((RGraph)obj).scale =  (val.compareTo("1") == 0 );
        }
        if (key.compareTo("CHART_W") == 0) { ((RGraph)obj).chartWidth = Integer.parseInt(val);
        }
        if (key.compareTo("CHART_H") == 0) { ((RGraph)obj).chartHeight = Integer.parseInt(val);
        }
        // Padding the key with spaces keeps substring(5,8) in range for short keys; the up to
        // three characters after the prefix give the slot, so PARAM3 fills slot 3, and an index of
        // 10 or more throws ArrayIndexOutOfBoundsException.
        if (key.startsWith("PARAM")) {             ((RGraph)obj).paramsXPaths[Integer.parseInt(( key+"   ").substring(5,8).trim())][0] = val;
        }
        if (key.startsWith("VALUE")) {             ((RGraph)obj).paramsXPaths[Integer.parseInt(( key+"   ").substring(5,8).trim())][1] = val;
        }
        // SPARA values have the form key=value and are split at the first equals sign. The pair
        // goes into this object's map, and a value with nothing before the sign is ignored.
        if (key.startsWith("SPARA")) {    
                     int p = val.indexOf("=");
                         if (p > 0) {
                               String chartKey = val.substring(0,p);
                               String chartVal = val.substring(p + 1);
	                       staticParameters.put(chartKey, chartVal);
	                 }

        }

    }
    	/**
	 * Loads the static chart parameters from the data file (key=value lines)
	 */
     public void importDataFromFile() throws Exception {
                   // Earlier parameters are cleared before reading, so the file replaces them
                   // rather than merging; a line such as a=b=c stores key a with value b=c.
                   BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile)));
                   staticParameters.clear();
                   String inputLine = "" ;

                 while ((inputLine = in.readLine()) != null){
                         int p = inputLine.indexOf("=");
                         if (p > 0) {
                               String key = inputLine.substring(0,p);
                               String value = inputLine.substring(p + 1,inputLine.length());
	                       staticParameters.put(key, value);
	                 }
                 }
                 in.close();
	}


} // End RGraph Class definition
