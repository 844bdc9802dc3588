package com.zeus.core.impl.base;

/**
 * A service that ServiceManager holds under a name.
 */
public interface IService {
}
