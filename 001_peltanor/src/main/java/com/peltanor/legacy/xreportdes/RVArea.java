package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RArea;

import java.awt.Image;
import java.util.Vector;

/**
 * Holds all the objects of a certain area of the report,
 * together with the runtime area that keeps its properties.
 *
 * Objects are stored in the vector called "objects"
 *
 */
public class RVArea {

    Image bufImage = null;

    Vector objects = new Vector<>();


    /**
     * Static, so one copy buffer is shared by every area.
     */
    public static Vector copyObjects = new Vector<>();

    public boolean menuPopupShowing = false;


    public RVReport report;

    // The panel that contains this area
    public RVAreaPanel areaPanel;

    // The runtime area that represents this area. Properties and objects.
    public RArea runtimeArea = new RArea();

    protected boolean dragging = false;

    protected int startXDragging = 0;

    protected int startYDragging = 0;

    protected int endXDragging = 0;

    protected int endYDragging = 0;

    private double gridCM = 1;


    public RVArea(RVAreaPanel parent) {
        areaPanel = parent;
    }

    // Add an specific repoting object
    public void addObject(RVObject rv) {
        rv.setArea(this);

        // Sizes pass to the designer object only when positive, so a zero size leaves the object's
        // own value in place.
        if (rv.robject.height > 0) {
            rv.setPropHeight(rv.robject.height);
        }
        if (rv.robject.width > 0) {
            rv.setPropWidth(rv.robject.width);
        }

        objects.addElement(rv);
    }

    public Vector getObjects() {

        return objects;
    }


}
