/*
 * Tests Clipping: its default grey colour, a clone that does not share its Color, an XML round
 * trip through JAXB, and field access by reflection through getFieldObject and setFieldObject. The
 * roundTrip helper marshals an object to an XML string and unmarshals it with a context built from
 * the object's own class.
 */
package rma.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class ClippingTest {
    @SuppressWarnings("unchecked")
    static <T> T roundTrip(T object) throws Exception {
        JAXBContext context = JAXBContext.newInstance(object.getClass());
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(object, xml);
        return (T) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
    }

    @Test
    void colourValueEnabledCloneAndXml() throws Exception {
        Clipping clip = new Clipping();
        assertEquals(new Color(128, 128, 128, 255), clip.getColor());
        clip.setColor(new Color(10, 20, 30, 40));
        clip.setValue(2.5);
        clip.setEnabled(true);

        Clipping copy = (Clipping) clip.clone();
        // assertNotSame shows that clone gives the copy its own Color object, and alpha 40 carries
        // over to it.
        assertNotSame(clip.getColor(), copy.getColor());
        assertEquals(40, copy.getColor().getAlpha());
        assertEquals(2.5, copy.getValue());

        Clipping read = roundTrip(clip);
        assertTrue(read.getEnabled());
        assertEquals(2.5, read.getValue());
    }

    @Test
    void fieldObjectsAreReadAndWrittenByReflection() throws Exception {
        Clipping clip = new Clipping();
        // getDeclaredField also finds non-public fields, so _val is reached by its name.
        Field value = Clipping.class.getDeclaredField("_val");
        assertTrue(clip.setFieldObject(value, 7.0));
        assertEquals(7.0, clip.getFieldObject(value));
        // A String is refused for _val, and setFieldObject reports this with false rather than by
        // throwing.
        assertFalse(clip.setFieldObject(value, "text"));
    }
}
