/*
 * Stand-in for the maker's core-service SDK (hik.common.hi.core...HiService), which no registry
 * serves: a platform service's addresses as HiCoreServerClient.queryService reads them.
 */
package hik.common.hi.core.server.client.main.entity;

import java.util.List;

public class HiService {
    private List<HiServiceAddress> serviceAddresses;

    public List<HiServiceAddress> getServiceAddresses() {
        return serviceAddresses;
    }
}
