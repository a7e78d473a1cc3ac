/*
 * Hands every validation event unchanged to the default JAXB handler and returns its verdict.
 */
package com.peltanor.fo2.model;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.DefaultValidationEventHandler;

public class ValidationEventHandler extends DefaultValidationEventHandler {
    public boolean handleEvent(ValidationEvent event) {
        return super.handleEvent(event);
    }
}
