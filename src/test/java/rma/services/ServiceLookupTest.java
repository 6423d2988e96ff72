/*
 * Checks that ServiceLookup falls back to UnitsDisplayServiceImpl when no provider is registered,
 * picks up the provider registered for TimeZoneDisplayService, and returns the same instance on
 * repeated calls.
 */
package rma.services;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import rma.services.tz.TimeZoneDisplayService;
import rma.services.units.impl.UnitsDisplayServiceImpl;

class ServiceLookupTest {
    /** Registered in META-INF/services of the test resources. */
    public static class TestTimeZoneDisplayService implements TimeZoneDisplayService {
    }

    @Test
    void defaultsWithoutProviderAndRegisteredProviderWins() {
        assertTrue(ServiceLookup.getUnitsDisplayService() instanceof UnitsDisplayServiceImpl);
        assertSame(ServiceLookup.getUnitsDisplayService(), ServiceLookup.getUnitsDisplayService());
        assertTrue(ServiceLookup.getTimeZoneDisplayService() instanceof TestTimeZoneDisplayService);
        assertSame(ServiceLookup.getTimeZoneDisplayService(), ServiceLookup.getTimeZoneDisplayService());
    }
}
