package rma.util;

import java.awt.Component;
import java.awt.Container;

import rma.lang.Modifiable;

/**
 * Helpers shared by the Swing form components.
 */
public class RMAUtil {

    private RMAUtil() {
    }

    /**
     * Marks the nearest Modifiable ancestor of the component modified. Ancestors above it are
     * left to that one, which passes the state further up itself.
     */
    public static void setParentModified(Component c) {
        for (Container p = c.getParent(); p != null; p = p.getParent()) {
            if (p instanceof Modifiable) {
                ((Modifiable) p).setModified(true);
                return;
            }
        }
    }
}
