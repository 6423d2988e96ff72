package rma.lang;

/**
 * An object that knows whether its contents have been changed since they were last saved or
 * loaded.
 */
public interface Modifiable {

  /**
   * @return True if this object has been modified, otherwise false.
   */
  boolean isModified();

  /**
   * Sets this object's modified property.
   * @param modified Whether the object has been modified or not.
   */
  void setModified(boolean modified);
}
