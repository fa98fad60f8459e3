/*
 * Declares an empty public class with no declared members.
 */
package com.ixsazo.neo_resource;

public class NeoResource {
}
