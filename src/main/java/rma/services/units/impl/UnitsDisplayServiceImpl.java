package rma.services.units.impl;

import rma.services.units.UnitsDisplayService;

/**
 * Built-in UnitsDisplayService, used when no provider is registered.
 */
public class UnitsDisplayServiceImpl implements UnitsDisplayService {
}
