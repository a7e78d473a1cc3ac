/*
 * Swing button that marks a row boundary, pairing a position in report units with horizontal
 * separator properties.
 */
package com.peltanor.legacy.xreportdes;

import javax.swing.JButton;

public class RowMarker extends JButton{
	double markerPosition=0;
	RVSeparator markerProperties=new RVSeparator();

	public RowMarker(){
		markerProperties.setVertical(false);
	}
	
	public double getMarkerPosition() {
	    return markerPosition;
	}
	
	public void setMarkerPosition(double position) {
	    this.markerPosition = position;
	}
	
	public RVSeparator getProperties() {
	    return markerProperties;
	}
	
	public void setProperties(RVSeparator properties) {
	    this.markerProperties = properties;
	}
	
	/**
	 * Example: y 100 and height 7 at resolution 30 give (100+3)/30 = 3.4333, stored as 3.43;
	 * height/2 is integer division.
	 */
	public void setMarkerPositionFromLocation(double resolution){
		// marker centre in report units, rounded to two decimals
		markerPosition=((double)(getLocation().y+getHeight()/2))/resolution;
		markerPosition*=100;
		markerPosition=Math.round(markerPosition);
		markerPosition/=100;
	}
	
	/**
	 * Copies the position and clones the properties with the reset flag; the button's own location
	 * and size are not copied.
	 */
	public RowMarker clone(boolean reset){
		RowMarker m=new RowMarker();
		m.markerProperties=markerProperties.clone(reset);
		m.markerPosition=markerPosition;
		return m;
	}


}
