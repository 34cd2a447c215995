/*
 * Declares a package-private class that has no members.
 */
package com.evbevio.cyrivel.im.listener;

class MessageDispatchDelegater {
}
