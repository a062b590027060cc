package com.fendatro.CMary_V39;

/**
 *  Wrapper class that holds all of constant variables of the Manifest class
 *
 */
public final class Manifest {
	
	public static final class permission {
        public static final String C2D_MESSAGE = "com.fendatro.CMary_V39.permission.C2D_MESSAGE";
    }
}
