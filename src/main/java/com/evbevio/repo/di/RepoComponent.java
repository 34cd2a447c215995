/*
 * Declares the injection entry point that exposes the scoped Repository built from RepoModule.
 */
package com.evbevio.repo.di;

import com.evbevio.repo.Repository;

import dagger.Component;

@RepoScope
@Component(modules = {RepoModule.class})
public interface RepoComponent {
  Repository repository();
}
