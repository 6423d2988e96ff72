package rma.services.tz.impl;

import rma.services.tz.TimeZoneDisplayService;

/**
 * Built-in TimeZoneDisplayService, used when no provider is registered.
 */
public class TimeZoneDisplayServiceImpl implements TimeZoneDisplayService {
}
