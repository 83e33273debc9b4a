/* Stand-in for the product's security model library (varlib): permission identifiers. */
package com.obmenix.varlib.model.security;

/**
 * Permissions a user may hold.
 */
public enum Permission
{
   /** May configure devices (thresholds, alarms). */
   PERM_BOT_CONFIG
}
