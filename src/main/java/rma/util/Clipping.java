/*
 * Holds a clipping marker's enabled flag, threshold value and color, with only the flag and value
 * bound for XML. The color is transient and rebuilt lazily from the packed _rgb and _alpha ints,
 * which setColor keeps in step, so getColor and clone still work after Java deserialization.
 */
package rma.util;

import hec.io.AsciiSerializable;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Field;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A class defining information for a clipping marker on a clipped data image.
 */
@XmlRootElement(name="Clipping")
@XmlAccessorType(XmlAccessType.NONE)
public class Clipping implements Cloneable, Serializable, AsciiSerializable {

    @XmlElement(name="enabled")
    protected boolean _enabled = false;

    protected transient Color _clipColor = null;
    @XmlElement(name="value")
    protected double _val = Double.NEGATIVE_INFINITY;
    /**
     * getColor joins the low 24 bits of _rgb with _alpha as the top byte.
     */
    int _rgb = -8355712, _alpha = 255;

    /**
     * Creates a copy of this clipping with its own color instance.
     * 
     * @return the copy, or null if cloning failed
     */
    public Object clone() {

	Object result = null;
	try {
	    result = super.clone();
	    Clipping clip = (Clipping) result;
	    if (_clipColor == null) {
		// Rebuilds this object's own missing color first, so the copy's color can be taken from
		// it.
		_clipColor = new Color(
			(_rgb & 0xFFFFFF | _alpha << 24), true);
	    }
	    // A new Color instance keeps the copy from sharing the original's object, and setColor
	    // also refreshes the copy's packed ints.
	    clip.setColor(new Color(_clipColor.getRGB(), true));
	    clip.setValue(_val);
	    clip.setEnabled(_enabled);
	} catch (Exception e) {
	    System.out.println(e);
	}
	return result;
    }

    public Color getColor() {
	if (_clipColor == null) {
	    // For example, _rgb 0x112233 with _alpha 128 gives ARGB 0x80112233.
	    _clipColor = new Color((_rgb & 0xFFFFFF | _alpha << 24),
		    true);
	}
	return _clipColor;
    }

    public void setColor(Color clipColor) {
	try{
	_clipColor = clipColor;
	// Passing null keeps the old _rgb and _alpha, so the next getColor rebuilds the previous
	// color.
	if (_clipColor != null) {
	    _rgb = _clipColor.getRGB();
	    _alpha = _clipColor.getAlpha();
	}}catch(IllegalArgumentException e){
	    throw e;
	}

    }

    public double getValue() {
	return _val;
    }

    public void setValue(double val) {
	_val = val;
    }

    public boolean getEnabled() {
	return _enabled;
    }

    public void setEnabled(boolean enabled) {
	_enabled = enabled;
    }
    
    public Object getFieldObject(Field f) {
	try {
	    return f.get(this);
	} catch (IllegalAccessException e) {
	    return null;
	}
    }
    
    /**
     * Returns false if the field is inaccessible or the value has the wrong type.
     */
    public boolean setFieldObject(Field f, Object value) {
	try {
	    f.set(this, value);
	    return true;
	} catch (IllegalAccessException e) {
	    return false;
	} catch (IllegalArgumentException e) {
	    return false;
	}
    }
    
}
