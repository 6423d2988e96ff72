package rma.util;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the colour contours: maps a value within a range to red, green and blue channels.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.NONE)
public abstract class ColorContour {
    /**
     * Puts the channels of the colour for <code>value</code> within <code>min</code> to
     * <code>max</code> into <code>rgb</code> (red, green, blue).
     */
    protected abstract void getRGB0(double[] rgb, double value, double min, double max);

    /**
     * @return the channels (red, green, blue) of the colour for <code>value</code> within
     * <code>min</code> to <code>max</code>
     */
    protected abstract double[] getRGB0(double value, double min, double max);
}
