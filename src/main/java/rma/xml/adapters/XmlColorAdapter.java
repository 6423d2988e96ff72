package rma.xml.adapters;

import java.awt.Color;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a Color as text of the form <code>#AARRGGBB</code> (alpha kept) and reads it back.
 */
public class XmlColorAdapter extends XmlAdapter<String, Color> {

    @Override
    public Color unmarshal(String text) {
        if (text == null) {
            return null;
        }
        return new Color(Integer.parseUnsignedInt(text.trim().substring(1), 16), true);
    }

    @Override
    public String marshal(Color color) {
        if (color == null) {
            return null;
        }
        return String.format("#%08X", color.getRGB());
    }
}
