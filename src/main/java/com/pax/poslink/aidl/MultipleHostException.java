/*
 * Exception with the fixed message "Multiple Host Found", usable only inside this package.
 */
package com.pax.poslink.aidl;

class MultipleHostException extends Exception {
    MultipleHostException() {
        super("Multiple Host Found");
    }
}
