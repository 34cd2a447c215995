package com.evbevio.repo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class RepoModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final RepoModule module;

  public RepoModule_ProvideOkHttpClientFactory(RepoModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(RepoModule module) {
    return new RepoModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient proxyProvideOkHttpClient(RepoModule instance) {
    return instance.provideOkHttpClient();
  }
}
