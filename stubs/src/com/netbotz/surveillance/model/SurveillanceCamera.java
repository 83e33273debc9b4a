/* Stand-in for the product's surveillance model: a camera (no member is used by the plug-in). */
package com.netbotz.surveillance.model;

/**
 * A surveillance camera.
 */
public class SurveillanceCamera
{
}
