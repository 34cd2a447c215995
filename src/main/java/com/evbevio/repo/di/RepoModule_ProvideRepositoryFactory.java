/*
 * Adapts RepoModule.provideRepository to Dagger's Factory: each get pulls a RestApi from the
 * upstream provider and passes it to the module. DaggerRepoComponent wraps this factory in
 * DoubleCheck, so get runs once per component.
 */
package com.evbevio.repo.di;

import com.evbevio.repo.Repository;
import com.evbevio.repo.api.RestApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepoModule_ProvideRepositoryFactory implements Factory<Repository> {
  private final RepoModule module;

  private final Provider<RestApi> restApiProvider;

  public RepoModule_ProvideRepositoryFactory(
      RepoModule module, Provider<RestApi> restApiProvider) {
    this.module = module;
    this.restApiProvider = restApiProvider;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Repository get() {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideRepository(restApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Repository> create(RepoModule module, Provider<RestApi> restApiProvider) {
    return new RepoModule_ProvideRepositoryFactory(module, restApiProvider);
  }

  /**
   * Calls the module directly with a RestApi already in hand, bypassing the provider and the null
   * check.
   */
  public static Repository proxyProvideRepository(RepoModule instance, RestApi restApi) {
    return instance.provideRepository(restApi);
  }
}
