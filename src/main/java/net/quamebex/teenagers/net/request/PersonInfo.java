/*
 * Empty Serializable class with no fields or methods.
 */
package net.quamebex.teenagers.net.request;

import java.io.Serializable;

public class PersonInfo implements Serializable {

}
