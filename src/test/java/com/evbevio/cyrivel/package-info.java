/**
 * The app's tests use the JVM's own TLS: the stand-in servers run in this JVM, and the JDK's TLS
 * server side does not work with Conscrypt installed as the first security provider.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
package com.evbevio.cyrivel;

import org.robolectric.annotation.ConscryptMode;
