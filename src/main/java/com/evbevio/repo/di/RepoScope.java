/*
 * Marks bindings that a component annotated with this scope creates once and reuses for its whole
 * lifetime.
 */
package com.evbevio.repo.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RepoScope {
}
