package rma.services.tz;

/**
 * Service that decides how time zones are displayed. Found through ServiceLookup.
 */
public interface TimeZoneDisplayService {
}
