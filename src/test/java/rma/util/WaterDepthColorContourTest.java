/*
 * Tests WaterDepthColorContour: getRGB0 turns a value within a range into red, green and blue
 * channels. A waterDepthColor that carries alpha must come back unchanged after a JAXB read and
 * write.
 */
package rma.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class WaterDepthColorContourTest {
    @Test
    void channelsFallFromLightToDarkBlue() {
        WaterDepthColorContour contour = new WaterDepthColorContour();
        // From value 0 to the midpoint 5 of the range 0 to 10, green falls from 210 to 105 and
        // blue from 255 to 177.5, while red stays 0.
        assertArrayEquals(new double[] {0, 105, 177.5}, contour.getRGB0(5, 0, 10), 1e-12);
        assertArrayEquals(new double[] {0, 210, 255}, contour.getRGB0(0, 0, 10), 1e-12);
    }

    @Test
    void waterDepthColorSurvivesXmlWithAlpha() throws Exception {
        JAXBContext context = JAXBContext.newInstance(WaterDepthColorContour.class);
        String xml = "<WaterDepthColorContour><waterDepthColor>#80FF0000</waterDepthColor></WaterDepthColorContour>";
        Object read = context.createUnmarshaller().unmarshal(new StringReader(xml));
        StringWriter out = new StringWriter();
        context.createMarshaller().marshal(read, out);
        assertTrue(out.toString().contains("<waterDepthColor>#80FF0000</waterDepthColor>"), out.toString());
    }
}
