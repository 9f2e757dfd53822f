package site.obvoro.common.sign;

import site.obvoro.common.fpl.FplCommonServices;

/**
 * Registry of the logistics (fpl) services: the signs of FplCommonServices.
 */
public class FplServices extends FplCommonServices {
}
