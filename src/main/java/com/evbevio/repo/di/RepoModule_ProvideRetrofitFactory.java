package com.evbevio.repo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RepoModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final RepoModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RepoModule_ProvideRetrofitFactory(
      RepoModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.provideRetrofit(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      RepoModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new RepoModule_ProvideRetrofitFactory(module, okHttpClientProvider);
  }

  public static Retrofit proxyProvideRetrofit(RepoModule instance, OkHttpClient okHttpClient) {
    return instance.provideRetrofit(okHttpClient);
  }
}
