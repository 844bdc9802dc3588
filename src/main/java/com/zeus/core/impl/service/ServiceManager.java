/*
 * Process-wide registry of services by name, held in a ConcurrentHashMap. Registering a name again
 * replaces the old service, and an unknown name gives null.
 */
package com.zeus.core.impl.service;

import com.zeus.core.impl.base.IService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the SDK's services by name, e.g. the network service under "net_request_service".
 */
public class ServiceManager {

  private static final ServiceManager INSTANCE = new ServiceManager();

  private final Map<String, IService> services = new ConcurrentHashMap<>();

  public static ServiceManager getInstance() {
    return INSTANCE;
  }

  public void registerService(String name, IService service) {
    services.put(name, service);
  }

  public IService getService(String name) {
    return services.get(name);
  }
}
