/*
 * Declares an empty open class that other classes may subclass.
 */
package com.evbevio.cyrivel.model

open class DataClass
