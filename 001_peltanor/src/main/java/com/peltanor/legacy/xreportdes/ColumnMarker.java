/*
 * Button that marks a column boundary and carries its separator settings, which are always
 * vertical for a new marker.
 */
package com.peltanor.legacy.xreportdes;

import javax.swing.JButton;

public class ColumnMarker extends JButton {
    double markerPosition=0;
    RVSeparator markerProperties=new RVSeparator();
    
    public ColumnMarker() {
        super();
        markerProperties.setVertical(true);
    }
    
    public double getMarkerPosition() {
        return markerPosition;
    }
    
    public void setMarkerPosition(double x) {
        markerPosition=x;   
    }
    
    public RVSeparator getProperties() {
        return markerProperties;
    }
    
    public void setProperties(RVSeparator p) {
        markerProperties=p;    
    }
    
    /**
     * Uses the marker's centre minus an 8-pixel offset, divides by resolution, and rounds to two
     * decimals. For x=100, width 20 and resolution 37.8: 102/37.8 = 2.698, which is stored as 2.7.
     */
    public void setMarkerPositionFromLocation(double resolution) {
        markerPosition=(getLocation().x-8+this.getWidth()/2);
        markerPosition=markerPosition/resolution;
        markerPosition*=100;
        markerPosition=Math.round(markerPosition);
        markerPosition/=100;
    }
    
    /**
     * The copy gets the cloned separator and the same position, but not the button's screen
     * location.
     */
    public ColumnMarker clone(boolean reset) {
        ColumnMarker m=new ColumnMarker();
        m.markerProperties=markerProperties.clone(reset);
        m.markerPosition=markerPosition;
        return m;
    }
}
