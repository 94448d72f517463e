/*
 * An empty serializable entity; it declares no fields or methods.
 */
package com.jalrodex.spoken.entity;

import java.io.Serializable;

public class TpoBean implements Serializable {
}
