/*
 * Declares a closeable engine whose finish returns a component and quality pair.
 */
package com.ixrolor.app.identity.liveness

interface G5PassivePadEngine:AutoCloseable{fun finish():Pair<G5Component,G5Quality>;override fun close()}
