/*
 * Keeps every default of the p2 Policy; Activator registers an instance as the service.
 */
package com.peltanor.fo2;

import org.eclipse.equinox.p2.ui.Policy;

public class CloudPolicy extends Policy {
}
