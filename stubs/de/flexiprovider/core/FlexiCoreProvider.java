package de.flexiprovider.core;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the FlexiCore provider, which no registry serves: a provider named "FlexiCore"
 * that hands every algorithm on to Bouncy Castle.
 */
public class FlexiCoreProvider extends Provider {
    public FlexiCoreProvider() {
	super("FlexiCore", "1.0", "FlexiCore stand-in over Bouncy Castle");
	putAll(new BouncyCastleProvider());
    }
}
