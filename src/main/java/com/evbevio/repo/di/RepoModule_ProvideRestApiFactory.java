/*
 * Adapts RepoModule.provideRestApi to Dagger's Factory: get takes the Retrofit from its provider
 * and has the module create the RestApi from it. A null result fails with a NullPointerException.
 * The static proxy method calls the module directly, without the check.
 */
package com.evbevio.repo.di;

import com.evbevio.repo.api.RestApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RepoModule_ProvideRestApiFactory implements Factory<RestApi> {
  private final RepoModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RepoModule_ProvideRestApiFactory(
      RepoModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @SuppressWarnings("unchecked")
  @Override
  public RestApi get() {
    return Preconditions.checkNotNull(
        module.provideRestApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestApi> create(
      RepoModule module, Provider<Retrofit> retrofitProvider) {
    return new RepoModule_ProvideRestApiFactory(module, retrofitProvider);
  }

  public static RestApi proxyProvideRestApi(RepoModule instance, Retrofit retrofit) {
    return instance.provideRestApi(retrofit);
  }
}
