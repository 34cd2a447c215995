// Stand-in for Huawei HMS (com.huawei.hms.api.Api), which no registry serves: names an HMS service
// that a HuaweiApiClient is built for.
package com.huawei.hms.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
