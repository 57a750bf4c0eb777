// Stand-in for the RCS SDK's service bind listener, taken by RcsService.
package com.garvivan.services.rcs.utils;

public interface ServiceBindListener {
}
