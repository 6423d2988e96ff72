/*
 * Small stand-in for an outside package that cannot be had here, written from this project's calls.
 */
package hec.io;

import java.lang.reflect.Field;

/**
 * An object whose fields can be read and written one at a time by a text serializer.
 */
public interface AsciiSerializable {
    /** @return the value of the field on this object */
    Object getFieldObject(Field f);

    /** @return true if the value was stored in the field on this object */
    boolean setFieldObject(Field f, Object value);
}
