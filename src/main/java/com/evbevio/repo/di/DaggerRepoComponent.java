/*
 * Builds the repository layer's object graph from a required RepoModule. initialize chains four
 * providers: OkHttpClient feeds Retrofit, Retrofit feeds RestApi and RestApi feeds Repository.
 * Each provider is wrapped in DoubleCheck, so within one component each object is created on first
 * request and then reused.
 */
package com.evbevio.repo.di;

import com.evbevio.repo.Repository;
import com.evbevio.repo.api.RestApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerRepoComponent implements RepoComponent {
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<RestApi> provideRestApiProvider;

  private Provider<Repository> provideRepositoryProvider;

  private DaggerRepoComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The assignment order matters: each factory receives the provider built just before it, so
    // moving a line earlier would pass a still-null field into a factory.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(RepoModule_ProvideOkHttpClientFactory.create(builder.repoModule));
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            RepoModule_ProvideRetrofitFactory.create(
                builder.repoModule, provideOkHttpClientProvider));
    this.provideRestApiProvider =
        DoubleCheck.provider(
            RepoModule_ProvideRestApiFactory.create(builder.repoModule, provideRetrofitProvider));
    this.provideRepositoryProvider =
        DoubleCheck.provider(
            RepoModule_ProvideRepositoryFactory.create(builder.repoModule, provideRestApiProvider));
  }

  @Override
  public Repository repository() {
    // The first call builds the whole chain lazily, from client to repository; later calls return
    // the same Repository.
    return provideRepositoryProvider.get();
  }

  public static final class Builder {
    private RepoModule repoModule;

    private Builder() {}

    public RepoComponent build() {
      // Fails fast instead of creating a component whose factories would call a null module.
      if (repoModule == null) {
        throw new IllegalStateException(RepoModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerRepoComponent(this);
    }

    public Builder repoModule(RepoModule repoModule) {
      this.repoModule = Preconditions.checkNotNull(repoModule);
      return this;
    }
  }
}
