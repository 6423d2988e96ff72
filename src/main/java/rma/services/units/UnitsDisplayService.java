package rma.services.units;

/**
 * Service that decides how units are displayed. Found through ServiceLookup.
 */
public interface UnitsDisplayService {
}
