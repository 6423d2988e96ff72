package rma.util;

import java.awt.Color;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import rma.xml.adapters.XmlColorAdapter;

/**
 * Colour contour for water depth.
 * 
 * <p> 
 * A linear colour scale from light blue to dark blue is used by this renderer.
 * </p>
 */
@XmlRootElement(name="WaterDepthColorContour")
@XmlAccessorType(XmlAccessType.NONE)
public class WaterDepthColorContour extends ColorContour {
    /**
     * Get the colour for the specified value within the range
     * <code>min</code> to <code>max</code>.
     * @param rgb RGB values out
     * @param value Value to get colour for
     * @param min Lower end of the range
     * @param max Upper end of the range
     */
    @Override
    protected void getRGB0(double[] rgb, double value, double min, double max) {
        

        // A zero-width range (min equal to max) divides zero by zero, so the channels come out as
        // NaN.
        double v_min = value - min;
        double max_min = max - min;
        
        int v_r_start = 0;
        
        int v_g_start = 210;
        int v_g_end = 0;
        
        int v_b_start = 255;
        int v_b_end = 100;
        
        rgb[0] = v_r_start;
        // Green falls linearly from 210 at min to 0 at max. At the midpoint it is 210 - 210*0.5 =
        // 105. Values outside the range are not clamped.
        rgb[1] = v_g_start - (v_g_start - v_g_end)*(v_min)/(max_min);
        // Blue falls from 255 at min to 100 at max. At the midpoint it is 255 - 155*0.5 = 177.5.
        rgb[2] = v_b_start - (v_b_start - v_b_end)*(v_min)/(max_min);        
        
    }     
    
    /**
     * Colour to be used for water depth, stored as <code>waterDepthColor</code>.
     */
    @XmlElement(name="waterDepthColor")
    @XmlJavaTypeAdapter(XmlColorAdapter.class)
    private Color m_waterDepthColor = Color.blue;
    
    @Override
    protected double[] getRGB0(double value, double min, double max) {
        // Convenience overload that allocates a fresh 3-element array on every call.
        double[] rgb = new double[3];
        getRGB0(rgb, value, min, max);
        return rgb;
    }
    
}
