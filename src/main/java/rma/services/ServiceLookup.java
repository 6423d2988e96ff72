/*
 * Lazily finds one shared units display service and one time zone display service, caching each in
 * a static field for all later calls. On the first request, each getter scans the ServiceLoader
 * providers and keeps the first non-null one, falling back to the built-in default implementation
 * when none is found. Each service has its own lock, so a scan for one service does not block
 * lookups of the other.
 */
package rma.services;

import java.util.ServiceLoader;

import rma.services.tz.TimeZoneDisplayService;
import rma.services.tz.impl.TimeZoneDisplayServiceImpl;
import rma.services.units.UnitsDisplayService;
import rma.services.units.impl.UnitsDisplayServiceImpl;

/**
 * Allows the fetching of Services for the application.
 * Implementations found through ServiceLoader are used first;
 * otherwise the default implementation is used.
 */
public class ServiceLookup {
    /**
     * Each lock guards only its matching cached field. Every read and write of that field happens
     * inside the lock, so concurrent first callers share a single instance.
     */
    private static Object unitsLock = new Object();
    private static Object timeZoneLock = new Object();
    private static UnitsDisplayService unitsDisplayService;
    private static TimeZoneDisplayService timeZoneDisplayService;
    
    private ServiceLookup(){
    }

    public static UnitsDisplayService getUnitsDisplayService() {
        synchronized(unitsLock){
            if(unitsDisplayService == null) {
                for (UnitsDisplayService service : ServiceLoader.load(UnitsDisplayService.class)) {
                    unitsDisplayService = service;
                    if(unitsDisplayService != null)
                        break;
                }
                if(unitsDisplayService == null){
                    unitsDisplayService = new UnitsDisplayServiceImpl();
                }
            }
            return unitsDisplayService;
        }
    }
    
    public static TimeZoneDisplayService getTimeZoneDisplayService() {
        synchronized(timeZoneLock){
            if(timeZoneDisplayService == null) {
                // This follows the same first-provider-wins rule as the units lookup. "First"
                // means the order in which ServiceLoader discovers providers.
                for (TimeZoneDisplayService service : ServiceLoader.load(TimeZoneDisplayService.class)) {
                    timeZoneDisplayService = service;
                    if(timeZoneDisplayService != null)
                        break;
                }
                if(timeZoneDisplayService == null){
                    timeZoneDisplayService = new TimeZoneDisplayServiceImpl();
                }
            }
            return timeZoneDisplayService;
        }        
    }    
}
