/*
 * Names the two HTTP methods a request can use, GET and POST.
 */
package com.zeus.core.impl.base.net;

public enum RequestMethod {
  GET, POST
}
